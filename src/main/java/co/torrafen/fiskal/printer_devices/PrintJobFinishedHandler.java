/*
 * Receives the outcome of a print job as a Message and acts on it. A WHAT_ERROR message saves the
 * report as a pending print job. For printers other than Google Drive, it also posts a
 * notification whose tap hands the job back to PrintSpooler. Any other message records a receipt
 * copy for receipt reports, notifies for the Google Drive printer type, and restarts PrintSpooler
 * for that driver type. showNotification is static and takes everything it uses as arguments.
 */
package co.torrafen.fiskal.printer_devices;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.KopijeRacuna;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.print.PrintSpooler;
import co.torrafen.fiskal.reports.fiskalreports.RacunReport;
import co.torrafen.fiskal.reports.fiskalreports.ReportBase;
import co.torrafen.fiskal.util.Common;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.greenrobot.dao.AbstractDao;

public class PrintJobFinishedHandler extends Handler {

    private Context context;
    private PrinterDevice printer;
    ReportBase report;
    private DaoSession session;

    /**
     * A new print job notification will be created/shown when a print job is finished,
     * if it was unsuccessful (to redo), or if it is from google cloud printer type
     * which works in asynchronous mode
     */
    public PrintJobFinishedHandler(Context context, DaoSession session, PrinterDevice printer, ReportBase report) {
        this.printer = printer;
        this.report = report;
        this.context = context;
        this.session = session;
    }

    /**
     * When e2 is null it builds a success notification that opens BlagajnaActivity; otherwise the
     * exception message becomes the subtext, and a tap starts PrintSpooler with the job id.
     */
    public static void showNotification(Context context, Exception e2, PrinterDevice printer, Long jobId)
    {
        Intent i = null;

        // Get notification manager
        NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Build the notification
        String title = printer != null? printer.getName() : context.getString(R.string.PrintJobFinishedHandler_nepoznati_pisac_notification);
        String message = "";
        String subject = "";
        PendingIntent startActivityIntent = null;

        if (e2 == null) {
            message = context.getString(R.string.PrintJobFinishedHandler_ispisUspjesnoDovrsen_message_notification);
            i = new Intent();
            String pkgName = context.getPackageName();
            // The activity class name is built at runtime from the package name plus
            // BlagajnaActivity.
            i.setComponent(new ComponentName(pkgName, String.format("%s.BlagajnaActivity", pkgName)));
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the activity and removes any
            // activities above it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityIntent = PendingIntent.getActivity(
                    context,
                    0,
                    i,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            message = context.getString(R.string.PrintJobFinishedHandler_ispisNeuspjesan_message_notification);
            subject = e2.getMessage();
            i = new Intent(context, PrintSpooler.class);
            i.putExtra(PrintSpooler.EXTRA_ID_JOB, jobId);
            // FLAG_CANCEL_CURRENT cancels an earlier pending intent with request code 0, so only
            // the newest intent and its job id are used.
            startActivityIntent = PendingIntent.getService(
                    context,
                    0,
                    i,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
        builder.setSmallIcon(R.drawable.ic_stat_printer);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setSubText(subject);
        builder.setAutoCancel(true);
        // On Android 8 and later, the notification appears only if a channel with this id exists.
        builder.setChannelId("fiskalphone_notification_channel_1");
        builder.setContentIntent(startActivityIntent);

        // The fixed id 2 means each new notification replaces the previous one instead of
        // stacking.
        mNM.notify(2, builder.build());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // This cast happens before the branch; on the success path the value goes unused.
        Exception e2 = (Exception)msg.obj;

        // 2 = print job failed
        if (msg.what == PrinterDevice.WHAT_ERROR) {
            try {
                // save print job to persistence storage
                Long jobId = printer.savePrintJob(Common.getUploadsDirectory(context), session.getPrintJobsDao(), report);
                // Google Drive printers get no failure notification here.
                if(printer.getDriverTip() != Common.DriverPrinterTip.GOOGLE_CLOUD.getId()) {
                    showNotification(context, e2, printer, jobId);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        else {
            // ako se ispis uspješno obavio, zapiši u kopije računa ako je riječ o ispisu računa
            if (report instanceof RacunReport) {
                // Each successful receipt print adds one KopijeRacuna row holding the report's
                // date and the receipt id.
                Racuni racun = ((RacunReport)report).getRacuni();
                AbstractDao dao = session.getKopijeRacunaDao();
                KopijeRacuna kopija = new KopijeRacuna();
                kopija.setDatumVrijeme(((RacunReport)report).getDate());
                kopija.setIdRacuna(racun.getRacunId());
                dao.insert(kopija);
            }

            // if the printer is google_cloud type, show the notification here
            if (printer.getDriverTip() == Common.DriverPrinterTip.GOOGLE_CLOUD.getId()) {
                // Success notifications are shown only for the Google Drive type, whose uploads
                // finish on a background thread rather than during the call.
                showNotification(context, null, printer, null);
            }
            // onda pozovi print spooler da pokrene ispis ostatka čekanja
            PrintSpooler.start(context, printer.getDriverTip(), 0);
        }
    }
}
