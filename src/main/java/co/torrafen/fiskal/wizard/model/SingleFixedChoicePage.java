package co.torrafen.fiskal.wizard.model;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.wizard.ui.SingleChoiceFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stranica s jednim izborom iz fiksnog popisa. Izbor se sprema pod ključem "_" ({@link #SIMPLE_DATA_KEY}).
 */
public class SingleFixedChoicePage extends Page {
	protected ArrayList<String> choices = new ArrayList<>();

	public SingleFixedChoicePage(int id, ModelCallbacks callbacks, String title) {
		super(id, callbacks, title);
	}

	@Override
	public Fragment createFragment() {
		return SingleChoiceFragment.newInstance(getKey());
	}

	public String getOptionAt(int position) {
		// position must be between 0 and getOptionCount() - 1, or an IndexOutOfBoundsException is
		// thrown.
		return choices.get(position);
	}

	public int getOptionCount() {
		return choices.size();
	}

	public SingleFixedChoicePage setChoices(String... choices) {
		// Appends, so a second call adds the choices again.
		this.choices.addAll(Arrays.asList(choices));
		return this;
	}

	public SingleFixedChoicePage setValue(String value) {
		// Does not notify listeners; the models call it while building pages, before anyone is
		// registered.
		data.putString(SIMPLE_DATA_KEY, value);
		return this;
	}

	@Override
	public void addReviewItems(ArrayList<ReviewItem> dest) {
		dest.add(new ReviewItem(getTitle(), data.getString(SIMPLE_DATA_KEY), getKey(), 0));
	}

	@Override
	public boolean isComplete() {
		// A null or empty choice is incomplete. Any non-empty text counts as complete, even one
		// not in choices.
		return !TextUtils.isEmpty(data.getString(SIMPLE_DATA_KEY));
	}
}
