package co.torrafen.fiskal.wizard.model;

/**
 * Javlja promjene podataka stranice i promjene niza stranica (grananje). Implementira ga model,
 * koji ih prosljeđuje aktivnosti wizarda i pregledu.
 */
public interface ModelCallbacks {
	void onPageDataChanged(Page page);

	/**
	 * Fires when a branch choice changes which pages follow it.
	 */
	void onPageTreeChanged();
}
