/*
 * Sends a fiscalised invoice to a chosen destination: a configured printer, an email app or an SMS
 * app. print builds one RacunReport from the invoice and the preferences, then branches on the
 * RacunOdrediste value. For a printer, printToPrinter loads the printer row by its numeric id and
 * starts a background job; email and SMS hand the report to another app through an Intent. Errors
 * from a destination are shown to the user rather than thrown. Once the report exists, one more
 * copy goes to the second default printer whichever destination ran.
 */
package co.torrafen.fiskal.fiskalizacija;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.LicencaException;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.printer_devices.PrintJobFinishedHandler;
import co.torrafen.fiskal.printer_devices.PrinterDevice;
import co.torrafen.fiskal.reports.encoders.HtmlEncoder;
import co.torrafen.fiskal.reports.fiskalreports.RacunReport;
import co.torrafen.fiskal.util.Common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class RacunIspisNakonFiskalizacije {
    private final DaoSession daoSession;
    private final Racuni racuni;

    private final Context context;
    private final FiskalPreferences preferences;
    public RacunIspisNakonFiskalizacije(Context context, DaoSession daoSession, Racuni racuni) {
        this.context = context;
        this.daoSession = daoSession;
        this.racuni = racuni;

        // Read once here and shared by every method for subjects, printer ids and copy counts.
        this.preferences = FiskalPreferences.getInstance(context);
    }

    /**
     * Encodes the report lines as HTML at width 80 and writes them to a temporary .html file in
     * the cache directory. It then starts an ACTION_SEND intent with that file attached as a
     * content URI and the subject taken from preferences, which is empty when unset.
     */
    private void sendEmail(RacunReport report) throws FiskalException {
        HtmlEncoder e = new HtmlEncoder(80);
        List<String> lines = e.encodeAll(report.createLines());

        final Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, preferences.getString(R.string.RacunActivity_racun_subject, ""));
        // The recipient is filled in only when the invoice has a partner with a non-empty email;
        // otherwise the user types it in the mail app.
        if (racuni.getPartner() != null && !TextUtils.isEmpty(racuni.getPartner().getEmail()))
            i.putExtra(Intent.EXTRA_EMAIL, new String[] { racuni.getPartner().getEmail() });

        try {
            final File cacheDirectory = Common.getCacheDirectory(context);
            // createTempFile picks a unique name on each call, so earlier attachments are not
            // overwritten.
            final File html = File.createTempFile(context.getString(R.string.RacunActivity_racun_attachment_prefix), ".html", cacheDirectory);
            final FileWriter out = new FileWriter(html);
            for (String line : lines) {
                out.append(line);
            }
            out.close();
            i.putExtra(Intent.EXTRA_STREAM, FiskalApplicationBase.getUriForFile(context, html));
            i.setType("text/html");
            // the context may be the application (fiscalisation), not an activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(i);
        } catch (IOException e1) {
            // The IO failure is wrapped so that print catches it and shows it like any other
            // destination error.
            throw new FiskalException(e1);
        }

    }

    /**
     * Checks that an SMS app exists before building the text, so a device without one gets a
     * readable error. It opens the bare "sms:" URI, so no recipient is set, and passes the text as
     * sms_body.
     */
    private void sendSms(RacunReport report) throws FiskalException {
        if (!Common.hasSmsApp(context))
            throw new FiskalException(context.getString(R.string.errOvaj_uredaj_nema_mogucnost_slanja_sms_poruka));

        final String messageBody = report.toSmsText();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("sms_body", messageBody);
            intent.setData(Uri.parse("sms:"));

            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            throw new FiskalException(ex);
        } catch (IllegalStateException ex) {
            // This case is shown here and not rethrown, unlike the missing-activity case above.
            Common.showError(context, ex);
        }

    }

    public void print(RacunOdrediste odrediste, String printerId) {
        // Starts as null so the finally block can tell whether the report was built; if the
        // RacunReport constructor throws, no second-printer copy is made.
        RacunReport report = null;
        try {
            report = new RacunReport(context.getResources(), preferences, racuni);

            switch (odrediste) {
                case PRINTER1:
                    // An explicit printerId wins; null falls back to the default invoice printer
                    // from preferences.
                    if (printerId == null) printerId = preferences.getString(R.string.key_default_printer_racuna, null);
                    if (TextUtils.isEmpty(printerId)) {
                        Toast.makeText(context, context.getString(R.string.Fiskalizacija_nijePodesenPisac_toast), Toast.LENGTH_SHORT).show();
                    } else {
                        // The copy count comes from the invoice's Npu when set, otherwise from the
                        // key_broj_kopija preference parsed from text. For example, with no Npu
                        // and the preference "2", two copies print.
                        printToPrinter(report, printerId, (racuni.getNpu() == null ? Integer.parseInt(preferences.getString(R.string.key_broj_kopija, "1")) : racuni.getNpu().getBrojKopija()));
                    }
                    break;

                case EMAIL:
                    sendEmail(report);
                    break;

                case SMS:
                    sendSms(report);
                    break;

            }
        } catch (FiskalException e) {
            Common.showError(context, e);
        } catch (LicencaException e) {
            Common.showError(context, e);
        } finally {
            // a single copy always also goes to the second default printer, if one is set
            String printerId2 = preferences.getString(R.string.key_default_printer_racuna2, null);
            if (report != null && !TextUtils.isEmpty(printerId2)) {
                try {
                    printToPrinter(report, printerId2, 1);
                } catch (Exception e) {
                    Common.showError(context, e);
                }
            }
        }
    }

    /**
     * printerId must hold a decimal long, the key of the printer row. printInBackground returns
     * before printing ends, and the PrintJobFinishedHandler receives the device and the report.
     * PrinterException is wrapped as FiskalException, while LicencaException passes through
     * unchanged.
     */
    protected void printToPrinter(RacunReport report, String printerId, int brojKopija) throws FiskalException, LicencaException {
        try {
            long printeriId = Long.parseLong(printerId);

            Printeri printer = daoSession.getPrinteriDao().load(printeriId);
            PrinterDevice device = PrinterDevice.create(context, printer);

            device.printInBackground(report, brojKopija, new PrintJobFinishedHandler(context, daoSession, device, report));
        } catch (PrinterDevice.PrinterException e) {
            throw new FiskalException(e);
        } catch (LicencaException e) {
            throw e;
        }
    }

    /**
     * print has no case for PITAJ_SVAKI_PUT, so passed this value it only builds the report and
     * makes the second-printer copy.
     */
    public enum RacunOdrediste {
        PITAJ_SVAKI_PUT,
        PRINTER1,
        EMAIL,
        SMS,
    }
}
