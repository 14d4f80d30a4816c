/*
 * Reports a premise registration that threw before any response arrived: on the handler's thread
 * it posts the record and the exception on the task's bus, without saving anything.
 */
package co.torrafen.fiskal.fiskalizacija.si;

import co.torrafen.fiskal.fiskalizacija.events.PrijavaPoslovnogProstoraResponseEventSi;

class RegistrationFailureRunnable implements Runnable {
    private final PremiseRegistrationTask r;
    private final Exception exception;

    RegistrationFailureRunnable(PremiseRegistrationTask r, Exception exception) {
        this.r = r;
        this.exception = exception;
    }

    @Override
    public void run() {
        r.eventBus.post(new PrijavaPoslovnogProstoraResponseEventSi(r.pp, exception));
    }

}
