/*
 * ESC/POS encoder fixed to CP852 and the ESCPOS model, which adds one extra command between init
 * and codepage selection in the header and ends rows with a bare line feed.
 */
package co.torrafen.fiskal.reports.encoders;

import co.torrafen.fiskal.printer_devices.PrinterDevice;

/**
 * Name         InnerPrinterEncoder.java
 * Description  Inner printer of some phones has some quirks
 */

public class InnerPrinterEncoder extends EscPosEncoder {

    /**
     * Written between the init and codepage sequences in getHeader.
     */
    byte [] cancelKanjiCommand = new byte [] {0x1c, 0x2e };

    public InnerPrinterEncoder(int width) {
        super(width, PrinterDevice.Codepage.CP852.ordinal(), MODEL_ESCPOS);
    }

    @Override
    public String getHeader() {
        return new String(initCommand) + new String(cancelKanjiCommand) + new String(codepageCommand);
    }

    @Override
    String getLineEnd() {
        return "\n";
    }
}
