/*
 * Edits one operator record. onCreateView binds the widgets, loadData copies the stored Operateri
 * (or a new blank one) into them, and saveData validates the widgets and writes them back before
 * inserting or updating. The operateri field and the isNew flag are shared between these steps, so
 * loadData must run before saveData. Unchecking the administrator box is reverted when the
 * operator being edited is the only stored administrator.
 */
package co.torrafen.fiskal.ui.maticni;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.OperateriDao;

import de.greenrobot.dao.query.QueryBuilder;

public class OperateriEditFragment extends EditFragmentBase {

	private EditText codeEdit;
	private EditText passwordEdit;
	private EditText passwordConfirmEdit;
	private Operateri operateri;
	private EditText oibEdit;
	private EditText sifraEdit;
	private CheckBox adminCheck;
	private CheckBox mozeXCheck;
	private CheckBox mozeZCheck;
	private CheckBox canEnterPriceCheck;
	private CheckBox canStornoCheck;

	@Override
	void loadData() {
		// A missing row means a new operator, whose widgets show the entity's default values.
		operateri = daoSession.getOperateriDao().load(entityId);
		if (operateri == null) {
			isNew = true;
			operateri = new Operateri();
		}
		// An empty code is not written, so the field keeps whatever text it already had.
		if (!TextUtils.isEmpty(operateri.getSifra())) {
			sifraEdit.setText(operateri.getSifra());
		}
		codeEdit.setText(operateri.getOznaka());
		oibEdit.setText(operateri.getOib());
		adminCheck.setChecked(operateri.isAdmin());
		mozeXCheck.setChecked(operateri.isMozeX());
		mozeZCheck.setChecked(operateri.isMozeZ());
		canEnterPriceCheck.setChecked(operateri.isCanEnterPrice());
		canStornoCheck.setChecked(operateri.isCanStorno());
		
		// Both password fields receive the stored password, so an unchanged form passes the match
		// check in saveData.
		if (operateri.getLozinka() != null) {
			passwordEdit.setText(operateri.getLozinka());
			passwordConfirmEdit.setText(operateri.getLozinka());
		}
	}

	@Override
	long saveData() {

		// The changed and inserted flags are set before validation, so they stay on the instance
		// even when a check below throws.
		operateri.setChanged(true);
		if (isNew) operateri.setInserted(true);
		
		String oib = oibEdit.getText().toString();
		if (!FiskalApplicationBase.mCountry.isValidTaxId(oib)) {
			throw new IllegalArgumentException(getString(R.string.errNeispravanOib));
		}
		
		// On a mismatch both fields are cleared so the user must retype them. Matching empty
		// fields store a null password.
		if (!passwordEdit.getText().toString()
				.equals(passwordConfirmEdit.getText().toString())) {
			passwordEdit.setText("");
			passwordConfirmEdit.setText("");
			throw new IllegalArgumentException(getString(R.string.errLozinkeNisuJednake));

		} else {
			if (passwordEdit.getText().length() > 0) {
				operateri.setLozinka(passwordEdit.getText().toString());
			} else {
				operateri.setLozinka(null);
			}
		}
		operateri.setOib(oib);
		// Length is tested before trimming, so a code made only of spaces is stored as an empty
		// string, not as null.
		if (sifraEdit.getText().length() > 0) {
			operateri.setSifra(sifraEdit.getText().toString().trim());
		} else {
			operateri.setSifra(null);
		}
				
		operateri.setOznaka(codeEdit.getText().toString());
		operateri.setAdmin(adminCheck.isChecked());
		operateri.setMozeX(mozeXCheck.isChecked());
		operateri.setMozeZ(mozeZCheck.isChecked());
		operateri.setCanEnterPrice(canEnterPriceCheck.isChecked());
		operateri.setCanStorno(canStornoCheck.isChecked());
		
		try {
			if (isNew) {
				return daoSession.getOperateriDao().insert(operateri);
			} else {
				daoSession.getOperateriDao().update(operateri);
				return entityId;
			}
		} catch (SQLiteException e) {
			// Reloads the persisted values into operateri before rethrowing.
			daoSession.getOperateriDao().refresh(operateri);
			throw e;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		super.onCheckedChanged(buttonView, isChecked);
		
		switch (buttonView.getId()) {
		case R.id.administrator:
			// Counts administrators in the database. If there is exactly one and it is this saved
			// operator, the box is re-checked and a toast explains why, so this form cannot remove
			// the last administrator.
			if (!isChecked) {
				QueryBuilder<Operateri> qb = daoSession.getOperateriDao().queryBuilder();
				qb.where(OperateriDao.Properties.Admin.eq(true));
				if (qb.count()==1 && !isNew && operateri.isAdmin()) {
					Toast.makeText(getActivity(),getString(R.string.errMoraPostojatiAdmin), Toast.LENGTH_SHORT).show();
					buttonView.setChecked(true);
					
				}
			}
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edit_operateri, container,
				false);

		codeEdit = (EditText) view.findViewById(R.id.oznaka);
		passwordEdit = (EditText) view.findViewById(R.id.lozinka);
		passwordConfirmEdit = (EditText) view.findViewById(R.id.lozinka2);
		oibEdit = (EditText) view.findViewById(R.id.oib);
		sifraEdit = (EditText) view.findViewById(R.id.operateri_sifra);
		adminCheck = (CheckBox) view.findViewById(R.id.administrator);
		mozeXCheck = (CheckBox) view.findViewById(R.id.mozex);
		mozeZCheck = (CheckBox) view.findViewById(R.id.mozez);
		canEnterPriceCheck = (CheckBox) view.findViewById(R.id.mozeUnosCijene);
		canStornoCheck = (CheckBox) view.findViewById(R.id.mozeStorno);

		return view;
	}

}
