/*
 * Prints text lines on a Bixolon printer through a PrinterService connected over Bluetooth,
 * sending ESC/POS-encoded bytes one line at a time. sendToDevice opens a new service on each call,
 * writes every copy, and then disconnects and drops the service in its finally block, so no
 * connection outlives a call.
 */
package co.torrafen.fiskal.printer_devices;

import android.text.TextUtils;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.reports.encoders.EscPosEncoder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.usb.transport.PrinterService;

import java.util.List;

public class BixolonPrinter extends PrinterDevice {

    private PrinterService printerService;

    protected BixolonPrinter(Printeri printerSettings) {
        super(printerSettings, new EscPosEncoder(printerSettings.getLineWidth(), printerSettings.getCodePage(), printerSettings.getEscPosOption()));
    }

    @Override
    public void sendToDevice(String printerAddress, List<String> list, int copies, int lowerLines) throws Exception {
        // A new service is created on each call, and the field is cleared again in finally.
        printerService = new PrinterService();
        try {
            int ret;
            // Connects to the configured address from getAddress(), not to the printerAddress
            // argument; with no address set, connectBluetooth() is called without one.
            if (TextUtils.isEmpty(getAddress())) {
                ret = printerService.connectBluetooth();
            }
            else {
                ret = printerService.connectBluetoothDevice(getAddress());
            }
            // Any nonzero return code aborts the job, with the code appended to the error message.
            if (ret != 0) {
                throw new FiskalException(FiskalApplicationBase.getStringResource(R.string.errNeuspjesno_spajanje_s_printerom_greska_) + ret);
            }
            // For example, copies 2, 10 lines and lowerLines 3 give 20 line writes with a 20 ms
            // pause after each, plus 3 newline writes after each copy, 6 in total.
            for(int j=0; j<copies; j++) {
                for(String s : list) {
                    byte[] line = PrinterDevice.encodeText(codepageMap, s);
                    printerService.writeData(line);
                    Thread.sleep(20);
                }
                for(int i=0; i<lowerLines; i++) {
                    printerService.writeData(newlineBytes);
                }
            }
        }
        catch(Exception e) {
            // Failures are recorded in Crashlytics and rethrown unchanged, so callers still see
            // them.
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e;
        }
        finally {
            // The 500 ms wait before disconnecting runs on success and on failure.
            Thread.sleep(500);
            printerService.disconnect(3000);
            printerService = null;
        }
    }
}
