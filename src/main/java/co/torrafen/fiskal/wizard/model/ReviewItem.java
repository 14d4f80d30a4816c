package co.torrafen.fiskal.wizard.model;

/**
 * Jedan redak pregleda (ReviewFragment): naslov, prikazana vrijednost, ključ stranice na koju
 * dodir vodi i težina po kojoj se redci slažu (manja ide prije).
 */
public class ReviewItem {
	private final String title;
	private final String displayValue;
	private final String pageKey;
	/**
	 * Rows are sorted by ascending weight, and equal weights keep page order.
	 * SingleFixedChoicePage always uses 0.
	 */
	private final int weight;

	public ReviewItem(String title, String displayValue, String pageKey, int weight) {
		this.title = title;
		this.displayValue = displayValue;
		this.pageKey = pageKey;
		this.weight = weight;
	}

	public String getTitle() {
		return title;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	/**
	 * The key passed to goToPage when the row is tapped.
	 */
	public String getPageKey() {
		return pageKey;
	}

	public int getWeight() {
		return weight;
	}
}
