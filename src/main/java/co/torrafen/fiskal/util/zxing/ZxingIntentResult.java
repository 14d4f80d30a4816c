package co.torrafen.fiskal.util.zxing;

/**
 * The result of a barcode scan: the scanned text and the name of its barcode format.
 */
public final class ZxingIntentResult {

    private final String contents;
    private final String formatName;

    /**
     * Only parseActivityResult creates results, and both values are null for a cancelled scan.
     */
    ZxingIntentResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    /**
     * Null when the scan was cancelled or returned no data.
     */
    public String getContents() {
        return contents;
    }

    @Override
    public String toString() {
        return "Format: " + formatName + "\nContents: " + contents;
    }
}
