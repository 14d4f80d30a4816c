/*
 * Holds the result of an echo request: a success flag and an optional exception, which the
 * one-argument constructor leaves null.
 */
package co.torrafen.fiskal.fiskalizacija.events;

public class EchoResponseEvent {
    private final boolean success;
    private final Exception exception;

    public EchoResponseEvent(boolean success) {
        this(success, null);
    }

    public Exception getException() {
        return exception;
    }

    public boolean getSuccess() {
        return success;
    }

    public EchoResponseEvent(boolean success, Exception exception) {

        this.success = success;
        this.exception = exception;
    }
}
