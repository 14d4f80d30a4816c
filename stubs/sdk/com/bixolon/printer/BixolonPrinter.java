package com.bixolon.printer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Bixolon printer SDK's com.bixolon.printer.BixolonPrinter (vendor jar, not
 * served): only the members BixolonPrinter2 calls. There is no Bluetooth printer here: the device at
 * the address is a file, java.io.tmpdir/printer-&lt;address with ':' as '_'&gt;.bin, and the bytes given
 * to executeDirectIo are appended to it, so a run can read what was printed. Like the SDK it reports
 * the connection to the handler: MESSAGE_STATE_CHANGE with STATE_CONNECTING, then STATE_CONNECTED,
 * or MESSAGE_TOAST ("toast") and STATE_NONE when the device cannot be opened.
 */
public class BixolonPrinter {

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_TOAST = 5;

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    public static final String KEY_STRING_TOAST = "toast";

    private final Handler handler;
    private OutputStream device;

    public BixolonPrinter(Context context, Handler handler, Looper looper) {
        this.handler = handler;
    }

    /** The file that plays the printer at this address. */
    public static File deviceFile(String address) {
        return new File(System.getProperty("java.io.tmpdir"), "printer-" + address.replace(':', '_') + ".bin");
    }

    public void connect(String address) {
        handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_CONNECTING, -1).sendToTarget();
        try {
            if (address == null || address.trim().isEmpty()) {
                throw new IOException("no address");
            }
            device = new FileOutputStream(deviceFile(address), true);
            handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_CONNECTED, -1).sendToTarget();
        } catch (IOException e) {
            device = null;
            Message toast = handler.obtainMessage(MESSAGE_TOAST);
            Bundle data = new Bundle();
            data.putString(KEY_STRING_TOAST, "Unable to connect device");
            toast.setData(data);
            handler.sendMessage(toast);
            handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_NONE, -1).sendToTarget();
        }
    }

    public void disconnect() {
        if (device != null) {
            try {
                device.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            device = null;
        }
    }

    /**
     * Sends the bytes to the printer as they are. The device stand-in gives no response, so
     * requestResponse asks for nothing here.
     */
    public void executeDirectIo(byte[] buffer, boolean requestResponse) {
        if (device == null) {
            return;
        }
        try {
            device.write(buffer);
            device.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
