/*
 * Builds Zebra line-print command text. The header sets up the page and font, and each item's
 * spaces are replaced by no-break spaces. formatItem stores the style commands of the row, and
 * getLineStart and getLineEnd write them around it. A QR line becomes a barcode block followed by
 * seven line ends.
 */
package co.torrafen.fiskal.reports.encoders;

import co.torrafen.fiskal.reports.ReportLineItem;

/**
 * Name         ZebraEncoder.java
 * Description  Encode report lines as Zebra printer commands
 */

public class ZebraEncoder extends ReportLineEncoder {

    /**
     * Style commands of the row being built: formatItem sets them, and getLineStart and getLineEnd
     * write them on lines of their own around the row, as the printer reads one command a line.
     */
    private String rowStylePre;
    private String rowStylePost;

    public ZebraEncoder(int width) {
        super(width);
    }

    @Override
    public CharSequence formatItem(ReportLineItem item) {

        StringBuilder tmp = new StringBuilder();
        String stylePre = null;
        String stylePost = null;

        switch (item.getStyle()) {
            case h1:
                stylePre = "! U1 SETLP LC7PT.CPF 0 20\r\n! U1 SETBOLD 1";
                stylePost = "! U1 SETLP LC7PT.CPF 0 20\r\n! U1 SETBOLD 0";
                break;
            case h2:
            case bold:
                stylePre = "! U1 SETBOLD 1";
                stylePost = "! U1 SETBOLD 0";
                break;
        }

        if (stylePre != null) {
            // The last styled item in a row wins; unstyled items leave the stored style unchanged.
            rowStylePre = stylePre;
            rowStylePost = stylePost;
        }

        tmp.append(item.getFitted().toString().replace(' ', '\u00A0'));

        return tmp;
    }

    @Override
    protected String encodeText(String text) {

        String qrInit = String.format("! U1 LMARGIN 115\r\n" +
                "! U1 B QR 100 100 M 2 U 5\r\n" +
                "L0A,%s\r\n" +
                "ENDQR\r\n" +
                "! U1 LMARGIN 0", text);
        StringBuffer out = new StringBuffer(qrInit);

        // With no row style stored, each call gives a bare CRLF; the first call also clears any
        // style left over.
        for (int i = 0; i < 7; i++) {
            out.append(getLineEnd());
        }

        return out.toString();
    }

    @Override
    public String getFooter() {
        return "\r\n\r\n\r\n";
    }

    @Override
    public String getHeader() {
        return "! U1 JOURNAL\r\n" +
                "! U1 PW 416\r\n" +
                "! U1 SETLF 5\r\n" +
                "! U1 SETSP 0\r\n" +
                "! U1 SETLP LC7PT.CPF 0 20\r\n" +
                "! U1 SETBOLD 0\r\n";
    }

    @Override
    String getLineStart() {
        // addLine calls this before getLineEnd, which clears the stored style, so the order
        // matters.
        return rowStylePre == null ? "" : rowStylePre + "\r\n";
    }

    @Override
    String getLineEnd() {
        // Resetting here makes the next row start unstyled unless its items set a style again.
        String end = rowStylePost == null ? "\r\n" : "\r\n" + rowStylePost + "\r\n";
        rowStylePre = null;
        rowStylePost = null;
        return end;
    }

}
