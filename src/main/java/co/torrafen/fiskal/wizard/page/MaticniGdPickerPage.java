/*
 * A wizard page for choosing an input file and its worksheets for import, with an optional
 * starting file id taken from preferences. The fragment reads and writes the page's data bundle.
 * addReviewItems shows the chosen file title, the clear-before-import flag and the selected
 * worksheets. isComplete needs both a title and a worksheet bundle. The picker callbacks and
 * saveConfig are empty, so nothing is written back to preferences.
 */
package co.torrafen.fiskal.wizard.page;

import android.os.Bundle;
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
import co.torrafen.fiskal.wizard.ui.fiskalphone.MaticniGdPickerFragment;

import java.io.File;
import java.util.ArrayList;

public class MaticniGdPickerPage extends Page implements FilePickerFragment.FilePickerListener, FiskalConfigSaver {

	public final static String FILE_TITLE_DATA_KEY = "filetitle";
	public final static String FILE_ID_DATA_KEY = "fileid";
	private String defaultFileId;

	public static String BRISATI_DATA_KEY = "brisati";
	public static String WORKSHEETS_DATA_KEY = "worksheets";

	public MaticniGdPickerPage(int id, ModelCallbacks mc, String title, FiskalPreferences prefs) {
		super(id, mc, title);

		// The stored file id is used only when the default-root flag is true; otherwise
		// defaultFileId stays null and the fragment receives null.
		if (prefs.getBoolean(R.string.key_default_root_za_uvoz, false)) {
			defaultFileId = prefs.getString(R.string.key_default_root_za_uvoz_file_id, null);
		}
	}

	@Override
	public Fragment createFragment() {
		return MaticniGdPickerFragment.newInstance(getKey(), defaultFileId);
	}

	@Override
	public void addReviewItems(ArrayList<ReviewItem> dest) {
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.MaticniGdPickerPage_review_item_ulazna_datoteka), data
				.getString(FILE_TITLE_DATA_KEY), getKey(), 1));
		// Bundle.getBoolean returns false for a missing key, so an unset flag appears as the "ne"
		// string.
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.MaticniGdPickerPage_review_item_brisati_prije_preuzimanja),
				FiskalApplicationBase.getStringResource(data.getBoolean(BRISATI_DATA_KEY) ? R.string.da : R.string.ne), getKey(), 1));

		// The worksheets bundle maps sheet names to selection flags. For example, {A:true,
		// B:false, C:true} builds "A, C, " here, and the delete call removes the final comma. When
		// no sheet is selected, the builder stays empty and no row is added.
		Bundle worksheets = data.getBundle(WORKSHEETS_DATA_KEY);
		if (worksheets != null) {
			StringBuilder selectedWorksheets = new StringBuilder();
			for (String key : worksheets.keySet()) {
				if (worksheets.getBoolean(key)) {
					selectedWorksheets.append(key);
					selectedWorksheets.append(", ");
				}
			}
			if (selectedWorksheets.length() > 0) {
				selectedWorksheets.delete(selectedWorksheets.length() - 2, selectedWorksheets.length() - 1);
				dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.MaticniGdPickerPage_review_item_selected_sheets), selectedWorksheets
						.toString(), getKey(), 2));
			}
		}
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
		// Only the presence of the worksheets bundle is checked, so a bundle in which every sheet
		// is false still counts as complete.
		return !TextUtils.isEmpty(data.getString(FILE_TITLE_DATA_KEY)) && data.getBundle(WORKSHEETS_DATA_KEY) != null;
	}
}
