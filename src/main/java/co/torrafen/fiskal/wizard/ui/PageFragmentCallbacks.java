package co.torrafen.fiskal.wizard.ui;

import co.torrafen.fiskal.wizard.model.Page;

/**
 * Implementira aktivnost wizarda: fragment stranice po svom ključu dohvaća stranicu čije podatke mijenja.
 */
public interface PageFragmentCallbacks {
	/**
	 * The key is the one from Page.getKey, branch prefix included.
	 */
	Page getPage(String key);
}
