/*
 * A wizard page for choosing a local input file. Unlike the other picker pages, its constructor
 * takes no preferences, so it has no default location. The file title shown for review also
 * decides completeness, and the listener callbacks and saveConfig do nothing.
 */
package co.torrafen.fiskal.wizard.page;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.ui.fragment.FilePickerFragment;
import co.torrafen.fiskal.wizard.FiskalConfigSaver;
import co.torrafen.fiskal.wizard.model.ModelCallbacks;
import co.torrafen.fiskal.wizard.model.Page;
import co.torrafen.fiskal.wizard.model.ReviewItem;
import co.torrafen.fiskal.wizard.ui.fiskalphone.MaticniLocalPickerFragment;

import java.io.File;
import java.util.ArrayList;

public class MaticniLocalPickerPage extends Page implements FilePickerFragment.FilePickerListener, FiskalConfigSaver {

	public final static String FILE_TITLE_DATA_KEY = "filetitle", FILE_PATH_DATA_KEY = "path";

	public final static String BRISATI_PRIJE = "brisati";

	/**
	 * No preferences are read here, so the data bundle starts empty and isComplete returns false
	 * until a title is stored.
	 */
	public MaticniLocalPickerPage(int id, ModelCallbacks mc, String title) {
		super(id, mc, title);
	}

	@Override
	public Fragment createFragment() {
		return MaticniLocalPickerFragment.newInstance(getKey());
	}

	@Override
	public void addReviewItems(ArrayList<ReviewItem> dest) {
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.MaticniLocalPickerPage_review_item_ulazna_datoteka), data
				.getString(FILE_TITLE_DATA_KEY), getKey(), 1));
	}

	@Override
	public void onSelectionCleared() {
	}

	@Override
	public void onFileSelected(File file) {
	}

	@Override
	public void saveConfig(FiskalPreferences prefs) {
	}

	@Override
	public void onItemHighlighted(File file) {
	}

	@Override
	public void onDirectoryChanged(File currentDirectory) {
	}

	@Override
	public boolean isComplete() {
		// Only the title is checked; FILE_PATH_DATA_KEY plays no part in completeness.
		return !TextUtils.isEmpty(data.getString(FILE_TITLE_DATA_KEY));
	}
}
