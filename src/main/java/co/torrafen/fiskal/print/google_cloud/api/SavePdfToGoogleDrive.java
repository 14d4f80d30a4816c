/*
 * Uploads a PDF print job to Google Drive as a new file. One constructor renders the lines to PDF
 * text with GoogleApiService.getPdf, the other takes ready PDF content, and both store their
 * arguments through parametri. getResponse then builds a Drive client from the stored credential
 * and creates the file, reporting the outcome in a SavePdfToGoogleDriveResponse.
 */
package co.torrafen.fiskal.print.google_cloud.api;

import co.torrafen.fiskal.printer_devices.GoogleCloudPrinter;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.util.List;

public class SavePdfToGoogleDrive {
    private GoogleCloudPrinter printer;
    private String jobTitle;
    private Credential credential;
    private String pdfContent;

    public SavePdfToGoogleDrive(GoogleCloudPrinter printer, String jobTitle, List<String> contentToPrint, Credential credential) {
        pdfContent = GoogleApiService.getPdf(printer, contentToPrint);
        parametri(printer, jobTitle, pdfContent, credential);
    }

    private void parametri(GoogleCloudPrinter printer, String jobTitle, String pdfContent, Credential credential) {
        this.jobTitle = jobTitle;
        this.printer = printer;
        this.pdfContent = pdfContent;
        this.credential = credential;
    }

    /**
     * Failures are not thrown: any exception is caught and returned with success false and its
     * message, so callers must check success.
     */
    public SavePdfToGoogleDriveResponse getResponse() throws Exception {
        SavePdfToGoogleDriveResponse responseObject = new SavePdfToGoogleDriveResponse();
        try {
            Drive drive = new Drive.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), credential).build();
            File file = new File();
            // The job title names the file with .pdf appended and also becomes its description;
            // for example, title Receipt gives file Receipt.pdf.
            file.setName(jobTitle + ".pdf");
            file.setDescription(jobTitle);
            file.setMimeType("application/pdf");
// File's content.
            ByteArrayContent mediaContent = new ByteArrayContent("application/pdf", pdfContent.getBytes());
// Send the request to the API.

            drive.files().create(file, mediaContent).execute();
            // Reached only if the create call returned without throwing.
            responseObject.success=true;
        } catch (Exception ex) {
            responseObject.success=false;
            responseObject.message=ex.getMessage();
        }
        return responseObject;
    }

    public SavePdfToGoogleDrive(GoogleCloudPrinter printer, String jobTitle, String pdfContent, Credential credential) {
        parametri(printer, jobTitle, pdfContent, credential);
    }


}
