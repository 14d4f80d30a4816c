/*
 * Handles a received premise registration response on the handler's thread. Without an Error, the
 * registration is saved with no exception and a success event is posted. With an Error, its code
 * and message become a FiskalException that is saved with the record and also posted.
 */
package co.torrafen.fiskal.fiskalizacija.si;

import android.text.TextUtils;

import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.dao.PrijavePp;
import co.torrafen.fiskal.fiskalizacija.events.PrijavaPoslovnogProstoraResponseEventSi;
import co.torrafen.fiskal.fiskalizacija.si.json.BusinessPremiseResponse;

class RegistrationSuccessRunnable implements Runnable {
    private final BusinessPremiseResponse businessPremiseResponse;
    private final PremiseRegistrationTask r;

    RegistrationSuccessRunnable(PremiseRegistrationTask r, BusinessPremiseResponse businessPremiseResponse) {
        this.r = r;
        this.businessPremiseResponse = businessPremiseResponse;
    }

    @Override
    public void run() {
        if (businessPremiseResponse.Error == null) {
            r.certificate.savePpRegistration(r.session, r.pp, null);

            PrijavePp pp = r.pp;
            // The last argument is true when the record carries a closing tag.
            r.eventBus.post(new PrijavaPoslovnogProstoraResponseEventSi(pp, businessPremiseResponse, !TextUtils.isEmpty(pp.getOznakaZatvaranja())));

        } else {
            FiskalException exception = new FiskalException(businessPremiseResponse.Error.ErrorCode + " " + businessPremiseResponse.Error.ErrorMessage);

            r.certificate.savePpRegistration(r.session, r.pp, exception);

            r.eventBus.post(new PrijavaPoslovnogProstoraResponseEventSi(r.pp, exception));
        }
    }

}
