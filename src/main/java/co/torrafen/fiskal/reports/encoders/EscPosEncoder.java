/*
 * Turns report lines into ESC/POS-style byte strings held in Java Strings. The header sends the
 * init and codepage sequences, and formatItem wraps each item's fitted text in the bold or
 * double-size on/off pairs. A QR line becomes one of three things chosen by the model: a short
 * OCOM prefix followed by the raw text, a Base64 block of QR commands for ESCPOS, or, for any
 * other model, a raster image drawn from a generated QR bitmap. The command arrays are
 * per-instance fields that the constructor and encodeText overwrite in place.
 */
package co.torrafen.fiskal.reports.encoders;

import android.graphics.Bitmap;
import android.util.Base64;

import co.torrafen.fiskal.fiskalizacija.si.FiskalCertificateSi;
import co.torrafen.fiskal.printer_devices.PrinterDevice;
import co.torrafen.fiskal.reports.ReportLineItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Name         EscPosEncoder.java
 * Description  Encode report lines to esc-pos commands
 */

public class EscPosEncoder extends ReportLineEncoder {

    byte [] initCommand = new byte [] {0x1b, 0x40};
    /**
     * The constructor overwrites the third byte according to the chosen codepage.
     */
    byte [] codepageCommand = new byte [] {0x1b, 0x74, 0x12};

    byte [] boldOn = new byte [] {0x1b, 0x45, 0x01};
    byte [] boldOff = new byte [] {0x1b, 0x45, 0x00};

    byte [] doubleSizeOn = new byte [] {0x1d, 0x21, 0x01};
    byte [] doubleSizeOff = new byte [] {0x1d, 0x21, 0x00};


    byte [] qrModelCommand    = new byte [] { 0x1d, 0x28, 0x6b, 0x03, (byte) 0x00, 0x31, 0x43, 0x04 };
    byte [] qrSizeCommand     = new byte [] { 0x1d, 0x28, 0x6b, 0x03, (byte) 0x00, 0x31, 0x45, 0x31 };
    /**
     * Bytes 3 and 4 are placeholders; encodeText overwrites them with the data length, low byte
     * first, before each use.
     */
    byte [] qrDataHeader      = new byte [] { 0x1d, 0x28, 0x6b, (byte) 0xff, (byte) 0xff, 0x31, 0x50, 0x30 };
    byte [] qrPrintCommand    = new byte [] { 0x1d, 0x28, 0x6b, 0x03, (byte) 0x00, 0x31, 0x51, 0x30 };

    byte [] logoHeader = new byte [] { 0x1d, 0x2f, 0x6b, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00 };

    private String model;

    public static final String MODEL_OCOM = "OCOM";
    public static final String MODEL_ESCPOS = "ESCPOS";

    public EscPosEncoder(int width, int codepage, String model) {
        super(width);
        this.model = model;

        // An out-of-range index falls back to CP852, so values()[codepage] cannot throw; for
        // example, -1 or values().length both select CP852.
        if (codepage < 0 || codepage >= PrinterDevice.Codepage.values().length) {
            codepage = PrinterDevice.Codepage.CP852.ordinal();
        }

        // A Codepage constant not listed here keeps the initial byte 0x12, which is the value
        // CP852 writes.
        switch (PrinterDevice.Codepage.values()[codepage]) {
            case CP1250: this.codepageCommand[2] = 45; break;
            case CP852:  this.codepageCommand[2] = 18; break;
            case CP437:  this.codepageCommand[2] = 0; break;
            case CP858:  this.codepageCommand[2] = 19; break;
            case CP8859_2: this.codepageCommand[2] = 39; break;
        }
    }


