/*
 * Edits one payment-method record: onCreateView inflates the form and binds the name field, type
 * spinner and WS_PAY checkbox, so it must run before loadData, which fills those widgets. loadData
 * fills the spinner with five fixed payment types, then loads the record for entityId or creates a
 * new one and flags isNew. saveData copies the widgets back into that same paymentMethod instance,
 * marks it changed (and inserted when new), and then inserts or updates it. When the database
 * write fails, the entity is reloaded from storage before the exception is rethrown.
 */
package co.torrafen.fiskal.ui.maticni;

import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.NaciniPlacanja;
import co.torrafen.fiskal.util.Common;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class NaciniPlacanjaEditFragment extends EditFragmentBase {

	private EditText nameEdit;
	private Spinner typeSpinner;
	private NaciniPlacanja paymentMethod;
	private CheckBox wsPayBox;
	/**
	 * Pairs the stored type code with its on-screen label; the adapter sets the label text itself
	 * in getView.
	 */
	class PaymentTypeItem {
		String code;
		String label;
		public PaymentTypeItem(String code, String label) {
			this.code=code;
			this.label=label;
		}
	}

	@Override
	@SuppressWarnings(value={"unchecked","serial"})
	void loadData() {
		// The order of this list fixes the spinner positions that loadData later matches against
		// the stored code.
		List<PaymentTypeItem> paymentTypes = new ArrayList<PaymentTypeItem>();
		
		paymentTypes.add(new PaymentTypeItem(Common.NACINP_TIP_GOTOVINA,getString(R.string.fiskalizacija_nacinPacanjaGotovina)));
		paymentTypes.add(new PaymentTypeItem(Common.NACINP_TIP_KARTICE,getString(R.string.fiskalizacija_nacinPacanjaKartice)));
		paymentTypes.add(new PaymentTypeItem(Common.NACINP_TIP_CEKOVI,getString(R.string.fiskalizacija_nacinPacanjaCekovi)));
		paymentTypes.add(new PaymentTypeItem(Common.NACINP_TIP_TRANSAKCIJSKI,getString(R.string.fiskalizacija_nacinPacanjaTransakcijski)));
		paymentTypes.add(new PaymentTypeItem(Common.NACINP_TIP_OSTALO,getString(R.string.fiskalizacija_nacinPacanjaOstalo)));
		
		ArrayAdapter<PaymentTypeItem> adapter = new ArrayAdapter<PaymentTypeItem>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1,paymentTypes) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				PaymentTypeItem item = getItem(position);
				TextView text = (TextView) view.findViewById(android.R.id.text1);
				text.setText(item.label);
				text.setTextColor(Color.WHITE);

				return view;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// The dropdown rows reuse the white-text view, and on API level 10 and lower the
				// text is switched to black.
				View result = getView(position, convertView, parent);
				
				if (Build.VERSION.SDK_INT<=10) {
					TextView text = (TextView) result.findViewById(android.R.id.text1);
					text.setTextColor(Color.BLACK);
				}
				return result;
			}
		};

		
		
		typeSpinner.setAdapter(adapter);
		
		// A null result means no stored row for entityId, so a blank entity is created and isNew
		// makes saveData insert instead of update.
		paymentMethod = daoSession.getNaciniPlacanjaDao().load(entityId);
		if (paymentMethod == null) {
			isNew=true;
			paymentMethod = new NaciniPlacanja();
		}
		// The match is case-insensitive, so "ws_pay" also checks the box; a null processor leaves
		// it unchecked.
		wsPayBox.setChecked("WS_PAY".equalsIgnoreCase(paymentMethod.getPaymentProcessor()));
		nameEdit.setText(paymentMethod.getOznaka());
		// Every entry is compared, so if several codes matched, the last one would win; with no
		// match the spinner keeps whatever selection it already had.
		if (paymentMethod.getOznakaf()!=null) {
			for (int i=0; i<paymentTypes.size(); i++) {
				if (((PaymentTypeItem) paymentTypes.get(i)).code.equalsIgnoreCase(paymentMethod.getOznakaf()))
					typeSpinner.setSelection(i);
			}
		} else {
			typeSpinner.setSelection(-1);
		}
	}

	@Override
	long saveData() throws ParseException, NumberFormatException {
		// Every save marks the record changed, but only a new record is also marked inserted.
		paymentMethod.setChanged(true);
		if (isNew) paymentMethod.setInserted(true);
        paymentMethod.setOznaka(nameEdit.getText().toString());
        // With nothing selected, oznakaf keeps its previous value rather than being cleared.
        PaymentTypeItem item = (PaymentTypeItem) typeSpinner.getSelectedItem();
        if (item!=null)
        	paymentMethod.setOznakaf(item.code);

        // Unchecking the box stores null, which loadData reads back as unchecked.
        paymentMethod.setPaymentProcessor(wsPayBox.isChecked()?"WS_PAY":null);
        
        
        
		try {
			if (isNew) {
				// insert returns the new row id, while update has no id to return, so the existing
				// entityId is returned instead.
				return daoSession.getNaciniPlacanjaDao().insert(paymentMethod); 
			} else {
				daoSession.getNaciniPlacanjaDao().update(paymentMethod);
				return entityId;
			}
		} catch (SQLiteException e) {
			// Reloads the entity's fields from the database so that the values just copied from
			// the form are dropped; the exception then goes on to the caller.
			daoSession.getNaciniPlacanjaDao().refresh(paymentMethod);
			throw e;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_naciniplacanja, container, false);
        nameEdit = (EditText) view.findViewById(R.id.naziv1);
        typeSpinner = (Spinner) view.findViewById(R.id.tip);
        
        wsPayBox = (CheckBox) view.findViewById(R.id.wspay);
        // The checkbox is shown only when the current country supports WS_PAY, but its state is
        // still read on save either way.
        if (!FiskalApplicationBase.mCountry.supportsWsPay())  {
        	wsPayBox.setVisibility(View.GONE);
        } else {
        	wsPayBox.setVisibility(View.VISIBLE);
        }
        return view;
	}

}
