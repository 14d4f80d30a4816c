package co.torrafen.fiskal.ui.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.util.Common;

/**
 * Zaslon postavki: sve korisničke postavke iz res/xml/pref_sve. Promjena se odmah sprema u zadane
 * SharedPreferences, koje čita FiskalPreferences.
 */
public class SettingsActivity extends FiskalphonePreferenceActivity {

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		// AppCompat delegat mora biti pripremljen prije nego PreferenceActivity postavi svoj sadržaj
		getDelegate().installViewFactory();
		// The AppCompat delegate is set up before super.onCreate, as the existing comment
		// requires.
		getDelegate().onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		setTitle(R.string.SettingsActivity_title);
		addPreferencesFromResource(R.xml.pref_sve);

		// novi način rada odmah otvara svoju bazu, kao pri pokretanju, a njegov certifikat postavlja
		// OIB poduzetnika i oznaku demo certifikata
		findPreference(getString(R.string.key_mode)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				((FiskalApplicationBase) getApplication()).initDaoSession((String) newValue);
				try {
					FiskalCertificate.create(SettingsActivity.this, !Common.MODE_NORMAL.equals(newValue));
				} catch (FiskalCertificate.FiskalCertificateException e) {
					Common.showError(SettingsActivity.this, e);
				}
				// Returns true even when the certificate fails, so the new mode is still stored.
				return true;
			}
		});

		// postavke koje se čitaju kao brojevi primaju samo znamenke
		Preference.OnPreferenceChangeListener samoZnamenke = new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Accepts only one or more ASCII digits. "", "-5" and "1.5" are rejected, and
				// returning false keeps the previous value.
				return newValue.toString().matches("[0-9]+");
			}
		};
		for (int key : new int[]{R.string.key_oib_poduzetnika, R.string.key_r1r2, R.string.key_broj_kopija,
				R.string.key_artikli_sort, R.string.key_broj_stolova}) {
			findPreference(getString(key)).setOnPreferenceChangeListener(samoZnamenke);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
