/*
 * Si echo result; the exception constructor always marks the result as not successful.
 */
package co.torrafen.fiskal.fiskalizacija.events;

public class EchoResponseEventSi extends EchoResponseEvent {

    public EchoResponseEventSi(boolean success) {
        super(success);
    }

    public EchoResponseEventSi(Exception exception) {
        super(false, exception);
    }
}
