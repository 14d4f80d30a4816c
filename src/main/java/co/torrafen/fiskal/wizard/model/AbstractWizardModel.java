package co.torrafen.fiskal.wizard.model;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Model wizarda: stablo stranica (korijenski PageList s granama) i slušači promjena. Promjene
 * stranica (koje kao ModelCallbacks dobivaju sam model) prosljeđuje registriranim slušačima.
 */
public abstract class AbstractWizardModel implements ModelCallbacks {
	protected Context context;

	private final List<ModelCallbacks> listeners = new ArrayList<>();
	private final PageList rootPageList;

	public AbstractWizardModel(Context context) {
		this.context = context;
		// This runs from the constructor, before subclass fields are initialized, so
		// onNewRootPageList may rely only on context.
		rootPageList = onNewRootPageList();
	}

	/**
	 * Gradi stranice modela. Poziva se iz konstruktora, prije nego aktivnost ima view ili DAO sesiju.
	 */
	protected abstract PageList onNewRootPageList();

	@Override
	public void onPageDataChanged(Page page) {
		// Kopija liste jer slušač se može odjaviti dok mu javljamo
		for (ModelCallbacks listener : new ArrayList<>(listeners)) {
			listener.onPageDataChanged(page);
		}
	}

	@Override
	public void onPageTreeChanged() {
		// Iterates a copy, for the same reason as onPageDataChanged.
		for (ModelCallbacks listener : new ArrayList<>(listeners)) {
			listener.onPageTreeChanged();
		}
	}

	public Page findByKey(String key) {
		return rootPageList.findByKey(key);
	}

	/**
	 * Vraća podatke stranica spremljene sa {@link #save()}.
	 */
	public void load(Bundle savedValues) {
		// Null on a first start leaves the pages as they were built.
		if (savedValues == null) {
			return;
		}
		// Keys with no matching page are skipped. resetData replaces each found page's data and
		// fires onPageDataChanged once per page.
		for (String key : savedValues.keySet()) {
			Page page = rootPageList.findByKey(key);
			if (page != null) {
				page.resetData(savedValues.getBundle(key));
			}
		}
	}

	public void registerListener(ModelCallbacks listener) {
		// Registering twice means two notifications; unregisterListener removes only one
		// registration.
		listeners.add(listener);
	}

	public void unregisterListener(ModelCallbacks listener) {
		listeners.remove(listener);
	}

	/**
	 * Only pages in the current sequence are saved, so pages of unselected branches lose their
	 * data across a restore.
	 */
	public Bundle save() {
		Bundle bundle = new Bundle();
		for (Page page : getPageSequence()) {
			bundle.putBundle(page.getKey(), page.getData());
		}
		return bundle;
	}

	/**
	 * Trenutni niz stranica: korijenske stranice i stranice odabranih grana, redom.
	 */
	public List<Page> getPageSequence() {
		ArrayList<Page> flattened = new ArrayList<>();
		rootPageList.flattenCurrentPageSequence(flattened);
		return flattened;
	}
}
