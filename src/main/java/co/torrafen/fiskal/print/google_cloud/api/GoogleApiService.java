/*
 * Builds authorized HTTP requests and renders print lines as PDF text. The constructor keeps the
 * OAuth credential and creates a request factory whose initializer stamps each request with an
 * Authorization header from it. getPdf is static and feeds each line to an InfinitePdfWriter as a
 * decoded bitmap or as escaped, encoded text, returning the writer's string output.
 */
package co.torrafen.fiskal.print.google_cloud.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import co.torrafen.fiskal.print.google_cloud.InfinitePdfWriter;
import co.torrafen.fiskal.printer_devices.GoogleCloudPrinter;
import co.torrafen.fiskal.printer_devices.PrinterDevice;
import co.torrafen.fiskal.reports.encoders.ReportLineEncoder;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;
import java.util.List;

public class GoogleApiService {
    /**
     * Font size passed to InfinitePdfWriter in getPdf.
     */
    private static final int FONT_SIZE = 12;

    private Credential credential;

    public HttpRequestFactory gcpRequestFactory;

    public GoogleApiService(Credential credential) {
        this.credential = credential;
        createRequestFactory();
    }

    private void createRequestFactory() {
        gcpRequestFactory = AndroidHttp.newCompatibleTransport().createRequestFactory(new HttpRequestInitializer() {
            public void initialize(HttpRequest httpRequest) throws IOException {
                HttpHeaders headers = new HttpHeaders();
                // The token is read from the credential each time a request is initialized, so a
                // token updated on the credential applies to later requests.
                headers.setAuthorization("OAuth " + credential.getAccessToken());
                httpRequest.setHeaders(headers);
            }
        });
    }

    public static String getPdf(GoogleCloudPrinter printer, List<String> linesToPrint){
        // Writer sized from the printer's character width, with page dimensions 595 by 842 and
        // FONT_SIZE.
        InfinitePdfWriter w=new InfinitePdfWriter(printer.getSirinaZnakova(), 595, 842, FONT_SIZE);
        for(String lineToPrint : linesToPrint) {
            CharSequence line = lineToPrint;
            // lines starting with '@' carry a two-character prefix that is dropped
            if (lineToPrint.startsWith("@")) {
                line = line.subSequence(2, line.length());
            }
            String text = line.toString();
            // Backslashes are escaped before parentheses: a(b becomes a\(b, while the reverse
            // order would double the added backslash and give a\\(b.
            text = text.replace("\\", "\\\\");
            text = text.replace("(", "\\(");
            text = text.replace(")", "\\)");
            // Escaping runs before this check; the Base64 alphabet has no backslash or
            // parentheses, so the payload after the prefix passes through unchanged.
            if (text.startsWith(ReportLineEncoder.BITMAP_PREFIX)) {
                byte[] onlyDecodedSegment = Base64.decode(text.substring(ReportLineEncoder.BITMAP_PREFIX.length()), Base64.NO_WRAP);
                Bitmap bitmapa = BitmapFactory.decodeByteArray(onlyDecodedSegment, 0, onlyDecodedSegment.length);
                w.addImageLine(bitmapa);
            } else {
                // Text is encoded by PrinterDevice.encodeText with map437, then turned back into a
                // String using the platform default charset.
                String linijaTeksta = new String(PrinterDevice.encodeText(PrinterDevice.map437, text));
                w.addTextLine(linijaTeksta);
            }
        }
        return w.asString();

    }
}
