/*
 * Prints PCL-encoded text on a Zebra printer over Bluetooth through a Zebra SDK connection.
 * sendToDevice uses two separate sessions: the first only sends a reset and closes, and the second
 * writes every copy of the lines. Each session is closed in a finally block.
 */
package co.torrafen.fiskal.printer_devices;

import android.util.Log;

import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.reports.encoders.PclEncoder;

import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;

import java.util.List;

public class PclPrinter extends PrinterDevice {

    protected PclPrinter(Printeri printerSettings) {
        super(printerSettings, new PclEncoder(printerSettings.getLineWidth(), printerSettings.getCodePage()));
    }

    @Override
    public void sendToDevice(String printerAddress, List<String> list, int copies, int lowerLines) throws Exception {
        Connection connection = new BluetoothConnection(getAddress());

        Log.v("FiskalPhone", "PclPrinter (Zebra) open connection");
        // Open the connection
        connection.open();
        try {
            // send ESC E, then reconnect
            connection.write(new byte[] {(byte)0x1B, (byte)0x45}, 0, 2);
            Thread.sleep(500);
        } finally {
            connection.close();
        }

        // The same Connection object is opened again for the print data, followed by a further 500
        // ms pause.
        connection.open();
        try {
            try {
                Thread.sleep(500);
            }
            catch(InterruptedException ie) {
            }
            // Copies are written back to back, with no separator lines between them.
            for(int j=0; j<copies; j++) {
                for(String s : list) {
                    byte[] line = PrinterDevice.encodeText(codepageMap, s);
                    connection.write(line, 0, line.length);
                }
            }
        }
        catch(Exception e) {
            throw e;
        }
        finally {
            Thread.sleep(500);
            connection.close();
        }
    }
}
