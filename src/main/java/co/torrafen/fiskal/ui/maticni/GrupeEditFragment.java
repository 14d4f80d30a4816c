/*
 * Edit form for a Grupe entity, covering its name, code, sort order and a background/text colour
 * pair taken from a ColorPickerSpinner. onCreateView binds the fields, loadData loads the entity
 * by entityId or starts a new one, and saveData writes the fields back and either inserts or
 * updates.
 */
package co.torrafen.fiskal.ui.maticni;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Grupe;

import java.text.ParseException;

public class GrupeEditFragment extends EditFragmentBase {
    //    Polja forme
    private EditText nameField;
    private EditText codeField;
    private EditText sortOrderField;
    private ColorPickerSpinner colorSpinner;

    //    Ucitana instanca objekta ukoliko postoji
    private Grupe grupe;

    @Override
    void loadData() {
        // When no row is found for entityId, a fresh Grupe is used and isNew is set, so saveData
        // will insert it.
        grupe = daoSession.getGrupeDao().load(entityId);
        if (null == grupe) {
            isNew = true;
            grupe = new Grupe();
        }
        nameField.setText(grupe.getNaziv());
        sortOrderField.setText(grupe.getRedoslijed() + "");
        codeField.setText(grupe.getSifra());
        // Selects the spinner entry whose background and text colour both equal the stored pair.
        // If no entry matches, the spinner keeps its default selection.
        if (null != grupe.getBojaPozadine() && null != grupe.getBojaTeksta()) {
            for (int i = 0; i < colorSpinner.getCount(); i++) {
                ColorPickerSpinner.Boje boje =
                        (ColorPickerSpinner.Boje) colorSpinner.getItemAtPosition(i);
                if (grupe.getBojaPozadine() == (int) boje.backgroundColor
                        && grupe.getBojaTeksta() == (int) boje.textColor) {
                    colorSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    long saveData()
            throws ParseException, NumberFormatException {
        // The entity is flagged as changed, and as inserted when new, before its fields are
        // written.
        grupe.setChanged(true);
        if (isNew) grupe.setInserted(true);
        grupe.setNaziv(nameField.getText().toString());
        // An empty sort order is stored as 0 and "5" as 5; non-numeric text makes parseLong throw
        // NumberFormatException out of saveData.
        if (sortOrderField.length() > 0) {
            grupe.setRedoslijed(Long.parseLong(sortOrderField.getText().toString()));
        } else {
            grupe.setRedoslijed(0L);
        }
        // An empty code is stored as null, not as an empty string.
        if (codeField.getText().length() > 0) {
            grupe.setSifra(codeField.getText().toString());
        } else {
            grupe.setSifra(null);
        }
        // Position 0 means no colour, which clears both colour fields.
        if (colorSpinner.getSelectedItemPosition() == 0) {
            grupe.setBojaPozadine(null);
            grupe.setBojaTeksta(null);
        } else {
            grupe.setBojaPozadine((int) ((ColorPickerSpinner.Boje) colorSpinner.getSelectedItem()).backgroundColor);
            grupe.setBojaTeksta((int) ((ColorPickerSpinner.Boje) colorSpinner.getSelectedItem()).textColor);
        }
        try {
            // insert returns the new row id, which saveIfChanged passes back to the caller.
            if (isNew)
                return daoSession.getGrupeDao().insert(grupe);
            else {
                daoSession.getGrupeDao().update(grupe);
                return entityId;
            }
        } catch (SQLiteException ex) {
          /*
          Ako dođe do greške dohvati najnovije podatke koji postoje
          iz baze za trenutni (RUNTIME) entitet
           */
            daoSession.getGrupeDao().refresh(grupe);
            throw ex;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain the container with id forma, which EditFragmentBase looks up.
        View view = inflater.inflate(R.layout.edit_grupe, container, false);
        nameField = (EditText) view.findViewById(R.id.naziv);
        sortOrderField = (EditText)  view.findViewById(R.id.redoslijed);
        colorSpinner = (ColorPickerSpinner) view.findViewById(R.id.boja);
        codeField = (EditText) view.findViewById(R.id.sifra_mat);
        return view;
    }
}
