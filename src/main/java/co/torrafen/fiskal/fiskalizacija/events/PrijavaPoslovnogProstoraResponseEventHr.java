/*
 * Hr premise registration result that also keeps the PoslovniProstorOdgovor reply. The success
 * constructor stores the reply along with the registered flag. The exception constructor sets the
 * reply to null, so getResponse returns null on failure.
 */
package co.torrafen.fiskal.fiskalizacija.events;

import co.torrafen.fiskal.dao.PrijavePp;
import co.torrafen.fiskal.fiskalizacija.hr.xml.poslovni_prostor.PoslovniProstorOdgovor;

public class PrijavaPoslovnogProstoraResponseEventHr extends PrijavaPoslovnogProstoraResponseEvent {
    private final PoslovniProstorOdgovor response;

    public PrijavaPoslovnogProstoraResponseEventHr(PrijavePp pp, PoslovniProstorOdgovor response, boolean registered) {
        super(pp, registered);
        this.response = response;
    }

    public PrijavaPoslovnogProstoraResponseEventHr(PrijavePp pp, Exception exception) {
        super(pp, exception);
        this.response = null;
    }

    public PoslovniProstorOdgovor getResponse() {
        return response;
    }

}
