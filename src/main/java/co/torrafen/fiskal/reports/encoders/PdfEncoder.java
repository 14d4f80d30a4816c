/*
 * Passes each item's fitted text through unchanged and turns QR lines into a PNG marked with
 * BITMAP_PREFIX and encoded as unwrapped Base64. It keeps the base class's empty header, footer
 * and line hooks, so rows hold only their text.
 */
package co.torrafen.fiskal.reports.encoders;

import android.graphics.Bitmap;
import android.util.Base64;

import co.torrafen.fiskal.fiskalizacija.si.FiskalCertificateSi;
import co.torrafen.fiskal.reports.ReportLineItem;

import java.io.ByteArrayOutputStream;

/**
 * Name         PdfEncoder.java
 * Description  Encode report lines as PDF image
 */

public class PdfEncoder extends ReportLineEncoder {

    public PdfEncoder(int width){
        super(width);
    }

    private CharSequence encodeBitmap(Bitmap bitmap) {

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            // NO_WRAP keeps the whole image payload on one row string.
            return BITMAP_PREFIX + Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the exception message becomes the row content.
            return e.getMessage();
        }
    }

    @Override
    CharSequence formatItem(ReportLineItem item) {
        return item.getFitted();
    }

    @Override
    protected String encodeText(String text){
        return encodeBitmap(FiskalCertificateSi.createQrCode(text)).toString();
    }
}
