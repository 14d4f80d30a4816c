package co.torrafen.fiskal.wizard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.PorezneGrupeDao;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.util.Common;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Brzo postavljanje nakon instalacije certifikata: porezna grupa PDV-a sa stopom zemlje (ili
 * unesenom), ako takva još ne postoji. Sprema i zatvara se.
 */
public class QuickSetupActivity extends BazniActivity {
	private EditText stopaView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_setup_activity);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.QuickSetupActivity_title);

		// The field starts with the country's default VAT rate, or 0 when key_pdv_je_u_sustavu is
		// false. That preference defaults to true.
		stopaView = (EditText) findViewById(R.id.stopa_pdv);
		// Stopa je u postocima * 100 (2500 = 25 %)
		int stopa = mPrefs.getBoolean(R.string.key_pdv_je_u_sustavu, true) ? FiskalApplicationBase.mCountry.getDefaultVatRate() : 0;
		stopaView.setText(formatStopa(stopa));

		findViewById(R.id.spremi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					spremi();
					// The result is set only after spremi succeeds. On an exception the error is
					// shown and the activity stays open.
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					Common.showError(QuickSetupActivity.this, e);
				}
			}
		});
	}

	/**
	 * The rate is in hundredths of a percent, and whole percents print without decimals: 2500
	 * gives "25", 1250 gives "12.5", 0 gives "0".
	 */
	static String formatStopa(int stopa) {
		return stopa % 100 == 0 ? String.valueOf(stopa / 100) : String.valueOf(stopa / 100.0);
	}

	/**
	 * Dodaje poreznu grupu "PDV" s unesenom stopom ako ne postoji neobrisana grupa s tom stopom
	 * PDV-a bez PNP-a i razloga oslobođenja.
	 */
	void spremi() {
		// A comma is accepted as the decimal separator, so "12,5" gives 1250. Unparseable text
		// throws NumberFormatException, which the click handler shows.
		String text = stopaView.getText().toString().trim().replace(',', '.');
		// Math.round guards against binary rounding: 5.1 * 100 is 509.99999999999994, which a
		// plain cast would truncate to 509.
		int stopa = TextUtils.isEmpty(text) ? 0 : (int) Math.round(Double.parseDouble(text) * 100);

		PorezneGrupeDao dao = mDaoSession.getPorezneGrupeDao();
		QueryBuilder<PorezneGrupe> qb = dao.queryBuilder();
		qb.where(PorezneGrupeDao.Properties.StopaPdv.eq(stopa),
				PorezneGrupeDao.Properties.StopaPnp.eq(0),
				PorezneGrupeDao.Properties.Pdv0razlog.isNull(),
				PorezneGrupeDao.Properties.Deleted.notEq(true));
		// An existing group must match on rate, PNP 0, no exemption reason and not deleted. Saving
		// the same rate again therefore inserts nothing.
		if (qb.count() == 0) {
			PorezneGrupe pg = new PorezneGrupe();
			String naziv = getString(R.string.QuickSetupActivity_pdv_naziv);
			pg.setNaziv(naziv + " " + formatStopa(stopa) + "%");
			pg.setNazivKratko(naziv);
			pg.setOpis(pg.getNaziv());
			pg.setStopaPdv(stopa);
			pg.setStopaPnp(0);
			pg.setDeleted(false);
			pg.setPdv0razlog(null);
			pg.setChanged(true);
			pg.setInserted(true);
			dao.insert(pg);
		}
		// The toast also shows when an existing group was kept and nothing was inserted.
		Toast.makeText(this, R.string.QuickSetupActivity_porezna_grupa_spremljena_toast, Toast.LENGTH_SHORT).show();
	}
}
