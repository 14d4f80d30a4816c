/*
 * Certificate-installation wizard: it reuses WizardPrijavaPPBase's submission and registration
 * flow, supplying only the certificate-import page model and its title.
 */
package co.torrafen.fiskal.wizard;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.wizard.model.AbstractWizardModel;
import co.torrafen.fiskal.wizard.model.UvozCertifikataWizardModel;

public class WizardInstalacijaCertifikata extends WizardPrijavaPPBase {
    @Override
    AbstractWizardModel createWizardModel() {
        return new UvozCertifikataWizardModel(this);
    }

    @Override
    String getWizardTitle() {
        return getString(R.string.WizardMainActivity_title_instalacija_certifikata);
    }
}
