/*
 * Encodes report lines as PCL-style escape sequences. The header contains only the codepage
 * sequence chosen in the constructor. formatItem wraps headings, large text and bold text in
 * on/off pairs that differ only in their fourth byte. Rows end with CRLF, and the footer adds two
 * more.
 */
package co.torrafen.fiskal.reports.encoders;

import co.torrafen.fiskal.printer_devices.PrinterDevice;
import co.torrafen.fiskal.reports.ReportLineItem;

/**
 * Name         PclEncoder.java
 * Description  Encode report lines to PCL commands
 */

public class PclEncoder extends ReportLineEncoder {

    byte [] boldOn = new byte [] { 0x1b,0x28,0x73,0x33,0x42 };
    byte [] boldOff = new byte [] { 0x1b,0x28,0x73,0x30,0x42 };

    byte [] largeOn = new byte [] { 0x1b,0x28,0x73,0x34,0x42 };
    byte [] largeOff = new byte [] { 0x1b,0x28,0x73,0x30,0x42 };

    byte [] headingOn = new byte [] { 0x1b,0x28,0x73,0x36,0x42 };
    byte [] headingOff = new byte [] { 0x1b,0x28,0x73,0x30,0x42 };

    /**
     * Set only by the constructor's switch.
     */
    byte [] codepageCommand;



    public PclEncoder(int width, int codepage) {
        super(width);

        // The same fallback as EscPosEncoder: an out-of-range index selects CP852.
        if (codepage < 0 || codepage >= PrinterDevice.Codepage.values().length) {
            codepage = PrinterDevice.Codepage.CP852.ordinal();
        }

        switch (PrinterDevice.Codepage.values()[codepage]) {
            case CP1250: this.codepageCommand = new byte [] { 0x1b, 0x28, 0x39, 0x45 }; break;
            // CP852 and CP858 share the same sequence.
            case CP852: this.codepageCommand = new byte [] { 0x1b,0x28,0x31,0x37, 0x55 }; break;
            case CP437: this.codepageCommand = new byte [] { 0x1b,0x28,0x30,0x55 }; break;
            case CP858: this.codepageCommand = new byte [] { 0x1b,0x28,0x31,0x37, 0x55 }; break;
            case CP8859_2: this.codepageCommand = new byte [] { 0x1b,0x28,0x32,0x4e }; break;
        }
    }

    @Override
    public CharSequence formatItem(ReportLineItem item) {

        StringBuilder tmp = new StringBuilder();
        byte stylePre [] = null;
        byte stylePost[] = null;

        // h1 uses the heading pair, h2 the large pair and bold the bold pair; all three off
        // sequences are identical bytes.
        switch (item.getStyle()) {
            case h1:
                stylePre = headingOn;
                stylePost = headingOff;
                break;
            case h2:
                stylePre = largeOn;
                stylePost = largeOff;
                break;
            case bold:
                stylePre = boldOn;
                stylePost = boldOff;
                break;
        }

        if (stylePre != null) {
            tmp.append(new String(stylePre));
        }

        tmp.append(item.getFitted());

        if (stylePost != null) {
            tmp.append(new String(stylePost));
        }

        return tmp;
    }

    @Override
    public String getHeader() {
        // No reset is sent, only the codepage selection.
        return new String(codepageCommand);
    }

    @Override
    public String getFooter() {
        return "\r\n\r\n";
    }

    @Override
    String getLineEnd() {
        return "\r\n";
    }

}
