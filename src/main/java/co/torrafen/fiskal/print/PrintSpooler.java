package co.torrafen.fiskal.print;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.JobIntentService;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.PrintJobs;
import co.torrafen.fiskal.dao.PrintJobsDao;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.printer_devices.PrintJobFinishedHandler;
import co.torrafen.fiskal.printer_devices.PrinterDevice;
import co.torrafen.fiskal.printer_devices.UsbEscPosPrinter;
import co.torrafen.fiskal.reports.encoders.ReportLineEncoder;
import co.torrafen.fiskal.service.BaseIntentService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ponovni ispis spremljenih poslova ispisa (PRINT_JOBS). Ispis koji nije uspio sprema se kao posao
 * (PrinterDevice.savePrintJob: datoteka s kodiranim linijama) s obaviješću koja pokreće ovaj servis
 * za taj posao; nakon uspješnog ispisa PrintJobFinishedHandler ga pokreće za preostale poslove
 * istog tipa pisača. Posao se ispisuje ponovo na svom pisaču (PrinterDevice.create, uz provjeru
 * licence); uspješno ispisan posao briše se iz baze zajedno s datotekom, neuspješan ostaje i
 * ponovo se javlja obavijest.
 */
public class PrintSpooler extends BaseIntentService {

	/** Id posla (Long) iz obavijesti o neuspjelom ispisu; bez njega se ispisuju svi poslovi na čekanju. */
	public static final String EXTRA_ID_JOB = "co.torrafen.fiskal.print.PrintSpooler.ID_JOB";
	/** Tip pisača (Common.DriverPrinterTip id) čiji poslovi se ispisuju; -1 svi. */
	public static final String EXTRA_DRIVER_TIP = "co.torrafen.fiskal.print.PrintSpooler.DRIVER_TIP";
	/** Najviše poslova u jednom pokretanju; 0 svi. */
	public static final String EXTRA_MAX_JOBS = "co.torrafen.fiskal.print.PrintSpooler.MAX_JOBS";

