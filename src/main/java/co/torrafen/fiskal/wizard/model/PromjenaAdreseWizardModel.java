package co.torrafen.fiskal.wizard.model;

import android.content.Context;

import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.wizard.page.AdresaFizickaPage;
import co.torrafen.fiskal.wizard.page.AdresaVirtualnaPage;

/**
 * Promjena adrese poslovnog prostora: vrsta prostora (fizička adresa ili opis), zatim adresa.
 * Prijava novog prostora ide iz WizardPrijavaPPBase.submitWizard.
 */
public class PromjenaAdreseWizardModel extends AbstractWizardModel {
	/**
	 * These texts are both the stored choice and the key prefix of the branch pages. Renaming one
	 * means saved state under the old key is skipped by load.
	 */
	public static final String CHOICE_ADRESA_FIZICKA = "Fizička adresa";
	public static final String CHOICE_ADRESA_VIRTUALNA = "Virtualna adresa (opis)";

	public PromjenaAdreseWizardModel(Context context) {
		super(context);
	}

	@Override
	protected PageList onNewRootPageList() {
		FiskalPreferences prefs = FiskalPreferences.getInstance(context);
		// With id 1, the physical and virtual address pages get ids 2 and 3.
		return new PageList(createAdresaPage(this, context, prefs, 1));
	}

	/**
	 * Grana fizička/virtualna adresa, zajednička ovom wizardu i instalaciji certifikata. Izbor počinje
	 * od spremljene vrste adrese, pa je korak odmah potpun.
	 */
	static BranchPage createAdresaPage(ModelCallbacks callbacks, Context context, FiskalPreferences prefs, int id) {
		// Uses the stored address type, falling back to the default resource.
		boolean fizicka = prefs.getBooleanWithDefaultRes(R.string.key_adresa_je_fizicka, R.string.default_adresa_je_fizicka);
		// Takes ids id, id+1 and id+2, so callers must leave those free.
		return new BranchPage(id, callbacks, context.getString(R.string.WizardMainActivity_page_vrsta_pp))
				.addBranch(CHOICE_ADRESA_FIZICKA,
						new AdresaFizickaPage(id + 1, callbacks, context.getString(R.string.WizardMainActivity_page_adresa_fizicka), prefs))
				.addBranch(CHOICE_ADRESA_VIRTUALNA,
						new AdresaVirtualnaPage(id + 2, callbacks, context.getString(R.string.WizardMainActivity_page_adresa_virtualna), prefs))
				.setValue(fizicka ? CHOICE_ADRESA_FIZICKA : CHOICE_ADRESA_VIRTUALNA);
	}
}
