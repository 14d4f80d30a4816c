package co.torrafen.fiskal.wizard;

import co.torrafen.fiskal.FiskalPreferences;

/**
 * Stranica wizarda koja pri završetku sprema svoje podatke u postavke (WizardBaseActivity.savePageConfig).
 */
public interface FiskalConfigSaver {
	/**
	 * The implementing page writes its own values into the given preferences.
	 */
	void saveConfig(FiskalPreferences prefs);
}
