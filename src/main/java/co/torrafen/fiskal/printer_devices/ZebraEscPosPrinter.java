/*
 * Sends report lines to a Zebra printer over Bluetooth, encoding them with an ESC/POS encoder
 * built from the printer record's character width, codepage and model. sendToDevice opens a
 * connection to the address from getAddress(), waits half a second, and writes each copy's lines
 * followed by the feed lines. It always closes the connection in finally, after another
 * half-second pause.
 */
package co.torrafen.fiskal.printer_devices;

import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.reports.encoders.EscPosEncoder;
import co.torrafen.fiskal.reports.encoders.ReportLineEncoder;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.BluetoothConnection;
import timber.log.Timber;

import java.util.List;

/**
 * Zebra printer over ESC/POS.
 */
public class ZebraEscPosPrinter extends PrinterDevice {

    protected ZebraEscPosPrinter(Printeri printer, ReportLineEncoder encoder) {
        super(printer, encoder);
    }
    /**
     * The encoder takes its line width, codepage and model from the same printer record that the
     * device is built for.
     */
    protected ZebraEscPosPrinter(Printeri printer) {
        this(printer, new EscPosEncoder(printer.getSirinaZnakova(), printer.getCodepage(), printer.getPrinterModel()));
    }

    @Override
    public void sendToDevice(final String macAddress, List<String> printDataLines, int copies, int endLines) throws Exception {
        // The macAddress argument is not used; the target always comes from getAddress().
        final String address = getAddress();
        // Instantiate connection instance.
        Connection connection = new BluetoothConnection(address);


        // Open the connection.
        Timber.d("StarMicronicsPrinter (Zebra) open connection");
        connection.open();
        try {
            // An interrupt during the first wait is swallowed, and printing goes on.
            try {
                // Wait before first data
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            // Each copy re-encodes every line, then feeds endLines blank lines; endLines of zero or
            // less adds no feed lines.
            for (int i = 0; i < copies; i++) {
                for (String line : printDataLines) {
                    // Each line is encoded on its own with the inherited codepageMap and written
                    // whole.
                    byte[] lineBytes = encodeText(codepageMap, line);
                    connection.write(lineBytes, 0, lineBytes.length);
                }
                for (int j = 0; j < endLines; j++) {
                    connection.write(newlineBytes, 0, newlineBytes.length);
                }
            }
        } catch (Exception e) {
            // Failures are logged and rethrown unchanged, so the caller still sees them after
            // finally has run.
            Timber.e(e);
            throw e;
        } finally {
            Thread.sleep(500);
            connection.close();
        }
    }
}
