/*
 * Hr echo result; the exception constructor always marks the result as not successful.
 */
package co.torrafen.fiskal.fiskalizacija.events;

public class EchoResponseEventHr extends EchoResponseEvent {
    public EchoResponseEventHr(boolean success) {
        super(success);
    }

    public EchoResponseEventHr(Exception exception) {
        super(false, exception);
    }
}
