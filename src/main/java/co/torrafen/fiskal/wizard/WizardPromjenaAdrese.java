/*
 * Address-change wizard: it uses WizardPrijavaPPBase's premises registration with the
 * address-change page model and its own title.
 */
package co.torrafen.fiskal.wizard;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.wizard.model.AbstractWizardModel;
import co.torrafen.fiskal.wizard.model.PromjenaAdreseWizardModel;

public class WizardPromjenaAdrese extends WizardPrijavaPPBase {
    @Override
    AbstractWizardModel createWizardModel() {
        return new PromjenaAdreseWizardModel(this);
    }

    @Override
    String getWizardTitle() {
        return getString(R.string.WizardMainActivity_title_promjena_adrese);
    }
}
