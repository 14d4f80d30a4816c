/*
 * Edits one partner record: loadData fills the form from the row with entityId, or from a new
 * entity with defaults if no such row exists, and saveData validates the form and writes it back.
 * loadData and saveData use the views that onCreateView looks up, so onCreateView must run first.
 * The partner field carries the same entity from loadData into saveData. The PDV status buttons
 * decide whether the tax id field can be edited, both on load and, through onCheckedChanged,
 * whenever a button is toggled.
 */
package co.torrafen.fiskal.ui.maticni;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Partneri;
import co.torrafen.fiskal.util.Common.PartnerStatus;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class PartneriEditFragment extends EditFragmentBase {
	/**
	 * Set by loadData and changed in place by saveData, so saveData relies on loadData having run
	 * for the same entityId.
	 */
	private Partneri partner;
	private TextView idStavke;
	private EditText naziv, adresa, oib, mobitel, email, sifraPartnera;
	private EditText popust, odgoda;
	private View tablerowId;
	NumberFormat format = NumberFormat.getNumberInstance();

	{
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
	}
	private RadioGroup pdvStatus;
	private RadioButton statusPrivatna, statusPDV, statusNijePDV;

	@Override
	void loadData() {
		// load gives null when no row has this id. The form then starts from a new entity that is
		// not deleted, has empty email and mobile and a discount of 0. The id row is hidden
		// because there is no id to show yet.
		partner = daoSession.getPartneriDao().load(entityId);
		if (partner == null) {
			isNew = true;
			partner = new Partneri();
			partner.setDeleted(false);
			partner.setEmail("");
			partner.setMobitel("");
			partner.setPopust(0d);
			tablerowId.setVisibility(View.GONE);
		} else
			idStavke.setText("" + partner.getId());

		boolean isPrivatna;
		// prikaz statusa usustavu Pdv
		statusNijePDV.setChecked(false);
		statusPDV.setChecked(false);
		statusPrivatna.setChecked(false);
		if (partner.getPdvStatus() == PartnerStatus.NijeUsustavuPDv.ordinal())
			statusNijePDV.setChecked(true);
		else if (partner.getPdvStatus() == PartnerStatus.UsustavuPDV.ordinal())
			statusPDV.setChecked(true);
		else if (partner.getPdvStatus() == PartnerStatus.Privatni.ordinal())
			statusPrivatna.setChecked(true);

		// Private persons have no tax id, so the field is disabled for them, and saveData stores
		// null for it.
		isPrivatna = partner.getPdvStatus() == PartnerStatus.Privatni.ordinal();
		oib.setEnabled(!isPrivatna);

		if (partner.getOib() != null)
			oib.setText(partner.getOib());

		// Built by string concatenation, so a discount of 0 shows as "0.0" and 12.75 shows as
		// "12.75".
		popust.setText("" + partner.getPopust());
		odgoda.setText(String.valueOf(partner.getOdgoda()));

		if (partner.getSifraPartnera() != null)
			sifraPartnera.setText(partner.getSifraPartnera());

		if (partner.getNaziv() != null)
			naziv.setText(partner.getNaziv());

		if (partner.getAdresa() != null)
			adresa.setText(partner.getAdresa());

		if (partner.getEmail() != null)
			email.setText(partner.getEmail());

		if (partner.getMobitel() != null)
			mobitel.setText(partner.getMobitel());
	}

	@Override
	long saveData() throws ParseException {
		partner.setChanged(true);
		if (isNew)
			partner.setInserted(true);

		// An empty name stops the save with a localized message before any form value is copied
		// into the entity.
		if (naziv.getText().length() == 0)
			throw new IllegalArgumentException(
					getString(R.string.errNijeUnesenNazivPartnera));

		// status
		if (pdvStatus.getCheckedRadioButtonId() == R.id.statusPDV)
			partner.setPdvStatus(PartnerStatus.UsustavuPDV.ordinal());
		else if (pdvStatus.getCheckedRadioButtonId() == R.id.statusNijePDV)
			partner.setPdvStatus(PartnerStatus.NijeUsustavuPDv.ordinal());
		else
			partner.setPdvStatus(PartnerStatus.Privatni.ordinal());

		// The status above becomes Privatni whenever neither PDV button is checked. This test
		// needs the private button itself, though, so with no button checked the tax id is still
		// validated and stored.
		boolean isPrivatna = pdvStatus.getCheckedRadioButtonId() == R.id.statusPrivatna;
		if (isPrivatna)
			partner.setOib(null);

		else {
			String oibStr = oib.getText().toString();
			// The active country's rule decides validity, and a failure throws before setOib, so
			// the entity keeps its old tax id.
			if (!FiskalApplicationBase.mCountry.isValidTaxId(oibStr)) {
				throw new IllegalArgumentException(
						getString(R.string.errNeispravanOib));
			}
			partner.setOib(oibStr);
		}

		// An empty code is stored as null, not as an empty string.
		if (sifraPartnera.length() > 0)
			partner.setSifraPartnera(sifraPartnera.getText().toString());
		else
			partner.setSifraPartnera(null);

		partner.setNaziv(naziv.getText().toString());
		// NAZIV_UPPER (NOT NULL) holds the upper-case copy that the name search matches
		partner.setNazivIImeVelikaSlova(naziv.getText().toString());
		partner.setAdresa(adresa.getText().toString());
		partner.setEmail(email.getText().toString());
		partner.setMobitel(mobitel.getText().toString());
		// A comma is turned into a dot so input typed with either decimal separator parses under
		// US rules; the fractional part is kept, so "12,75" is stored as 12.75.
		if (popust.length() > 0) {
			NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
			// parse throws ParseException when the text does not start with a number, for example
			// "abc", and saveData passes that on. "12" gives 12.0.
			double floatPopust = nf.parse(
					popust.getText().toString().replace(',', '.'))
					.doubleValue();
			partner.setPopust(floatPopust);
		} else
			partner.setPopust(0d);

		// An empty field leaves the loaded delay unchanged. parseInt throws NumberFormatException
		// for text such as "1.5".
		if (odgoda.length() > 0) {
			partner.setOdgoda(Integer.parseInt(odgoda.getText().toString()));
		}

		// An insert returns the new row id and an update returns the existing entityId, so the
		// caller gets the record's id either way.
		try {
			if (isNew)
				return daoSession.getPartneriDao().insert(partner);
			else {
				daoSession.getPartneriDao().update(partner);
				return entityId;
			}
		} catch (SQLiteException ex) {
			// The entity is reloaded from the database to drop the values just copied in, and the
			// error is then rethrown to the caller.
			daoSession.getPartneriDao().refresh(partner);
			throw ex;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean checked) {
		super.onCheckedChanged(v, checked);
		// Whenever any button is toggled, the tax id field stays enabled unless the private button
		// is the one checked.
		oib.setEnabled(!statusPrivatna.isChecked());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without being attached. Each widget is looked up once and kept in a
		// field for loadData and saveData.
		View v = inflater.inflate(R.layout.edit_partneri, container, false);

		idStavke = v.findViewById(R.id.id_stavke);
		tablerowId = v.findViewById(R.id.tablerow_id);
		naziv = v.findViewById(R.id.naziv1);
		adresa = v.findViewById(R.id.adresa_partnera);
		oib = v.findViewById(R.id.oib);
		odgoda = v.findViewById(R.id.odgoda);
		popust = v.findViewById(R.id.popust);
		email = v.findViewById(R.id.email);
		mobitel= v.findViewById(R.id.mobitel);
		sifraPartnera = v.findViewById(R.id.sifraPartnera);
		// Pdv status
		pdvStatus = v.findViewById(R.id.pdvStatus);
		statusPrivatna = v.findViewById(R.id.statusPrivatna);
		statusNijePDV = v.findViewById(R.id.statusNijePDV);
		statusPDV = v.findViewById(R.id.statusPDV);

		return v;
	}

}
