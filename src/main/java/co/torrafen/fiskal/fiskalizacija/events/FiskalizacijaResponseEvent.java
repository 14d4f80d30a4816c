/*
 * Base type for fiscalisation response events; the constructor stores neither argument, so
 * instances carry no data.
 */
package co.torrafen.fiskal.fiskalizacija.events;

import co.torrafen.fiskal.dao.Racuni;

public class FiskalizacijaResponseEvent {
    public FiskalizacijaResponseEvent(Racuni racuni, Exception exception) {
        // do nothing
    }
}
