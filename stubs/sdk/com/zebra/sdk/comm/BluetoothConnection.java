package com.zebra.sdk.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Zebra Link-OS SDK's com.zebra.sdk.comm.BluetoothConnection (vendor jar, not
 * served). There is no Bluetooth printer here: the device at the MAC address is a file,
 * java.io.tmpdir/printer-&lt;mac with ':' as '_'&gt;.bin, and every byte the driver writes while the
 * connection is open is appended to it, so a run can read what was printed.
 */
public class BluetoothConnection implements Connection {

    private final String macAddress;
    private OutputStream device;

    public BluetoothConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    /** The file that plays the printer at this address. */
    public static File deviceFile(String macAddress) {
        return new File(System.getProperty("java.io.tmpdir"), "printer-" + macAddress.replace(':', '_') + ".bin");
    }

    @Override
    public void open() throws ConnectionException {
        if (macAddress == null || macAddress.trim().isEmpty()) {
            throw new ConnectionException("Could not connect to device: no address");
        }
        try {
            device = new FileOutputStream(deviceFile(macAddress), true);
        } catch (IOException e) {
            throw new ConnectionException("Could not connect to device: " + e.getMessage(), e);
        }
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        write(data, 0, data.length);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws ConnectionException {
        if (device == null) {
            throw new ConnectionException("The connection is not open");
        }
        try {
            device.write(data, offset, length);
            device.flush();
        } catch (IOException e) {
            throw new ConnectionException("Error writing to connection: " + e.getMessage(), e);
        }
    }

    @Override
    public void close() throws ConnectionException {
        if (device != null) {
            try {
                device.close();
            } catch (IOException e) {
                throw new ConnectionException("Error closing connection: " + e.getMessage(), e);
            } finally {
                device = null;
            }
        }
    }
}
