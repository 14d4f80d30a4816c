/*
 * Renders a report as an HTML page. The header opens the document and a centred div, and each row
 * is wrapped in its own pre block through the line start and end hooks. Items become spans with
 * inline CSS chosen by style, '-' and '=' rules become hr elements sized in em, and QR data
 * becomes an inline PNG data URI.
 */
package co.torrafen.fiskal.reports.encoders;

import android.graphics.Bitmap;
import android.util.Base64;

import co.torrafen.fiskal.fiskalizacija.si.FiskalCertificateSi;
import co.torrafen.fiskal.reports.ReportLineItem;

import java.io.ByteArrayOutputStream;

/**
 * Name         HtmlEncoder.java
 * Description  Encode report items as html
 */

public class HtmlEncoder extends ReportLineEncoder {


    public HtmlEncoder(int width) {
        super(width);
    }

    /**
     * Encodes the bitmap as PNG and places it in a fixed 125px image tag; the line breaks from
     * Base64.DEFAULT are left inside the src value.
     */
    private CharSequence encodeBitmap(Bitmap bitmap) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        return "<img " +
                "height='125px' width='125px' " +
                "src=\"data:image/png;base64," + Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)+
                "\" " +
            "alt=\"image.png\"" +
                "/>";
    }

    @Override
    public CharSequence formatItem(ReportLineItem item) {

        StringBuilder tmp = new StringBuilder();

        String style = "";

        // h1 gets only a background with no bold; styles not listed leave an empty style
        // attribute.
        switch (item.getStyle()) {
            case h1: style = "background-color:darkgray; "; break;
            case h2: style = "font-weight:bold; background-color:gainsboro;"; break;
            case bold: style = "font-weight:bold; "; break;
            case italic: style = "font-style:italic;"; break;
        }

        tmp.append("<span style='");
        tmp.append(style);
        tmp.append("'>");
        tmp.append(item.getFitted());
        tmp.append("</span>");

        return tmp;
    }

    @Override
    protected String encodeText(String text){
        return encodeBitmap(FiskalCertificateSi.createQrCode(text)).toString();
    }

    @Override
    public CharSequence drawRule(char ch, int width) {

        // Treated as em per character; for example, a width of 40 gives an hr width of 24.4em.
        double fontWidth = 0.61;
        double rowWidth = width * fontWidth;
        String tmp = null;

        switch (ch) {
            case '-' : tmp = "<hr color='#fff' style='border-bottom: 1px double;" +
                    "width:" + rowWidth + "em;'/>"; break;
            case '=' : tmp = "<hr color='#fff' style='border-bottom: 2px double;" +
                    "width:" + rowWidth + "em;'/>"; break;

            // Other characters fall back to repeating the character across the width.
            default: return super.drawRule(ch, width);
        }

        return tmp;
    }

    @Override
    String getLineStart() {
        // Each row is its own pre block, so the spaces in the fitted text are kept; the header
        // sets the pre margin.
        return "<pre>";
    }

    @Override
    String getLineEnd() {
        return "</pre>";
    }

    @Override
    public String getHeader() {

        return "<html><head>" +
                "<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>" +
                "<style type='text/css'>" +
                    "pre{ margin:2px; } " +
                "</style></head><body><div style='text-align:center;'>";
    }

    @Override
    public String getFooter() {
        return "</div></body></html>";
    }
}
