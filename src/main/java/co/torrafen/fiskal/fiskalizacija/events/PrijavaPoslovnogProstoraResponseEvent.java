/*
 * Result of a business premise registration: either a registered flag with no exception, or an
 * exception. isSuccess depends only on the exception being null, so the exception constructor
 * leaves registered false.
 */
package co.torrafen.fiskal.fiskalizacija.events;

import co.torrafen.fiskal.dao.PrijavePp;

public class PrijavaPoslovnogProstoraResponseEvent {
    private boolean registered = false;
    private final Exception exception;

    public PrijavaPoslovnogProstoraResponseEvent(PrijavePp pp, boolean registered) {
        this.registered = registered;
        this.exception = null;
    }


    public PrijavaPoslovnogProstoraResponseEvent(PrijavePp pp, Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public boolean isSuccess() {
        return exception == null;
    }

    public boolean getRegistered() {
        return registered;
    }
}