    /**
     * Cuts the bitmap into stripes 24 dots high. Each stripe is a header carrying the width, then
     * three bytes per column, each packing 8 vertical pixels with the top pixel in the highest
     * bit. It returns BASE64_PREFIX plus single-line Base64, or the exception message on failure.
     */
    private CharSequence encodeBitmap(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Rounds the stripe count up; for example, a height of 50 gives 2 full stripes plus 1.
        int lotsOfStrips = bitmapHeight / 24;
        if (bitmapHeight % 24 > 0) {
            lotsOfStrips += 1;
        }

        int pixelBuffer[] = new int[24 * bitmapWidth * lotsOfStrips];

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // The width is split into a low and a high byte; for example, 300 gives 44 and 1.
        byte[] imgHeader = new byte[]{0x1b, 0x2a, 33, (byte) (bitmapWidth % 256), (byte) (bitmapWidth / 256)};

        try {
            bitmap.getPixels(pixelBuffer, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

            stream.write(new byte[] {0x1b, 0x33, 24}); //set line spacing to 24 dots

            for (int i = 0; i < bitmapHeight; i += 24) {
                stream.write(imgHeader);

                for (int j = 0; j < bitmapWidth; j++) {
                    byte output = 0;
                    for (int k = 0; k < 24; ++k) {
                        // output is not reset between a column's three bytes; eight further shifts
                        // push the earlier bits out of the byte, so each written byte holds only
                        // its own 8 pixels.
                        output <<= 1;
                        // Any pixel other than exact opaque white prints; rows past the bitmap's
                        // height in the last stripe stay 0, which is blank.
                        if ((i + k) < bitmapHeight && pixelBuffer[(i + k) * bitmapWidth + j] != 0xFFFFFFFF) output |= 1; // good to print!

                        if (k % 8 == 7) {
                            stream.write(output);
                        }
                    }
                }

                // Ends the stripe so the next one starts a line below it, using the 24-dot spacing
                // set above.
                stream.write('\n');
            }

            // Base64.DEFAULT inserts line breaks; removing them keeps the payload on a single row
            // string.
            return BASE64_PREFIX + Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT).replaceAll("\n", "");

        } catch(Exception e) {
            Timber.e(e);
            // On failure the message text is returned and ends up in the output as ordinary line
            // content.
            return e.getMessage();
        }
    }


    @Override
    public CharSequence formatItem(ReportLineItem item) {

        StringBuilder tmp = new StringBuilder();
        byte stylePre [] = null;
        byte stylePost[] = null;

        // h1 and h2 both map to double size; italic and any other style get no sequence and print
        // plain.
        switch (item.getStyle()) {
            case h1:
                stylePre = doubleSizeOn;
                stylePost = doubleSizeOff;
                break;
            case h2:
                stylePre = doubleSizeOn;
                stylePost = doubleSizeOff;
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
    protected String encodeText(String text){

        // Any model value other than the two constants, including null, falls through to the
        // raster path at the end.
        if (MODEL_OCOM.equals(model)) {

            // The length is cast to one byte, so it holds text.length() modulo 256; for example,
            // 300 characters give 44.
            return new String(new byte[] {0x1f, 0x1c, 0x6, 0x1, (byte) text.length(), 0x0}) + text;

        } else if (MODEL_ESCPOS.equals(model)) {

            // data length plus the three bytes that follow the length field
            int qrDataLen = text.length() + 3;
            // For example, 100 characters give 103, written as bytes 103 and 0.
            qrDataHeader[3] = (byte) (qrDataLen % 256);
            qrDataHeader[4] = (byte) (qrDataLen / 256);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {

                stream.write(logoHeader);
                stream.write(qrModelCommand);
                stream.write(qrSizeCommand);
                stream.write(qrDataHeader);
                // The header length counts characters, which matches the written byte count only
                // when each character encodes to one byte.
                stream.write(text.getBytes());
                stream.write(qrPrintCommand);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // As in encodeBitmap, line breaks are removed from this Base64 output.
            return BASE64_PREFIX + Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT).replaceAll("\n", "");
        }

        // Draws the QR code as a Bitmap and sends it as the raster image from encodeBitmap.
        return encodeBitmap(FiskalCertificateSi.createQrCode(text)).toString();
    }

    @Override
    public String getHeader() {
        // encodeAll puts this first in the pages, so the printer is initialised before any row.
        return new String(initCommand) + new String(codepageCommand);
    }

    @Override
    public String getFooter() {
        // Two blank lines after the last row.
        return "\r\n\r\n";
    }

    @Override
    String getLineEnd() {
        return "\r\n";
    }
}
