package app.printer.sdk.util;

import app.printer.sdk.data.PrinterConstants;

import java.util.Arrays;

public final class ByteCodec {

    private ByteCodec() {
    }

    /**
     * font false: PrinterConstants.CODE_PAGE_FIELD with b1..b8 set to the low eight bits of
     * codePage as '0'/'1' (bit 0 first). font true: PrinterConstants.FONT_CODE_PAGE_FIELD with
     * codePage in its last two bytes (nL nH). Each result has the length of its template.
     */
    public static byte[] encodeCodePage(int codePage, boolean font) {
        if (font) {
            // Copied so the shared template keeps its zeros.
            byte[] out = Arrays.copyOf(PrinterConstants.FONT_CODE_PAGE_FIELD, PrinterConstants.FONT_CODE_PAGE_FIELD.length);
            // nL then nH, low byte first. Code page 1252 (04E4h) gives E4h 04h. Bits above 16 are
            // dropped.
            out[out.length - 2] = (byte) (codePage & 0xff);
            out[out.length - 1] = (byte) ((codePage >> 8) & 0xff);
            return out;
        }
        byte[] out = Arrays.copyOf(PrinterConstants.CODE_PAGE_FIELD, PrinterConstants.CODE_PAGE_FIELD.length);
        // b1..b8 are the last eight bytes of the template.
        int first = out.length - 8;
        for (int i = 0; i < 8; i++) {
            // Code page 18 (00010010b) gives "01001000". Bits above 7 are lost.
            out[first + i] = (byte) (((codePage >> i) & 1) == 1 ? '1' : '0');
        }
        return out;
    }

    /**
     * The eight '0'/'1' digits of a memory switch reply (bit 0 first), as the code page number in
     * decimal: the inverse of encodeCodePage(codePage, false).
     */
    public static String decodeCodePage(byte[] bits) {
        int codePage = 0;
        // At most eight bytes are read; a shorter array leaves the high bits 0. Any byte other
        // than '1' counts as 0.
        for (int i = 0; i < bits.length && i < 8; i++) {
            if (bits[i] == '1') {
                codePage |= 1 << i;
            }
        }
        return String.valueOf(codePage);
    }
}
