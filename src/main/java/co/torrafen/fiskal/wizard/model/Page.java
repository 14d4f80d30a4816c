package co.torrafen.fiskal.wizard.model;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Jedan korak wizarda. Podaci koraka su u {@link #data}; fragment koji prikazuje korak ih mijenja
 * i javlja promjenu preko {@link #notifyDataChanged()}.
 */
public abstract class Page {
	/**
	 * Ključ pod kojim stranice s jednim izborom (SingleFixedChoicePage, BranchPage) spremaju izbor.
	 */
	public static final String SIMPLE_DATA_KEY = "_";

	protected ModelCallbacks callbacks;
	/**
	 * resetData swaps this Bundle for another, so a reference taken from getData can go stale.
	 */
	protected Bundle data = new Bundle();
	protected int id;
	protected String title;
	protected String parentKey;

	protected Page(int id, ModelCallbacks callbacks, String title) {
		this.id = id;
		this.callbacks = callbacks;
		this.title = title;
	}

	public Bundle getData() {
		return data;
	}

	public String getTitle() {
		return title;
	}

	// Svi koraci fiskalphone wizarda su obvezni: wizard ne ide dalje dok korak nije potpun
	public boolean isRequired() {
		return true;
	}

	void setParentKey(String parentKey) {
		this.parentKey = parentKey;
	}

	/**
	 * Ključ je jedinstven unutar modela: id stranice, s izborom grane kao prefiksom za stranice
	 * unutar grane.
	 */
	public String getKey() {
		// Examples: "3" for a root page, "Fizička adresa:4" for a page inside that branch.
		return (parentKey != null) ? parentKey + ":" + id : String.valueOf(id);
	}

	public Page findByKey(String key) {
		return getKey().equals(key) ? this : null;
	}

	/**
	 * A plain page adds only itself; BranchPage also adds its selected branch.
	 */
	public void flattenCurrentPageSequence(ArrayList<Page> dest) {
		dest.add(this);
	}

	public abstract Fragment createFragment();

	public abstract void addReviewItems(ArrayList<ReviewItem> dest);

	public abstract boolean isComplete();

	/**
	 * This notifies listeners, so load fires one change for each restored page.
	 */
	public void resetData(Bundle data) {
		this.data = data;
		notifyDataChanged();
	}

	public void notifyDataChanged() {
		callbacks.onPageDataChanged(this);
	}
}
