package app.printer.sdk.util;

public final class ValueCodec {

    private ValueCodec() {
    }

    /** The ASCII hex digits of a reply field as a number; spaces and NULs are skipped. */
    public static int decodeHex(byte[] digits) {
        int value = 0;
        for (byte b : digits) {
            // Upper and lower case digits both count; any other byte is skipped.
            int d = Character.digit((char) (b & 0xff), 16);
            if (d >= 0) {
                // "1A" gives 26. With more than eight digits, the first ones are shifted out of
                // the int.
                value = (value << 4) | d;
            }
        }
        return value;
    }

    /** The ASCII decimal digits of a reply field as a number; spaces and NULs are skipped. */
    public static int decodeDecimal(byte[] digits) {
        int value = 0;
        for (byte b : digits) {
            if (b >= '0' && b <= '9') {
                // There is no overflow check: more than nine digits can wrap.
                value = value * 10 + (b - '0');
            }
        }
        return value;
    }

    /**
     * Function 5 (set customized values) after GS ( E, nine bytes: pL pH fn, then setting number
     * first = primary and first + 1 = secondary, each as nL nH.
     */
    public static byte[] encodeSettings(int first, int primary, int secondary) {
        // Only the low byte of first and first + 1 is sent. Primary 300 gives nL 2Ch, nH 01h.
        return new byte[]{
                0x07, 0x00, 0x05,
                (byte) first, (byte) (primary & 0xff), (byte) ((primary >> 8) & 0xff),
                (byte) (first + 1), (byte) (secondary & 0xff), (byte) ((secondary >> 8) & 0xff)
        };
    }
}
