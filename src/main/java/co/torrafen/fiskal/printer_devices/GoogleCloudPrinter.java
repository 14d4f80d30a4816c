/*
 * Delivers reports as PDF files to Google Drive instead of a physical printer, using a PdfEncoder
 * and a stored OAuth credential. printInBackground runs the upload on a single background thread,
 * one PDF per copy. It reports each copy's outcome to the caller's Handler as a WHAT_OK or
 * WHAT_ERROR message, and for receipts it also raises the issued-copy count. sendToDevice is the
 * synchronous path, which uploads lines that are already encoded. Both paths go through
 * saveToDrive.
 */
package co.torrafen.fiskal.printer_devices;

import android.os.Handler;
import android.os.Message;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.print.google_cloud.api.SavePdfToGoogleDrive;
import co.torrafen.fiskal.print.google_cloud.api.SavePdfToGoogleDriveResponse;
import co.torrafen.fiskal.reports.encoders.PdfEncoder;
import co.torrafen.fiskal.reports.fiskalreports.RacunReport;
import co.torrafen.fiskal.reports.fiskalreports.ReportBase;

import com.google.api.client.auth.oauth2.Credential;

import java.util.List;
import java.util.concurrent.Executors;

public class GoogleCloudPrinter extends PrinterDevice {

    private Credential credential;

    protected GoogleCloudPrinter(Printeri printerSettings, Credential credential) {
        super(printerSettings, new PdfEncoder(printerSettings.getLineWidth()));
        this.credential = credential;
    }

    @Override
    public void printInBackground(final ReportBase report, final int copies, final Handler callback) {
        // The executor is created once and then reused, so later jobs queue behind earlier ones on
        // the same thread.
        if(executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Each copy is encoded and uploaded on its own; for example, copies 3 gives three
                // files and three callback messages.
                for(int i=0; i<copies; i++) {
                    try {
                        // generate print lines
                        List<String> lines = encodeLines(report.createLines());
                        SavePdfToGoogleDriveResponse response = saveToDrive(report.getTitle(), lines);
                        // An unsuccessful response is turned into an exception, so the same catch
                        // handles it as any other failure.
                        if (!response.success) {
                            throw new FiskalException(FiskalApplicationBase.getStringResource(R.string.errGreska_prilikom_ispisa_na_gcp_) + response.message);
                        }
                        if (callback != null) {
                            Message msg = callback.obtainMessage();
                            // 1 = success
                            msg.what = WHAT_OK;
                            msg.obj = new FiskalException(response.message);
                            msg.sendToTarget();
                        }
                        if(report instanceof RacunReport) {
                            Racuni racuni = ((RacunReport)report).getRacuni();
                            // After each successful upload of a receipt, its copy count is increased
                            // and saved, so printing n copies advances it by n.
                            racuni.setIzdanihKopija(racuni.getIzdanihKopija()+1);
                            racuni.update();
                        }
                    }
                    catch(Exception e) {
                        // Failures are caught per copy, so one failed upload does not stop the
                        // remaining copies, and the exception itself becomes the message object.
                        e.printStackTrace();
                        if (callback != null) {
                            Message msg = callback.obtainMessage();
                            // 2 = error
                            msg.what = WHAT_ERROR;
                            msg.obj = e;
                            msg.sendToTarget();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds an upload task for the given title and lines with the stored credential, and returns
     * the task's response.
     */
    SavePdfToGoogleDriveResponse saveToDrive(String title, List<String> lines) throws Exception {
        SavePdfToGoogleDrive saveTask = new SavePdfToGoogleDrive(this, title, lines, credential);
        return saveTask.getResponse();
    }

    @Override
    public void sendToDevice(String printerAddress, List<String> list, int copies, int lowerLines) throws Exception {
        for(int i=0; i<copies; i++) {
            // Here the printerAddress argument is used as the file title. A failure on any copy
            // stops the loop and propagates, while copies uploaded earlier remain.
            SavePdfToGoogleDriveResponse response = saveToDrive(printerAddress, list);
            if (!response.success) {
                throw new FiskalException(FiskalApplicationBase.getStringResource(R.string.errGreska_prilikom_ispisa_na_gcp_) + response.message);
            }
        }
    }
}
