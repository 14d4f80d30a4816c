/*
 * Edits one NPU record. onCreateView binds the widgets and fills the copies and printer spinners,
 * loadData copies the stored Npu (or defaults for a new one) into them, and saveData validates the
 * widgets back into that same Npu before inserting or updating it. The npu field is the state
 * shared between loadData and saveData, so loadData must run first. Failed checks throw
 * IllegalArgumentException carrying a localized message. The label and the next-invoice number can
 * be edited only while the record is new.
 */
package co.torrafen.fiskal.ui.maticni;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Npu;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.PrinteriDao;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.versions.Flavours;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.util.List;

public class NpuEditFragment extends EditFragmentBase {

	private EditText nameEdit;
	private EditText descriptionEdit;
	private EditText nextInvoiceEdit;
	private CheckBox inactiveCheck;
	private RadioGroup formatGroup;
	private Npu npu;
	private EditText documentNameEdit;
	private EditText headerEdit;
	private EditText footerEdit;
	private Spinner copiesSpinner;
	private Spinner defaultPrinterSpinner;
	private ViewGroup allowedContainer;

	/**
	 * Fills the spinner with active printers, preceded by a synthetic entry labelled with the
	 * system-printer string and given the id Long.MIN_VALUE. Because getItemId returns the printer
	 * id, getSelectedItemId yields either a real printer id or that marker.
	 */
	private void setupPrinterSpinner(Spinner spinner) {
		QueryBuilder<Printeri> qb = daoSession.getPrinteriDao()
				.queryBuilder();
		qb.where(PrinteriDao.Properties.Aktivan.eq(true));
		List<Printeri> list = qb.list();
		Printeri root = new Printeri();
		root.setId(Long.MIN_VALUE);
		root.setNaziv(FiskalApplicationBase.getStringResource(R.string.NpuEditFragment_default_printer_sistemski));
		// Inserted at position 0, so this entry is first and is what the spinner shows when no
		// stored printer is matched.
		list.add(0,root);
		
		ArrayAdapter<Printeri> mAdapter = new ArrayAdapter<Printeri>(
				getActivity(), android.R.layout.simple_spinner_item,
				android.R.id.text1, list) {

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = super.getDropDownView(position, convertView,
						parent);
				TextView text = (TextView) view;
				text.setText(getItem(position).getNaziv());
				return text;
			}

			@Override
			public long getItemId(int position) {
				return getItem(position).getId();
			}

			public View getView(int position, View convertView,
					ViewGroup parent) {
				TextView text = (TextView) super.getView(position,
						convertView, parent);
				text.setText(getItem(position).getNaziv());
				return text;
			}
		};
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(mAdapter);
	}

	@Override
	void loadData() {
		npu = daoSession.getNpuDao().load(entityId);
		int i;
		if (npu != null) {
			nameEdit.setText(npu.getOznaka());
			descriptionEdit.setText(npu.getOpis());
			documentNameEdit.setText(npu.getNazivDokumenta());
			headerEdit.setText(npu.getHeader());
			footerEdit.setText(npu.getFooter());
			// Spinner positions start at 0 while copy counts start at 1, so a stored count of 2
			// selects position 1.
			copiesSpinner.setSelection(npu.getBrojKopija()-1);
			
			if (allowedContainer!=null) {
				// Each checkbox's tag is a code, and the box is checked when that code occurs
				// anywhere in the stored string. For example, stored "XY" checks the boxes tagged
				// "X" and "Y".
				String allowedPrefixes = npu.getDozvoljeniNp();
				for (int j=0; j< allowedContainer.getChildCount(); j++) {
					CheckBox allowedCheckBox = (CheckBox) allowedContainer.getChildAt(j);
					allowedCheckBox.setChecked(allowedPrefixes.contains((String)allowedCheckBox.getTag()));
				}
			}
			
			// Selects the printer whose id equals the stored one. A null stored id matches
			// nothing, which leaves the spinner on its first, system entry.
			for (i = 0; i < defaultPrinterSpinner.getCount(); i++) {
				if (((Printeri) defaultPrinterSpinner
						.getItemAtPosition(i)).getId().equals(npu.getPrinteriId())) {
					defaultPrinterSpinner.setSelection(i);
					break;
				}
			}

		} else {
			// No stored row exists for entityId: start a new Npu at invoice 1, with the format
			// taken from preferences and defaulting to Maloprodajni.
			isNew = true;
			npu = new Npu();
			npu.setIduciRacun(1);
			documentNameEdit.setText(getString(R.string.RacunReport_format_racun_naslov));
			headerEdit.setText("");
			footerEdit.setText("");
			int format = FiskalApplicationBase.getPreferences().getInt(R.string.key_format_racuna,
					Common.FormatRacuna.Maloprodajni.ordinal());
			npu.setFormat(format);
			copiesSpinner.setSelection(0);
			
		}
		nameEdit.setEnabled(isNew); // samo za nove
		nextInvoiceEdit.setEnabled(isNew); // samo za nove
		// Any format value other than Veleprodajni's ordinal is shown as Maloprodajni.
		if (npu.getFormat() == Common.FormatRacuna.Veleprodajni.ordinal()) {
			formatGroup.check(R.id.veleprodajni);
		} else {
			formatGroup.check(R.id.maloprodajni);
		}
		nextInvoiceEdit.setText(String.valueOf(npu.getIduciRacun()));
		inactiveCheck.setChecked(npu.isInactive());
	}

	@Override
	long saveData() throws ParseException, NumberFormatException {
		// Fields are written into npu as they are checked, so a later failed check leaves the
		// earlier values (inactive, format) changed on the in-memory object.
		npu.setInactive(inactiveCheck.isChecked());
		FiskalPreferences prefs = FiskalPreferences.getInstance(getActivity());
		if (formatGroup.getCheckedRadioButtonId() == R.id.veleprodajni) {
			npu.setFormat(Common.FormatRacuna.Veleprodajni.ordinal());
		} else {
			npu.setFormat(Common.FormatRacuna.Maloprodajni.ordinal());
		}
		// The country rule runs first, so an empty label reaches errOznakaNpu2 only if the country
		// validator accepts it.
		if (!FiskalApplicationBase.mCountry.isValidNpuCode(nameEdit.getText().toString())) {
			throw new IllegalArgumentException(getString(R.string.errOznakaNpu6));
		}
		if (nameEdit.length() > 0) {
			String npuName = nameEdit.getText().toString();
			// The label may not equal, ignoring case, the NPU label stored in preferences.
			if (npuName.equalsIgnoreCase(prefs.getOznakaNpu())) {
				throw new IllegalArgumentException(getString(R.string.errOznakaNpu1));
			} else {
				npu.setOznaka(npuName);
			}
		} else {
			throw new IllegalArgumentException(getString(R.string.errOznakaNpu2));
		}
		if (nextInvoiceEdit.length() > 0) {
			// parseInt throws NumberFormatException on non-numeric text, which saveData declares.
			npu.setIduciRacun(Integer
					.parseInt(nextInvoiceEdit.getText().toString()));
		} else {
			throw new IllegalArgumentException(getString(R.string.errOznakaNpu3));
		}
		if (descriptionEdit.length() > 0) {
			npu.setOpis(descriptionEdit.getText().toString());
		} else {
			throw new IllegalArgumentException(getString(R.string.errOznakaNpu4));
		}
		if (documentNameEdit.length() > 0) {
			npu.setNazivDokumenta(documentNameEdit.getText().toString());
		} else {
			throw new IllegalArgumentException(getString(R.string.errOznakaNpu5));
		}
		if (headerEdit.length() > 0) {
			npu.setHeader(headerEdit.getText().toString());
		} else {
			npu.setHeader("");
		}

		if (footerEdit.length() > 0) {
			npu.setFooter(footerEdit.getText().toString());
		} else {
			npu.setFooter("");
		}
		// The Long.MIN_VALUE marker from setupPrinterSpinner is stored as a null printer id.
		if (defaultPrinterSpinner.getSelectedItemId()!=Long.MIN_VALUE)
			npu.setPrinteriId(defaultPrinterSpinner.getSelectedItemId());
		else npu.setPrinteriId(null);
		
		if (allowedContainer!=null) {
			// Concatenates the tags of the checked boxes in child order, producing the string that
			// loadData later searches with contains.
			StringBuilder allowensBuilder = new StringBuilder();
			for (int j=0; j< allowedContainer.getChildCount();j++) {
				CheckBox allowedCheckBox = (CheckBox) allowedContainer.getChildAt(j);
				if (allowedCheckBox.isChecked()) {
					allowensBuilder.append((String) allowedCheckBox.getTag());
				}
			}
			npu.setDozvoljeniNp(allowensBuilder.toString());
		}
		// This is the inverse of loadData's mapping: position 0 stores 1 copy.
		npu.setBrojKopija(copiesSpinner.getSelectedItemPosition()+1);
		try {
			if (isNew) {
				// insert returns the new row id, and that id becomes the result. An update returns
				// the existing entityId.
				return daoSession.getNpuDao().insert(npu);
			} else {
				daoSession.getNpuDao().update(npu);
				return entityId;
			}
		} catch (SQLiteException e) {
			// On a database error the entity is reloaded from the database before the exception is
			// rethrown, discarding the values copied from the widgets.
			daoSession.getNpuDao().refresh(npu);
			throw e;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edit_npu, container, false);

		nameEdit = (EditText) view.findViewById(R.id.naziv1);
		descriptionEdit = (EditText) view.findViewById(R.id.opis_npu);
		nextInvoiceEdit = (EditText) view.findViewById(R.id.iduci_racun);
		inactiveCheck = (CheckBox) view.findViewById(R.id.neaktivan);
		formatGroup = (RadioGroup) view.findViewById(R.id.formatracuna);
		documentNameEdit = (EditText) view
				.findViewById(R.id.nazivDokumenta);
		headerEdit = (EditText) view.findViewById(R.id.npuheader);
		footerEdit = (EditText) view.findViewById(R.id.npufooter);

		// The hr flavour restricts the label to numeric input; other flavours allow text.
		if (FiskalApplicationBase.flavourCountry==Flavours.Country.hr) {
			nameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		copiesSpinner = (Spinner) view.findViewById(R.id.brojKopija);
		ArrayAdapter<Integer> mAdapter = new ArrayAdapter<Integer>(
				getActivity(), android.R.layout.simple_spinner_item,
				new Integer[] { 1, 2 });
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		copiesSpinner.setAdapter(mAdapter);

		defaultPrinterSpinner = (Spinner) view
				.findViewById(R.id.default_printer);
		setupPrinterSpinner(defaultPrinterSpinner);

		// May be null when the layout has no such view, and loadData and saveData then leave the
		// allowed string untouched.
		allowedContainer = (ViewGroup) view.findViewById(R.id.dozvoljeni_np);
		return view;
	}
}
