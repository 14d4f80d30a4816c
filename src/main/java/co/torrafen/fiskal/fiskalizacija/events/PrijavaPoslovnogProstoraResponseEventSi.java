/*
 * Si premise registration result that also keeps the BusinessPremiseResponse reply. The success
 * constructor stores the reply along with the registered flag. The exception constructor sets the
 * reply to null, so getResponse returns null on failure.
 */
package co.torrafen.fiskal.fiskalizacija.events;

import co.torrafen.fiskal.dao.PrijavePp;
import co.torrafen.fiskal.fiskalizacija.si.json.BusinessPremiseResponse;

public class PrijavaPoslovnogProstoraResponseEventSi extends PrijavaPoslovnogProstoraResponseEvent {
    private final BusinessPremiseResponse response;

    public PrijavaPoslovnogProstoraResponseEventSi(PrijavePp pp, BusinessPremiseResponse response, boolean registered) {
        super(pp, registered);
        this.response = response;
    }

    public PrijavaPoslovnogProstoraResponseEventSi(PrijavePp pp, Exception exception) {
        super(pp, exception);
        this.response = null;
    }

    public BusinessPremiseResponse getResponse() {
        return response;
    }


}
