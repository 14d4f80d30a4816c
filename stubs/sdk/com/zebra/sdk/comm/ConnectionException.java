package com.zebra.sdk.comm;

/**
 * Stand-in for the Zebra Link-OS SDK's com.zebra.sdk.comm.ConnectionException (vendor jar, not
 * served): thrown when the connection cannot be opened or written.
 */
public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
