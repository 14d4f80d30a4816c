package co.torrafen.fiskal.printer_devices;

import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.reports.encoders.ZebraEncoder;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.BluetoothConnection;

import java.util.List;

/**
 * Zebra printer using the Zebra encoder.
 */
public class ZebraPrinter extends PrinterDevice
{
    protected ZebraPrinter(Printeri printer) {
        super(printer, new ZebraEncoder(printer.getSirinaZnakova()));
    }
 
    /**
     * The macAddress argument and endLines are both ignored; copies of zero writes nothing but
     * still opens and closes.
     */
    @Override
    public void sendToDevice(final String macAddress, List<String> printDataLines, int copies, int endLines) throws Exception {
        final String address = getAddress();
        // Instantiate connection instance.
        Connection connection = new BluetoothConnection(address);


        // Open the connection.
        connection.open();
        try {
        for (int i = 0; i < copies; i++) {
            for (String line : printDataLines) {
                connection.write(encodeText(codepageMap, line));
            }
        }
        // The connection is closed in finally, even if a write fails.
        Thread.sleep(1000);
        } finally {
            connection.close();
        }
    }
}