	/**
	 * Ispisuje poslove na čekanju za pisače tipa driverTip.
	 *
	 * @param driverTip Common.DriverPrinterTip id, -1 za sve pisače
	 * @param maxJobs najviše poslova, 0 za sve
	 */
	public static void start(Context context, int driverTip, int maxJobs) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_DRIVER_TIP, driverTip);
		intent.putExtra(EXTRA_MAX_JOBS, maxJobs);
		JobIntentService.enqueueWork(context, PrintSpooler.class, JOB_ID_PRINT_SPOOLER, intent);
	}

	/**
	 * Obavijest o neuspjelom ispisu pokreće servis s PendingIntent.getService. Od API 26
	 * JobIntentService takav start zanemaruje, pa se intent predaje u red poslova.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A null intent becomes an empty one, which means all pending jobs of every printer
			// type.
			JobIntentService.enqueueWork(this, PrintSpooler.class, JOB_ID_PRINT_SPOOLER, intent != null ? intent : new Intent());
			// Stops only the plain service start. The work itself runs from the job queue.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		DaoSession session = ((FiskalApplicationBase) getApplication()).getDaoSession();
		PrintJobsDao dao = session.getPrintJobsDao();

		// Only a positive id selects a single job. Missing, 0 or -1 means all pending print jobs.
		long idJob = intent.getLongExtra(EXTRA_ID_JOB, -1);
		int driverTip = intent.getIntExtra(EXTRA_DRIVER_TIP, -1);
		int maxJobs = intent.getIntExtra(EXTRA_MAX_JOBS, 0);

		List<PrintJobs> jobs;
		if (idJob > 0) {
			PrintJobs job = dao.load(idJob);
			// The job may already have been printed and deleted by an earlier run.
			jobs = job == null ? Collections.<PrintJobs>emptyList() : Collections.singletonList(job);
		} else {
			// poslovi bez pisača su izvozi datoteka (ExportIntentService), ne ispisi
			jobs = dao.queryBuilder().where(PrintJobsDao.Properties.IdPrinteri.isNotNull()).orderAsc(PrintJobsDao.Properties.Id).list();
		}

		int ispisano = 0;
		for (PrintJobs job : jobs) {
			// Only successful prints count toward maxJobs. With maxJobs 2, failed or skipped jobs
			// let later ones still be tried.
			if (maxJobs > 0 && ispisano >= maxJobs) {
				break;
			}
			// A single job picked by id may be an export row without a printer.
			if (job.getIdPrinteri() == null) {
				continue;
			}
			Printeri printer = job.getPrinteri();
			if (printer == null) {
				Log.w("FiskalPhone", "PrintSpooler: pisač " + job.getIdPrinteri() + " posla " + job.getId() + " ne postoji");
				continue;
			}
			// driverTip -1 turns this filter off.
			if (driverTip >= 0 && printer.getDriver() != driverTip) {
				continue;
			}
			if (ispisi(job, printer)) {
				ispisano++;
			}
		}
	}

	/**
	 * Ispisuje jedan posao u jednoj kopiji; nakon uspjeha briše datoteku i posao.
	 */
	private boolean ispisi(PrintJobs job, Printeri printer) {
		File file = job.getPath() != null ? new File(job.getPath()) : null;
		if (file == null || !file.exists()) {
			// nema se što ispisati
			Log.w("FiskalPhone", "PrintSpooler: datoteka posla " + job.getId() + " ne postoji, posao se briše");
			// A job whose file is gone is removed without printing and does not count as printed.
			job.delete();
			return false;
		}
		PrinterDevice device = null;
		try {
			List<String> lines = readLines(file);
			// create can throw, for example on the licence check. The catch then runs with device
			// still null.
			device = PrinterDevice.create(this, printer);
			// isti lock kao PrinterDevice.printInBackground, da se ispisi ne preklapaju
			synchronized (UsbEscPosPrinter.class) {
				device.printLines(lines, 1, device.getEndLines());
			}
			// Deleted only after printLines returns, so a failed print keeps both the file and the
			// row.
			file.delete();
			job.delete();
			return true;
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
			// device is null when create failed.
			PrintJobFinishedHandler.showNotification(this, e, device, job.getId());
			return false;
		}
	}

	/**
	 * Čita linije koje je zapisao PrinterDevice.savePrintJob: svaka kodirana linija i iza nje "\n".
	 * Linije i same mogu sadržavati "\n" (kraj retka "\r\n" ili "\n", Base64 u više redaka), pa se
	 * linija sklapa ovako: iza dijela koji završava s '\r' slijedi njegov '\n'; prazan dio iza
	 * nepraznog je '\n' na kraju linije; Base64 linija se nastavlja dok su dijelovi Base64.
	 */
	static List<String> readLines(File file) throws IOException {
		StringBuilder text = new StringBuilder();
		// The file is decoded as UTF-8.
		Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
		try {
			char[] buf = new char[8192];
			int n;
			while ((n = reader.read(buf)) > 0) {
				text.append(buf, 0, n);
			}
		} finally {
			reader.close();
		}

		// The -1 limit keeps trailing empty parts. For example, "a\nb\n" gives ["a", "b", ""] and
		// n = 2; without it the empty last part would be dropped.
		String[] parts = text.toString().split("\n", -1);
		// zadnji dio je iza zadnjeg "\n" (prazan kad je datoteka cijela)
		int n = parts.length - 1;
		List<String> lines = new ArrayList<>();
		int i = 0;
		while (i < n) {
			String part = parts[i++];
			StringBuilder line = new StringBuilder(part);
			boolean base64 = part.startsWith(ReportLineEncoder.BASE64_PREFIX);
			while (i < n) {
				// "x\r\n" saved with its "\n" separator is "x\r\n\n", which splits into ["x\r",
				// "", ""]. The '\r' pulls in the next part, giving "x\r\n".
				if (part.endsWith("\r") || (base64 && isBase64(parts[i]))) {
					part = parts[i++];
					line.append('\n').append(part);
				} else if (parts[i].isEmpty() && !part.isEmpty()) {
					i++;
					line.append('\n');
					break;
				} else {
					break;
				}
			}
			lines.add(line.toString());
		}
		// A non-empty last part means the file does not end with "\n". That text is still returned
		// as a line.
		if (!parts[n].isEmpty()) {
			lines.add(parts[n]);
		}
		return lines;
	}

	private static boolean isBase64(String s) {
		// Empty parts are not Base64, so a blank part ends a Base64 line.
		return !s.isEmpty() && s.matches("[A-Za-z0-9+/=]+");
	}
}
