/*
 * Edits a tax group: its name, a zero-VAT reason chosen by radio button, and its VAT and PNP
 * rates. Rates are stored as whole hundredths. loadData divides by 100 and shows two decimals, and
 * saveData parses the text, multiplies by 100 and rounds. Choosing any option other than taxable
 * disables the VAT rate field and sets it to zero. The PNP row is shown only when the active
 * country has PNP.
 */
package co.torrafen.fiskal.ui.maticni;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.util.Common;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class PorezneGrupeEditFragment extends EditFragmentBase  implements RadioGroup.OnCheckedChangeListener {


	private PorezneGrupe grupe;
	private EditText naziv, stopaPdv, stopaPnp;
	/**
	 * Always shows two decimals, using the default locale's decimal separator.
	 */
	NumberFormat format = NumberFormat.getNumberInstance();
	{
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
	}

	private RadioGroup tipOporezivanja;
	private RadioButton pdvOporezivo, pdvOslobodjeno, pdvNePodlijeze, pdvMarza;
	private View rowPnp;

	@Override
	void loadData() {
		grupe = daoSession.getPorezneGrupeDao().load(entityId);
		if (grupe == null) {
			isNew = true;
			grupe = new PorezneGrupe();
		}
		
		// A null reason means taxable. Otherwise the one button whose reason ordinal matches is
		// checked.
		pdvOporezivo.setChecked(grupe.getPdv0razlog()==null);
		if (grupe.getPdv0razlog() != null) {
			pdvOslobodjeno.setChecked(grupe.getPdv0razlog().intValue() == Common.Pdv0Razlozi.OslobodjenoPoreza.ordinal());
			pdvNePodlijeze.setChecked(grupe.getPdv0razlog().intValue() == Common.Pdv0Razlozi.NePodlijezeOporezivanju.ordinal());
			pdvMarza.setChecked(grupe.getPdv0razlog().intValue() == Common.Pdv0Razlozi.OporezivanjeMarze.ordinal());
		}
		
		naziv.setText(grupe.getNaziv());
		// A stored 2500 becomes 25f and shows as "25.00", or "25,00" in a locale that uses a
		// comma.
		stopaPdv.setText(format.format(grupe.getStopaPdv() / 100f));
		stopaPnp.setText(format.format(grupe.getStopaPnp() / 100f));
	}
	
	@Override
	long saveData() throws ParseException {
		grupe.setChanged(true);
		if (isNew)
			grupe.setInserted(true);
		grupe.setNaziv(naziv.getText().toString());
		// Each save clears the short name and resets the deleted flag to false.
		grupe.setNazivKratko("");
		grupe.setDeleted(false);
		
		// If no button is checked, the reason keeps its previous value.
		if (tipOporezivanja.getCheckedRadioButtonId() == R.id.pdv_oporezivo) {
			grupe.setPdv0razlog(null);
		} else if (tipOporezivanja.getCheckedRadioButtonId() == R.id.pdv_ne_podlijeze) {
			grupe.setPdv0razlog(Common.Pdv0Razlozi.NePodlijezeOporezivanju.ordinal());
		} else if (tipOporezivanja.getCheckedRadioButtonId() == R.id.pdv_oslobodjeno) {
			grupe.setPdv0razlog(Common.Pdv0Razlozi.OslobodjenoPoreza.ordinal());
		} else if (tipOporezivanja.getCheckedRadioButtonId() == R.id.pdv_marza) {
			grupe.setPdv0razlog(Common.Pdv0Razlozi.OporezivanjeMarze.ordinal());
		}
		
		// An empty rate field is stored as 0.
		int iStopaPdv = 0, iStopaPnp = 0;
		{
			NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
			if (stopaPdv.length() > 0) {
				float floatStopaPdv = nf.parse(
						stopaPdv.getText().toString().replace(',', '.'))
						.floatValue();
				// "13,5" becomes "13.5", then 13.5f, then 1350. Text that does not start with a
				// number throws ParseException.
				iStopaPdv = Math.round(floatStopaPdv * 100f);
			}
			if (stopaPnp.length() > 0) {
				float floatStopaPnp = nf.parse(
						stopaPnp.getText().toString().replace(',', '.'))
						.floatValue();
				iStopaPnp = Math.round(floatStopaPnp * 100f);
			}
		}

		grupe.setStopaPdv(iStopaPdv);
		grupe.setStopaPnp(iStopaPnp);
		// Insert returns the new row id, and update returns the existing entityId.
		try {
			if (isNew)
				return daoSession.getPorezneGrupeDao().insert(grupe);
			else { 
				daoSession.getPorezneGrupeDao().update(grupe);
				return entityId;
			}
		} catch (SQLiteException ex) {
			// The entity is reloaded to drop the unsaved values, and the error is rethrown.
			daoSession.getPorezneGrupeDao().refresh(grupe);
			throw ex;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the taxable option allows a VAT rate. Any other choice writes the formatted zero,
		// such as "0.00".
		stopaPdv.setEnabled(checkedId == R.id.pdv_oporezivo);
		if (checkedId != R.id.pdv_oporezivo)
			stopaPdv.setText(format.format(0));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.edit_porezne_grupe, container, false);

		naziv = v.findViewById(R.id.naziv1);
		tipOporezivanja = v.findViewById(R.id.tipOporezivanja);
		pdvOporezivo = v.findViewById(R.id.pdv_oporezivo);
		pdvOslobodjeno = v.findViewById(R.id.pdv_oslobodjeno);
		pdvNePodlijeze = v.findViewById(R.id.pdv_ne_podlijeze);
		pdvMarza = v.findViewById(R.id.pdv_marza);
		// Because the listener is registered here, the setChecked calls in loadData also fire it.
		// loadData writes the VAT rate text afterwards, so the loaded rate is what stays in the
		// field.
		tipOporezivanja.setOnCheckedChangeListener(this);
		
		stopaPdv = v.findViewById(R.id.stopaPdv);
		stopaPnp = v.findViewById(R.id.stopaPnp);
		
		rowPnp = v.findViewById(R.id.row_pnp);
		// The PNP row is hidden entirely in countries without PNP, so its field keeps the loaded
		// value.
		if (FiskalApplicationBase.mCountry.hasPnp()) {
			rowPnp.setVisibility(View.VISIBLE);
			
		} else {
			rowPnp.setVisibility(View.GONE);
		}
		
		return v;
	}
}
