// STAND-IN: QRGen's Android module (net.glxn.qrgen:android) is not served, so this replaces it for
// the JVM build. Only the members the app calls are here; the QR matrix comes from the base class
// (zxing) and the image is written with javax.imageio instead of android.graphics.Bitmap.
package net.glxn.qrgen.android;

import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import net.glxn.qrgen.core.AbstractQRCode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class QRCode extends AbstractQRCode
{
    protected final String text;

    protected QRCode(String text)
    {
        this.text = text;
        qrWriter = new com.google.zxing.qrcode.QRCodeWriter();
    }

    public static QRCode from(String text)
    {
        return new QRCode(text);
    }

    @Override
    public File file()
    {
        try {
            File file = createTempFile();
            writeToFile(file);
            return file;
        } catch (Exception e) {
            throw new RuntimeException("Failed to create QR image from text due to underlying exception", e);
        }
    }

    @Override
    public File file(String name)
    {
        try {
            File file = createTempFile(name);
            writeToFile(file);
            return file;
        } catch (Exception e) {
            throw new RuntimeException("Failed to create QR image from text due to underlying exception", e);
        }
    }

    private void writeToFile(File file) throws IOException, WriterException
    {
        try (OutputStream out = new FileOutputStream(file)) {
            writeToStream(out);
        }
    }

    @Override
    protected void writeToStream(OutputStream stream) throws IOException, WriterException
    {
        BitMatrix matrix = createMatrix(text);
        int w = matrix.getWidth(), h = matrix.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Modules are always black on white here, whereas QRGen's Android module draws
                // them in the colours set with withColor.
                image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ImageIO.write(image, imageType.toString(), stream);
    }
}
