/*
 * A wizard page for choosing a certificate file. The FilePickerListener callbacks, saveConfig and
 * addReviewItems are all empty, so the page contributes no review rows and no preferences.
 */
package co.torrafen.fiskal.wizard.page;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.ui.fragment.FilePickerFragment;
import co.torrafen.fiskal.wizard.FiskalConfigSaver;
import co.torrafen.fiskal.wizard.model.ModelCallbacks;
import co.torrafen.fiskal.wizard.model.Page;
import co.torrafen.fiskal.wizard.model.ReviewItem;
import co.torrafen.fiskal.wizard.ui.fiskalphone.CertifikatPickerFragment;

import java.io.File;
import java.util.ArrayList;

public class CertifikatPickerPage extends Page implements FilePickerFragment.FilePickerListener, FiskalConfigSaver {

	public final static String FILE_TITLE_DATA_KEY = "filetitle";

	public CertifikatPickerPage(int id, ModelCallbacks mc, String title, FiskalPreferences prefs) {
		super(id, mc, title);
	}

	@Override
	public Fragment createFragment() {
		return CertifikatPickerFragment.newInstance(getKey());
	}

	@Override
	public void addReviewItems(ArrayList<ReviewItem> dest) {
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
		// Nothing in this class writes FILE_TITLE_DATA_KEY, so the page becomes complete only when
		// other code puts a non-empty "filetitle" string into its data bundle.
		return !TextUtils.isEmpty(data.getString(FILE_TITLE_DATA_KEY));
	}
}
