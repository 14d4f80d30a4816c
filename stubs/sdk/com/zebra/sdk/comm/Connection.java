package com.zebra.sdk.comm;

/**
 * Stand-in for the Zebra Link-OS SDK's com.zebra.sdk.comm.Connection (vendor jar, not served):
 * only the members the printer drivers call.
 */
public interface Connection {

    void open() throws ConnectionException;

    void write(byte[] data) throws ConnectionException;

    void write(byte[] data, int offset, int length) throws ConnectionException;

    void close() throws ConnectionException;
}
