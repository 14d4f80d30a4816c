package co.torrafen.fiskal.wizard.model;

import android.content.Context;

import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.wizard.page.CertifikatPickerPage;
import co.torrafen.fiskal.wizard.page.PoduzetnikPage;

/**
 * Instalacija certifikata: datoteka certifikata, podaci o poduzetniku (lozinka certifikata, OIB,
 * oznake), vrsta i adresa poslovnog prostora.
 */
public class UvozCertifikataWizardModel extends AbstractWizardModel {

	public UvozCertifikataWizardModel(Context context) {
		super(context);
	}

	@Override
	protected PageList onNewRootPageList() {
		FiskalPreferences prefs = FiskalPreferences.getInstance(context);
		// Ids 1 and 2 are used here, and the address branch takes 3, 4 and 5.
		CertifikatPickerPage certifikatPage = new CertifikatPickerPage(1, this,
				context.getString(R.string.WizardMainActivity_page_certifikat), prefs);
		return new PageList(
				certifikatPage,
				// Fragment poduzetnika dobiva podatke stranice certifikata (odabranu datoteku)
				new PoduzetnikPage(2, this, context.getString(R.string.WizardMainActivity_page_poduzetnik), certifikatPage, prefs),
				PromjenaAdreseWizardModel.createAdresaPage(this, context, prefs, 3));
	}
}
