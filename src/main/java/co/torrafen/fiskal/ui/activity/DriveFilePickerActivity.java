/*
 * Hosts DriveFilePickerFragment in the content area and acts on its callbacks. Opening a folder
 * pushes a new fragment onto the back stack, choosing a file returns RESULT_OK with its id and
 * title, and any error finishes the activity. Launch options come from intent extras and are kept
 * in fields, so every pushed fragment uses the same settings. The indeterminate progress bar
 * follows loading started and finished.
 */
package co.torrafen.fiskal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.torrafen.fiskal.ui.fragment.DriveFilePickerFragment;
import co.torrafen.fiskal.util.Common;

import com.google.api.client.auth.oauth2.TokenResponseException;

public class DriveFilePickerActivity extends BazniActivity implements DriveFilePickerFragment.DriveFilePickerListener {
    public static final String EXTRA_SORT = "sort";
    /**
     * Sort extras are enum ordinals; onCreate turns them back with Sort.values()[n].
     */
    public static final int EXTRA_SORT_MODIFED = DriveFilePickerFragment.Sort.MODIFIED_DATE.ordinal();
    public static final int EXTRA_SORT_ALPHA = DriveFilePickerFragment.Sort.ALPHA.ordinal();
    private boolean showHidden = false;
    private boolean onlyDirs = false;
    private String startDir;
    private String[] suffixes;
    private DriveFilePickerFragment.Sort sort;
    String[] mimeTypes;

    @Override
    public void onFolderOpened(String path) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A null mimeTypes selects the overload without a MIME filter. addToBackStack lets Back
        // return to the previous folder.
        DriveFilePickerFragment fragment = mimeTypes == null ? DriveFilePickerFragment.newInstance(path, showHidden, onlyDirs, suffixes, sort) : DriveFilePickerFragment.newInstance(path, showHidden, onlyDirs, suffixes, sort, mimeTypes);
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.addToBackStack("bs");
        fragmentTransaction.commit();
    }

    @Override
    public void onFilesLoaded() {
        setSupportProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onLoadingStarted(String path) {
        setSupportProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void onFileSelected(String selectedId, String fileId, String fileName) {
        Intent i = new Intent();
        // The result carries selectedId under "fileid" and fileName under "title"; the fileId
        // argument is not included.
        i.putExtra("fileid", selectedId);
        i.putExtra("title", fileName);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    public void onError(Exception e) {
        setSupportProgressBarIndeterminateVisibility(false);

        // A TokenResponseException closes the picker without an error dialog; other errors are
        // shown first. In both cases the message is logged and the activity finishes.
        if (e instanceof TokenResponseException) {

        } else {
            Common.showError(this, e);
        }
        if(e.getMessage() != null) {
            Log.w("FiskalPhone", e.getMessage());
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstances) {
        // The window feature is requested before super.onCreate and before any content is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstances);
        setSupportProgressBarIndeterminateVisibility(false);


        Bundle extras = getIntent().getExtras();
        // Local variable that shadows the field; this.startDir is overwritten only when the extra
        // is non-null.
        String startDir = null;
        sort = DriveFilePickerFragment.Sort.ALPHA;

        String activityTitle = null;
        if (extras != null) {
            startDir = extras.getString("startDir");
            showHidden = extras.getBoolean("showHidden", showHidden);
            onlyDirs = extras.getBoolean("onlyDirs", onlyDirs);
            mimeTypes = extras.getStringArray("mimetypes");
            suffixes = extras.getStringArray("sufix");
            // A missing sort extra reads as 0, the first Sort constant, which replaces the ALPHA
            // default set above; an index past the end of values() throws.
            sort = DriveFilePickerFragment.Sort.values()[extras.getInt(EXTRA_SORT)];
            if (startDir != null)
                this.startDir = startDir;
            activityTitle = extras.getString("activitytitle");
        }
        if (activityTitle != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(activityTitle);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        DriveFilePickerFragment driveFilePickerFragment = (DriveFilePickerFragment) fragmentManager.findFragmentById(android.R.id.content);
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when none is present.
        if (driveFilePickerFragment == null) {
            driveFilePickerFragment = mimeTypes == null ? DriveFilePickerFragment.newInstance(this.startDir, showHidden, onlyDirs, suffixes, sort) : DriveFilePickerFragment.newInstance(this.startDir, showHidden, onlyDirs, suffixes, sort, mimeTypes);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(android.R.id.content, driveFilePickerFragment);
            fragmentTransaction.commit();
        }
    }
}
