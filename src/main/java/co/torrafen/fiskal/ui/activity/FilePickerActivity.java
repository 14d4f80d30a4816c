/*
 * Lets the user pick a file from storage and returns its absolute path to the caller. onCreate
 * reads the picker options from the intent extras, sets an optional title, then asks for storage
 * read and write permission through TedPermission. Only when permission is granted is a
 * FilePickerFragment attached to the content view. The fragment reports back through the listener
 * methods, and onFileSelected puts the path under EXTRA_CHOSEN_FILE with RESULT_OK and finishes.
 * On denial, a non-fatal exception is sent to Crashlytics and no fragment is added.
 */
package co.torrafen.fiskal.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.ui.fragment.FilePickerFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.util.List;

public class FilePickerActivity extends BazniActivity implements FilePickerFragment.FilePickerListener {
	/**
	 * Key for the result extra that carries the chosen file's absolute path back to the caller.
	 */
	public static final String EXTRA_CHOSEN_FILE = "chosenFile";
	public static final String EXTRA_ACTIVITY_TITLE = "activitytitle";
	public static final String EXTRA_ONLY_DIRS = "onlyDirs";
	public static final String EXTRA_SHOW_HIDDEN = "showHidden";
	public static final String EXTRA_START_DIR = "startDir";
	public static final String EXTRA_SUFIX = "sufix";
	public static final String EXTRA_MIMETYPES = "mimetypes";
	public static final String EXTRA_FILE_TITLE = "title";
	public static final String EXTRA_FILE_ID = "fileid";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras can be null when the caller passes none. Every option then keeps its default: no
		// start directory, no suffix filter, hidden entries not shown, and files as well as
		// directories listed.
		Bundle bundle = getIntent().getExtras();

		String startDir = null;
		String[] suffixes = null;
		boolean showHidden = false, onlyDirs = false;
		if(bundle != null) {
			startDir = bundle.getString(EXTRA_START_DIR);
			showHidden = bundle.getBoolean(EXTRA_SHOW_HIDDEN, false);
			onlyDirs = bundle.getBoolean(EXTRA_ONLY_DIRS, false);
			suffixes = bundle.getStringArray(EXTRA_SUFIX);
		}

		ActionBar supportActionBar = getSupportActionBar();
		supportActionBar.setDisplayShowTitleEnabled(true);

		String title = null;
		if(bundle != null) {
			title = bundle.getString(EXTRA_ACTIVITY_TITLE);
		}

		if(title != null) {
			supportActionBar.setDisplayShowTitleEnabled(true);
			supportActionBar.setTitle(title);
		}

		// These final copies are needed because the originals are reassigned inside the if blocks,
		// so they are not effectively final and the anonymous listener could not capture them.
		final boolean finalShowHidden = showHidden;
		final boolean finalOnlyDirs = onlyDirs;
		final String finalStartDir = startDir;
		final String[] finalSuffixes = suffixes;
		// The picker fragment is shown only once storage permissions are granted
		TedPermission.with(this)
				.setPermissionListener(new PermissionListener() {
					@Override
					public void onPermissionGranted() {
						final FragmentManager fm = getSupportFragmentManager();
						// After a recreation such as a rotation, onCreate runs the permission
						// check again while the fragment manager restores the earlier fragment.
						// The null check stops a second picker from being stacked on top of it.
						FilePickerFragment fragment = (FilePickerFragment) fm.findFragmentById(android.R.id.content);
						if(fragment == null) {
							// A null suffix array selects the overload with no filter, and any
							// other array is passed on as the filter.
							if(finalSuffixes == null) {
								fragment = FilePickerFragment.newInstance(finalStartDir, finalShowHidden, finalOnlyDirs);
							}
							else {
								fragment = FilePickerFragment.newInstance(finalStartDir, finalShowHidden, finalOnlyDirs, finalSuffixes);
							}
							fm.beginTransaction()
									.add(android.R.id.content, fragment)
									.commit();
						}
					}
					@Override
					public void onPermissionDenied(List<String> list) {
						FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Korisnik je zabranio download nove verzije"));
					}
				})
				.setDeniedMessage(getString(R.string.bez_dozvole_nema_preuzimanja_certifikata))
				.setPermissions( Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
				.check();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes without calling setResult, so the caller receives RESULT_CANCELED and no
		// path.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFileSelected(File file) {
		// Absolute paths are returned so the caller does not depend on this activity's working
		// directory.
		Intent i = new Intent();
		i.putExtra(EXTRA_CHOSEN_FILE, file.getAbsolutePath());
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Directory changes, highlights and cleared selections need no response here, because only a
	 * final file choice ends the activity.
	 */
	@Override
	public void onDirectoryChanged(File dir) {

	}

	@Override
	public void onItemHighlighted(File dir) {

	}

	@Override
	public void onSelectionCleared() {

	}
}
