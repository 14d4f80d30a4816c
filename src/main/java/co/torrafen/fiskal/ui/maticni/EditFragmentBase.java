/*
 * Edit-form fragment base that loads one entity, tracks whether the user touched any form widget,
 * and saves only when needed. onCreate reads the optional "id" argument into entityId, and
 * onAttach takes the DaoSession from the application. onActivityCreated then calls the subclass's
 * loadData, finds the R.id.forma container, restores widget values from saved state, attaches
 * listeners and clears the changed flag. Every widget callback only sets changed, which
 * saveIfChanged checks together with isNew before calling the subclass's saveData. Widget values
 * survive recreation under bundle keys made from "key" plus the view id.
 */
package co.torrafen.fiskal.ui.maticni;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.ui.fragment.BaseFragment;

import java.text.ParseException;

public abstract class EditFragmentBase extends BaseFragment implements TextWatcher,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener,
        DatePicker.OnDateChangedListener {
    /**
     * Set to true by every listener callback below, and cleared after listeners are attached and
     * after each successful save.
     */
    boolean changed = false;
    /**
     * Stays null when the fragment was created without an id, as for a new entry.
     */
    protected Long entityId;
    DaoSession daoSession;
    /*
    * UI elementi
     */
    private ViewGroup form;
    /**
     * Set by subclasses in loadData when no stored entity exists, so that saveIfChanged saves even
     * an untouched form.
     */
    boolean isNew;

    /**
     * clazz must be an EditFragmentBase subclass with a public no-argument constructor; otherwise
     * newInstance throws or the cast fails with ClassCastException. The id is stored only when
     * non-null, so onCreate finds no "id" key and leaves entityId null.
     */
    public static EditFragmentBase create(Long id, Class clazz) throws java.lang.InstantiationException,
            IllegalAccessException {
        EditFragmentBase fr = (EditFragmentBase) clazz.newInstance();
        Bundle args = new Bundle();
        if (null != id) args.putLong("id", id);
        //key ne mora biti key+fldId jer je samo jedno polje id u argumentima
        fr.setArguments(args);
        return fr;
    }

    /**
     * Postavlja listener za svaki element forme tako da se može prepoznati promjena
     *
     * @param group
     */
    private void attachListeners(ViewGroup group) {
        // Walks the view tree depth-first. The ViewGroup branch comes last, so Spinner and
        // DatePicker, which are themselves ViewGroups, get a listener instead of being descended
        // into. RadioButton shares the CheckBox callback because both are CompoundButtons.
        for (int i = 0; i < group.getChildCount(); i++) {
            View el = group.getChildAt(i);
            if (el instanceof EditText)
                ((EditText) el).addTextChangedListener(this);
            else if (el instanceof CheckBox)
                ((CheckBox) el).setOnCheckedChangeListener(this);
            else if (el instanceof Spinner)
                ((Spinner) el).setOnItemSelectedListener(this);
            else if (el instanceof DatePicker) {
                DatePicker picker = (DatePicker) el;
                // init keeps the picker's current date and registers this fragment as its
                // date-changed listener.
                picker.init(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), this);
            } else if (el instanceof RadioButton)
                ((RadioButton) el).setOnCheckedChangeListener(this);
            else if (el instanceof ViewGroup)
                attachListeners((ViewGroup) el);
        }
    }

    /**
     * Snima trenutno stanje forme u bundle
     *
     * @param group
     */
    private void saveViewState(ViewGroup group, Bundle bundle) {
        // Keys combine a prefix with the view id: a field with id 2131 is stored as "key2131", and
        // a date as "keyY2131", "keyM2131" and "keyD2131". Views that share an id share a key, so
        // the last one written wins.
        for (int i = 0; i < group.getChildCount(); i++) {
            View el = group.getChildAt(i);
            if (el instanceof ViewGroup) {
                saveViewState((ViewGroup) el, bundle);
            }
            else if (el instanceof EditText) {
                String value = ((EditText) el).getText().toString();
                bundle.putString("key" + el.getId(), value);
            }
            else if (el instanceof CheckBox) {
                boolean b = ((CheckBox) el).isChecked();
                bundle.putBoolean("key" + el.getId(), b);
            }
            else if (el instanceof Spinner) {
                int pos = ((Spinner) el).getSelectedItemPosition();
                bundle.putInt("key" + el.getId(), pos);
            }
            else if (el instanceof RadioButton) {
                boolean chk = ((RadioButton) el).isChecked();
                bundle.putBoolean("key" + el.getId(), chk);
            }
            else if (el instanceof DatePicker) {
                DatePicker picker = (DatePicker) el;
                bundle.putInt("keyY" + el.getId(), picker.getYear());
                bundle.putInt("keyM" + el.getId(), picker.getMonth());
                bundle.putInt("keyD" + el.getId(), picker.getDayOfMonth());
            }
        }
    }

    /**
     * Vraća snimljeno stanje forme iz bundlea
     *
     * @param group
     * @param bundle
     */
    private void restoreViewState(ViewGroup group, Bundle bundle) {
        // Reads back the keys written by saveViewState. Missing booleans default to false, a
        // missing spinner position to 0, and missing date parts to 0.
        for (int i = 0; i < group.getChildCount(); i++) {
            View el = group.getChildAt(i);
            if (el instanceof ViewGroup)
                restoreViewState((ViewGroup) el, bundle);
            else if (el instanceof EditText) {
                String value = bundle.getString("key" + el.getId());
                ((EditText) el).setText(value.toString());
            } else if (el instanceof CheckBox) {
                boolean b = bundle.getBoolean("key" + el.getId(), false);
                ((CheckBox) el).setChecked(b);
            } else if (el instanceof Spinner) {
                int pos = bundle.getInt("key" + el.getId(), 0);
                ((Spinner) el).setSelection(pos);
            } else if (el instanceof RadioButton) {
                boolean chk = bundle.getBoolean("key" + el.getId(), false);
                ((RadioButton) el).setChecked(chk);
            } else if (el instanceof DatePicker) {
                int year = bundle.getInt("keyY" + el.getId(), 0);
                int month = bundle.getInt("keyM" + el.getId(), 0);
                int day = bundle.getInt("keyD" + el.getId(), 0);
                DatePicker picker = (DatePicker) el;
                // init sets the restored date and re-registers this fragment as the listener in a
                // single call.
                picker.init(year, month, day, this);
            }
        }
    }

    abstract void loadData();

    abstract long saveData()
            throws ParseException;

    @Override
    public void afterTextChanged(Editable s) {
        changed = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadData runs before the restore, so restored values overwrite the ones loaded from the
        // database. The subclass's field references from onCreateView already exist at this point.
        loadData();
        View frm = getView().findViewById(R.id.forma);
        // The layout must contain a ViewGroup with id forma; without one, an IllegalAccessError
        // carrying the errLayoutEditFragment text is thrown.
        if (null == frm || !(frm instanceof ViewGroup)) {
            throw new IllegalAccessError(getString(R.string.errLayoutEditFragment));
        }
        form = (ViewGroup) frm;
        if (null != savedInstanceState) {
            restoreViewState(form, savedInstanceState);
        }
        // Listeners are attached only after loading and restoring, so those programmatic changes
        // go through before tracking starts; the flag is then cleared so the form starts out
        // unchanged.
        attachListeners(form);
        changed = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application object must be a FiskalApplicationBase for this cast to succeed.
        daoSession = ((FiskalApplicationBase) activity.getApplication()).getDaoSession();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        changed = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (null != args && args.containsKey("id")) {
            entityId = args.getLong("id");
        } else
            entityId = null;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        changed = true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        changed = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Losing the spinner selection also counts as a change.
        changed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Relies on form having been set in onActivityCreated.
        saveViewState(form, outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //do nothing
    }

    /**
     * Snima promjene obavljene na elementu
     *
     * @return id uneseno za novu stavku, inače id trenutne stavke
     */
    public long saveIfChanged() throws ParseException {
        // Saves when something changed or the entity is new, and returns saveData's id. Otherwise
        // it returns entityId without writing. Because changed is cleared after a save, a second
        // call on an existing entity returns entityId with no write.
        long result;
        if (changed || isNew) {
            result = saveData();
            changed = false;
        } else
            result = entityId;
        return result;
    }
}
