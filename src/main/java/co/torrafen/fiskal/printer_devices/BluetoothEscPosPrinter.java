/*
 * Sends ESC/POS-encoded text to a Bluetooth printer over a raw RFCOMM socket. The constructor
 * resolves the device from the configured address and creates the socket. sendToDevice then
 * connects it, streams every copy, and closes both the stream and the socket in its finally block.
 */
package co.torrafen.fiskal.printer_devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;

import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.reports.encoders.EscPosEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;

public class BluetoothEscPosPrinter extends PrinterDevice {

    private BluetoothSocket socket = null;
    private BluetoothAdapter adapter;
    private BluetoothDevice device;

    protected BluetoothEscPosPrinter(Printeri printerSettings) throws FiskalException {
        super(printerSettings, new EscPosEncoder(printerSettings.getLineWidth(), printerSettings.getCodePage(), printerSettings.getEscPosOption()));
        try {
            adapter = BluetoothAdapter.getDefaultAdapter();
            // Discovery is cancelled because an ongoing scan slows down Bluetooth connections.
            adapter.cancelDiscovery();
            device = adapter.getRemoteDevice(printerSettings.getAddress());

            // The socket comes from calling createRfcommSocket by reflection with channel 1, not
            // from a service UUID.
            Method m = device.getClass().getMethod("createRfcommSocket", int.class);
            socket = (BluetoothSocket) m.invoke(device, 1);
        }
        catch (Exception e) {
            try {
                if (socket != null) {
                    socket.close();
                }
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
            }
            throw new FiskalException(e);
        }
    }

    @Override
    public void sendToDevice(String printerAddress, List<String> list, int copies, int lowerLines) throws Exception {
        OutputStream os = null;
        try {
            adapter.cancelDiscovery();
            socket.connect();
            os = socket.getOutputStream();
            os.flush();

            for(int j=0; j<copies; j++) {
                for(String s : list) {
                    byte[] line = PrinterDevice.encodeText(codepageMap, s);
                    // Lines that encode to no bytes are skipped, but the stream is still flushed
                    // and the 20 ms pause still applies.
                    if(line.length > 0) {
                        os.write(line);
                    }
                    os.flush();
                    Thread.sleep(20);
                }
                for(int i=0; i<lowerLines; i++) {
                    os.write(PrinterDevice.newlineBytes);
                }
                os.flush();
                // A 500 ms pause separates one copy from the next.
                Thread.sleep(500);
            }
        }
        finally {
            if (os != null) {
                os.close();
            }
            if (socket != null) {
                socket.close();
            }
            // The 1 s sleep after closing runs even when printing failed, so each call takes at
            // least a second.
            SystemClock.sleep(1000);
        }
    }
}
