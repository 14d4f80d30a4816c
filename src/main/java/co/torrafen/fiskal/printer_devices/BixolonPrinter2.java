/*
 * Prints ESC/POS lines through the Bixolon SDK, which reports its events to a Handler.
 * sendToDevice prepares a Looper on the calling thread, creates the SDK object with a
 * BixolonHandler that holds the lines and copy count, starts the connect, and then blocks in
 * Looper.loop(). Printing happens inside handleMessage once the library sends what 1 with arg1 2.
 * The handler then disconnects and quits the looper, and that is what lets sendToDevice return.
 */
package co.torrafen.fiskal.printer_devices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.reports.encoders.EscPosEncoder;

import java.util.List;

public class BixolonPrinter2 extends PrinterDevice {

    private Context context;
    com.bixolon.printer.BixolonPrinter printerSdk;

    /**
     * The handler is bound to the Looper of the thread that creates it, which is the thread
     * running sendToDevice.
     */
    private class BixolonHandler extends Handler {

        private List<String> items;
        private int copies;

        public BixolonHandler(List<String> items, int copies) {
            this.items = items;
            this.copies = copies;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.v("FiskalPhone", "Bixolon handler, what=" + msg.what + " arg1=" + msg.arg1);
            // message codes are the ones sent by the printer library
            switch (msg.what) {
                case 1:
                    // Only this arg1 value starts printing; any other what-1 message is just
                    // logged.
                    if (msg.arg1 == 2) {
                        // All copies are written synchronously here, before the disconnect.
                        printCopies(items, copies, BixolonPrinter2.this.getEndLines());
                        try {
                            Thread.sleep(500);
                        }
                        catch(InterruptedException e) {
                            e.printStackTrace();
                        }
                        printerSdk.disconnect();
                        // Quitting the looper ends Looper.loop() in sendToDevice.
                        Looper.myLooper().quit();
                    }
                    break;
                // A what-8 message ends the session without printing: it waits, disconnects and
                // quits the looper.
                case 8:
                    try {
                        Thread.sleep(500);
                    }
                    catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                    printerSdk.disconnect();
                    Looper.myLooper().quit();
                    msg.what = 1;
                    msg.sendToTarget();
                    break;
                case 5:
                    msg.what = 2;
                    msg.sendToTarget();
                    break;
            }
        }
    }

    protected BixolonPrinter2(Printeri printerSettings, Context context) {
        super(printerSettings, new EscPosEncoder(printerSettings.getLineWidth(), printerSettings.getCodePage(), printerSettings.getEscPosOption()));
        this.context = context;
    }

    /**
     * Each copy writes every encoded line through executeDirectIo, then lowerLines newline
     * sequences; for example, copies 2 and lowerLines 4 give 8 newline writes.
     */
    private void printCopies(List<String> lines, int copies, int lowerLines) {

        for(int i=0; i<copies; i++) {
            for (String s : lines) {
                byte[] line = PrinterDevice.encodeText(codepageMap, s);
                printerSdk.executeDirectIo(line, false);
            }
            for(int j=0; j<lowerLines; j++) {
                printerSdk.executeDirectIo(newlineBytes, false);
            }
        }
    }

    @Override
    public void sendToDevice(String printerAddress, List<String> list, int copies, int lowerLines) {
        // Looper.prepare() throws if this thread already has a Looper, so each call needs a thread
        // without one.
        Looper.prepare();
        Log.v("FiskalPhone", "printaj addres=" + getAddress());
        BixolonHandler h = new BixolonHandler(list, copies);
        printerSdk = new com.bixolon.printer.BixolonPrinter(this.context, h, null);
        // connect only starts the connection; its results arrive as messages to h.
        printerSdk.connect(getAddress());
        // Blocks here until the handler quits the looper.
        Looper.loop();
    }
}
