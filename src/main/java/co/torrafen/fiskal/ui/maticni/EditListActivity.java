/*
 * Activity that hosts a list fragment, whose class arrives in the intent extras, and routes that
 * fragment's callbacks. Picking an item either returns its id to the caller (pick mode) or opens
 * EditActivity for it with REQ_EDIT; adding opens EditActivity with REQ_INSERT. Returning results
 * refresh either one row or the whole list, and a confirmed delete dialog calls the fragment's
 * deleteSelected.
 */
package co.torrafen.fiskal.ui.maticni;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.fragment.DaNeDialogFragment;
import co.torrafen.fiskal.util.Common;

public class EditListActivity extends BazniActivity implements EditListFragmentBase.OnItemSelectedListener, DaNeDialogFragment.OnDaNeDialogListener {
    /**
     * Extra keys shared with callers and with EditActivity.
     */
    public static final String EXTRA_LIST_FRAGMENT_CLASS = "LIST_FRAGMENT_CLASS";
    public static final String EXTRA_EDIT_FRAGMENT_CLASS = "EDIT_FRAGMENT_CLASS";
    public static final String EXTRA_ID_SELECTED = "ID_SELECTED";
    public static final String EXTRA_PICK_FROM_LIST = "PICK_FROM_LIST";
    /**
     * Request codes that onActivityResult uses to tell an insert from an edit.
     */
    public static final int REQ_INSERT = 1;
    public static final int REQ_EDIT = 2;
    EditListFragmentBase listFragment;
    /**
     * Passed on to EditActivity so it can build the matching edit fragment.
     */
    Class editFragmentClass;
    boolean pickFromList;

    @Override
    public void onAddRequested() {
        Intent editIntent = new Intent(this, EditActivity.class);
//        Predaje klasu da bi mogao izabrati odgovarajući edit fragment
        editIntent.putExtra(EXTRA_LIST_FRAGMENT_CLASS, editFragmentClass);
        startActivityForResult(editIntent, REQ_INSERT);
    }

    //    Primljen povratak iz podređene aktivnosti
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only RESULT_OK results are handled; cancelled returns leave the list untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_EDIT) {
                // A missing POSITION gives -1, which is passed on to refreshItemAt unchanged.
                int position = result.getIntExtra("POSITION", -1);
                listFragment.refreshItemAt(position);
            } else if (requestCode == REQ_INSERT) {
                // After an insert the whole list is rebuilt, because the new row's position in the
                // ordered list is not known here.
                result.getLongExtra("ID", -1);
                listFragment.refresh();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate sets up the window; the
        // progress indicator is then hidden.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setSupportProgressBarIndeterminateVisibility(false);
        Intent intent = getIntent();
        // The intent must carry extras, because arguments is dereferenced without a null check.
        Bundle arguments = intent.getExtras();
        pickFromList = arguments.getBoolean(EXTRA_PICK_FROM_LIST, false);
        Class listFragmentClass = (Class) arguments.getSerializable(EXTRA_LIST_FRAGMENT_CLASS);
        editFragmentClass = (Class) arguments.getSerializable(EXTRA_EDIT_FRAGMENT_CLASS);
//        postavi i popis
        listFragment =
                (EditListFragmentBase) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (null == listFragment) {
            try {
                listFragment = (EditListFragmentBase) listFragmentClass.newInstance();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(android.R.id.content, listFragment);
                ft.commit();
            } catch (Exception e) {
                Common.showError(this, e);
            }
        }
        // Multi-select with its contextual delete is switched off in pick mode.
        listFragment.setSelectionEnabled(!pickFromList);
    }

    /**
     *  Potvrđeno je brisanje elemenata
     * @param requestCode
     * @param result
     */
    @Override
    public void onDaNeOdgovor(int requestCode, boolean result) {
        // Only the delete confirmation is handled; a "no" answer does nothing.
        switch (requestCode) {
            case EditListFragmentBase.REQ_DELETE:
                if (result) listFragment.deleteSelected();
                break;
        }
    }

    /**
     * Korisnik je odabrao stavku za prikaz/picker
     * @param id  ID odabrane stavke
     * @param position pozicija stavke u popisu
     */
    @Override
    public void onItemPicked(Long id, int position) {
        // In pick mode the chosen id goes back to the caller under EXTRA_ID_SELECTED and the
        // activity closes.
        if (pickFromList) {
//            Stavku smo odabrali jer trebamo ID odabrane stavke
            Intent output = new Intent();
            output.putExtra(EXTRA_ID_SELECTED, id);
            setResult(Activity.RESULT_OK, output);
            finish();
        } else {
//            Korisnik želi vidjeti što je u stavci
            Intent showItem = new Intent(this, EditActivity.class);
            // POSITION comes back in the REQ_EDIT result so that only this row is refreshed.
            showItem.putExtra("ID", id);
            showItem.putExtra("POSITION", position);
            showItem.putExtra(EXTRA_LIST_FRAGMENT_CLASS, editFragmentClass);
            startActivityForResult(showItem, REQ_EDIT);
        }
    }
}
