/*
 * A wizard page for choosing an XML input file, with an optional starting file id read from
 * preferences and passed to the fragment. The only review row is the file title, and that title
 * alone decides completeness. The picker callbacks and saveConfig are empty.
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
import co.torrafen.fiskal.wizard.ui.fiskalphone.MaticniGdXmlPickerFragment;

import java.io.File;
import java.util.ArrayList;

public class MaticniGdXmlPickerPage extends Page implements FilePickerFragment.FilePickerListener, FiskalConfigSaver {

	public static final String FILE_TITLE_DATA_KEY = "filetitle";
	public static final String FILE_ID_DATA_KEY = "FILE_ID_DATA";
	public final static String BRISATI_PRIJE = "brisati";
	String defaultFileId;

	public MaticniGdXmlPickerPage(int id, ModelCallbacks mc, String title, FiskalPreferences prefs) {
		super(id, mc, title);
		// defaultFileId is set only when the default-root flag is true; otherwise the fragment
		// gets null.
		if (prefs.getBoolean(R.string.key_default_root_za_uvoz, false)) {
			defaultFileId = prefs.getString(R.string.key_default_root_za_uvoz_file_id, null);
		}
	}

	@Override
	public Fragment createFragment() {
		return MaticniGdXmlPickerFragment.newInstance(getKey(), defaultFileId);
	}

	@Override
	public void addReviewItems(ArrayList<ReviewItem> dest) {
		dest.add(new ReviewItem(FiskalApplicationBase.getStringResource(R.string.MaticniGdXmlPickerPage_review_item_ulazna_datoteka), data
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
		// Null or empty "filetitle" means nothing has been chosen yet.
		return !TextUtils.isEmpty(data.getString(FILE_TITLE_DATA_KEY));
	}
}
