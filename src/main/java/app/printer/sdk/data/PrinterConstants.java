package app.printer.sdk.data;

/**
 * ESC/POS user setting commands (GS ( E) as PrinterHandler sends them. The printer answers them
 * with: 37h 20h 00h (setting mode entered), 37h 21h b1..b8 00h (a memory switch, eight ASCII
 * digits) and 5Fh ... 00h (GS I information).
 */
public final class PrinterConstants {

    /**
     * Holds only constants. The arrays are shared, so code that needs changed bytes copies them
     * first, as ByteCodec.encodeCodePage does, and the templates stay as written. RAW_TRAILER is
     * the same array object as COMMAND_SUFFIX, so a change to one is seen through both. Lengths
     * matter: pL pH in each template count the bytes after them.
     */
    private PrinterConstants() {
    }

    /** GS ( E: the prefix of every user setting function. */
    public static final byte[] FIELD_PREFIX = {0x1D, 0x28, 0x45};

    /**
     * Function 3 (change memory switch 8, the code page switch) after FIELD_PREFIX: pL pH fn a
     * b1..b8. ByteCodec.encodeCodePage(cp, false) fills b1..b8 ('0'/'1', bit 0 first).
     */
    public static final byte[] CODE_PAGE_FIELD = {0x0A, 0x00, 0x03, 0x08,
            '2', '2', '2', '2', '2', '2', '2', '2'};

    /** Function 5 after FIELD_PREFIX: customized value 74h (code page source) = 1 (memory switch). */
    public static final byte[] CODE_PAGE_SELECT = {0x04, 0x00, 0x05, 0x74, 0x01, 0x00};

    /** NUL closing a settings block; the printer ignores it outside a command. */
    public static final byte[] COMMAND_END = {0x00};

    /** GS ( E 04 00 02 "OUT" (function 2, written whole): end user setting mode. */
    public static final byte[] COMMAND_SUFFIX = {0x1D, 0x28, 0x45, 0x04, 0x00, 0x02, 0x4F, 0x55, 0x54};

    /** Function 5 after FIELD_PREFIX: customized value 75h (font download follows) = 1. */
    public static final byte[] FONT_DOWNLOAD_HEADER = {0x04, 0x00, 0x05, 0x75, 0x01, 0x00};

    /**
     * Function 5 after FIELD_PREFIX: customized value 76h (code page of the downloaded font) = nL nH.
     * ByteCodec.encodeCodePage(cp, true) fills nL nH.
     */
    public static final byte[] FONT_CODE_PAGE_FIELD = {0x04, 0x00, 0x05, 0x76, 0x00, 0x00};

    /**
     * GS ( E pL: followed by pH fn a b1..b8 (the code page switch, ByteCodec.encodeCodePage(cp,
     * false) without its pL) and the eight digits of the next switch read back before; pL = 18.
     */
    public static final byte[] RAW_HEADER = {0x1D, 0x28, 0x45, 0x12};

    /** Ends the raw switch write: the same end of user setting mode as COMMAND_SUFFIX. */
    public static final byte[] RAW_TRAILER = COMMAND_SUFFIX;

    /** GS ( E 03 00 01 "IN": start user setting mode, answered with 37h 20h 00h. */
    public static final byte[] SETTINGS_QUERY = {0x1D, 0x28, 0x45, 0x03, 0x00, 0x01, 0x49, 0x4E};

    /** GS I 43h: transmit the printer name, answered with 5Fh name 00h (for example "_SRP-F310\0"). */
    public static final byte[] START_COMMAND = {0x1D, 0x49, 0x43};
}
