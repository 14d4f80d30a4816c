/*
 * Formats the fiscal identifiers a subclass supplies for display: the OIB masked and grouped, the
 * JIR in groups of five, and the ZKI shortened.
 */
package co.torrafen.fiskal.db;

public abstract class MonetaBase {

    String groupWithSpaces(String numberString, int groupSize) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < numberString.length(); i++) {
            // A space goes before every group start, then trim drops the leading one: "123456789"
            // with size 4 gives "1234 5678 9".
            if (i % groupSize == 0) builder.append(' ');
            builder.append(numberString.charAt(i));
        }

        return builder.toString().trim();
    }

    public String getMaskedOib() {
        String originalOib = getOib();
        StringBuilder newOib = new StringBuilder();
        for (int i = 0; i < originalOib.length(); i++) {
            char nextChar;
            // Only positions 10 to 13 stay visible: "12345678901" becomes "XXXXXXXXXX1", grouped
            // as "XXXX XXXX XX1".
            if (i > 9 && i < 14) {
                nextChar = originalOib.charAt(i);
            } else {
                nextChar = 'X';
            }
            newOib.append(nextChar);
        }

        return groupWithSpaces(newOib.toString(), 4);
    }

    public String getGroupedJir() {
        return groupWithSpaces(getJir(), 5);
    }

    public String getMaskedZki() {
        // Needs a ZKI of at least 19 characters, and returns characters 15 to 18 between two X's.
        return "X" + getZki().substring(15, 19) + "X";
    }

    public abstract String getOib();

    public abstract String getJir();

    public abstract String getZki();

}
