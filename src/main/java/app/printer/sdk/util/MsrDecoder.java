package app.printer.sdk.util;

import java.util.Arrays;

/**
 * Card data from the magnetic stripe reader: FS track1 FS track2 FS track3 CR, where FS is 1Ch,
 * CR is 0Dh and each track is printable ASCII (empty when the card has no such track). Bytes after
 * the CR are ignored, so a reused read buffer may be passed whole.
 */
public final class MsrDecoder {

    private static final byte FS = 0x1C;
    private static final byte CR = 0x0D;

    private byte[][] tracks = emptyTracks();

    public MsrDecoder() {
    }

    /** Returns true and keeps the three tracks when data is a card swipe; false otherwise. */
    public boolean parse(byte[] data) {
        // Cleared first, so a failed parse never leaves the tracks of an earlier card.
        tracks = emptyTracks();
        // The shortest swipe is FS FS FS CR, which gives three empty tracks.
        if (data == null || data.length < 4 || data[0] != FS) {
            return false;
        }
        byte[][] found = new byte[3][];
        int track = 0;
        int start = 1;
        for (int i = 1; i < data.length; i++) {
            byte b = data[i];
            if (b == FS || b == CR) {
                // Two separators in a row give an empty track.
                found[track] = Arrays.copyOfRange(data, start, i);
                track++;
                start = i + 1;
                if (b == CR) {
                    // A CR before three tracks have ended means the data is incomplete.
                    if (track != 3) {
                        return false;
                    }
                    tracks = found;
                    return true;
                }
                // A fourth FS would start a fourth track.
                if (track == 3) {
                    return false;
                }
            } else if (b < 0x20 || b > 0x7E) {
                // Bytes 80h-FFh are negative as Java bytes, so they fail the first test.
                return false;
            }
        }
        // Data with no CR is never accepted.
        return false;
    }

    /** The three tracks of the last card parsed, each possibly empty; never null. */
    public byte[][] getTracks() {
        return tracks;
    }

    private static byte[][] emptyTracks() {
        return new byte[][]{new byte[0], new byte[0], new byte[0]};
    }
}
