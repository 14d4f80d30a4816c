package co.torrafen.fiskal.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import co.torrafen.fiskal.R;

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
		getDelegate().onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		setTitle(R.string.SettingsActivity_title);
		addPreferencesFromResource(R.xml.pref_sve);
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
