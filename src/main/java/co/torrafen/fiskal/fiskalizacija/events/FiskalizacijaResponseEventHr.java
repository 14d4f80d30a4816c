/*
 * Hr fiscalisation response event, which passes both arguments straight to the base constructor.
 */
package co.torrafen.fiskal.fiskalizacija.events;

import co.torrafen.fiskal.dao.Racuni;

public class FiskalizacijaResponseEventHr extends FiskalizacijaResponseEvent {
    public FiskalizacijaResponseEventHr(Racuni racuni, Exception exception) {
        super(racuni, exception);
    }
}
