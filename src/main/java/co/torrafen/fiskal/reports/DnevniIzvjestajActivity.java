/*
 * Shows a cash-register report screen that builds, displays, prints, shares and mails a report of
 * one of five kinds, chosen by an enum ordinal passed in the launching intent. Every onStart
 * rebuilds the report. For the period kinds, PeriodReportTask assembles a DnevniReport of per-NPU
 * sub-reports on the UI thread through buildReports, runs them in the background and renders the
 * HTML into a WebView. The stock kind does the same through StockReportTask. Once the report is
 * loaded, the menu can print it, share it as HTML or as an export file, or close the register.
 * Closing the register computes a Z record, then prints, texts, mails, exports and backs up data
 * according to preferences.
 */
package co.torrafen.fiskal.reports;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.LicencaException;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.MailQueue;
import co.torrafen.fiskal.dao.MailQueueDao;
import co.torrafen.fiskal.dao.Npu;
import co.torrafen.fiskal.dao.NpuDao;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.Z;
import co.torrafen.fiskal.fiskalizacija.NaknadnoFiskalizirajService;
import co.torrafen.fiskal.jobs.ProcessMailQueueJob;
import co.torrafen.fiskal.jobs.UploadXMLJob;
import co.torrafen.fiskal.printer_devices.PrintJobFinishedHandler;
import co.torrafen.fiskal.printer_devices.PrinterDevice;
import co.torrafen.fiskal.reports.encoders.HtmlEncoder;
import co.torrafen.fiskal.reports.fiskalreports.ArtikliReport;
import co.torrafen.fiskal.reports.fiskalreports.ArtikliStanjeReport;
import co.torrafen.fiskal.reports.fiskalreports.DnevniReport;
import co.torrafen.fiskal.reports.fiskalreports.GrupeReport;
import co.torrafen.fiskal.reports.fiskalreports.NaciniPlacanjaReport;
import co.torrafen.fiskal.reports.fiskalreports.NpuReport;
import co.torrafen.fiskal.reports.fiskalreports.OdDoReport;
import co.torrafen.fiskal.reports.fiskalreports.OperateriReport;
import co.torrafen.fiskal.reports.fiskalreports.OtvoreniStoloviReport;
import co.torrafen.fiskal.reports.fiskalreports.PdvReport;
import co.torrafen.fiskal.reports.fiskalreports.PnpReport;
import co.torrafen.fiskal.reports.fiskalreports.PoDanimaReport;
import co.torrafen.fiskal.reports.fiskalreports.SatiReport;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.fragment.DaNeDialogFragment;
import co.torrafen.fiskal.ui.fragment.DatePickerFragment;
import co.torrafen.fiskal.ui.fragment.OdabirPrinteraDialogFragment;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.util.backup.BackupHandler;
import co.torrafen.fiskal.util.backup.BackupWorker;
import co.torrafen.fiskal.uvoz_izvoz.ExportIntentService;
import co.torrafen.fiskal.uvoz_izvoz.SyncData;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for its own yes/no dialog, printer picker, date picker and button clicks.
 * The single `report` field is what every one of those callbacks works on.
 */
public class DnevniIzvjestajActivity extends BazniActivity implements DaNeDialogFragment.OnDaNeDialogListener, OdabirPrinteraDialogFragment.OnOdabirPrinteraDialogListener,
        View.OnClickListener, DatePickerFragment.OnDatePickerListener {

    /**
     * Holds the ordinal of an enumIzvjestaj value, read with a default of 0, so a missing extra
     * means the X report.
     */
    public static final String EXTRA_IZVJESTAJ = "IZVJESTAJ";
    /**
     * Holds the id of the stored Z record to show; it is read only for the Z kind and when sharing
     * the Z export file.
     */
    public static final String EXTRA_Z_ID = "Z_ID";
    // extras for reports between two times
    public static final String EXTRA_TIME1_MS = "T1";
    /**
     * Read only by onStart for the dnevni_promet kind, together with the time-one extra; each
     * defaults to 0 when absent.
     */
    public static final String EXTRA_TIME2_MS = "T2";

    /**
     * Launchers pass these by ordinal, so reordering the constants changes which report an
     * existing intent opens.
     */
    public enum enumIzvjestaj {
        X,
        Z,
        periodicki,
        dnevni_promet,
        zalihe
    }

    /**
     * Set once in onCreate from the intent extra; it decides the title, which task onStart runs
     * and which menu items are visible.
     */
    enumIzvjestaj izvjestaj;
	private DaoSession session;
    /**
     * Replaced by buildReports or by StockReportTask on every run. Printing, mailing, sharing and
     * the register close all read whatever instance is current.
     */
    private DnevniReport report;
	private FiskalPreferences preferences;
	/**
	 * The onDaNeOdgovor method declares a local of the same name for the new Z, so this field
	 * keeps the id that came in the intent.
	 */
	private Long zId;
	private WebView webView;
	private Button startDateButton;
	private Button endDateButton;
	private ViewGroup fragmentHolder;
	/**
	 * Short, locale-specific date style used only for the labels on the two period buttons.
	 */
	private DateFormat dateFormat;

    /**
     * Called from the SMS worker thread. Without the permission, each number is handed to an SMS
     * app for the user to send instead.
     */
    private boolean hasSmsPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sets the inserted and changed columns to 0 on every row of the six master-data tables, all
     * in one transaction. It is called right after a Z export has been written.
     */
    public static void resetSyncFlags(DaoSession session) {
        SQLiteDatabase db = session.getDatabase();

        try {
            db.beginTransaction();
            db.execSQL("update OPERATERI set inserted=0, changed=0 ");
            db.execSQL("update PARTNERI set inserted=0, changed=0 ");
            db.execSQL("update ARTIKLI set inserted=0, changed=0 ");
            db.execSQL("update GRUPE set inserted=0, changed=0 ");
            db.execSQL("update POREZNE_GRUPE set inserted=0, changed=0 ");
            db.execSQL("update NACINI_PLACANJA set inserted=0, changed=0 ");

            // Only a transaction marked successful is committed; if any update throws,
            // endTransaction in the finally block rolls all six back together.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // The raw SQL bypasses the DAO layer, so cached entities would still carry the old flag
        // values until the caches are cleared.
        session.clearAllCaches();
    }

	/**
	 * Fills the two period buttons with their start and end times, stored as Long tags and shown
	 * as formatted labels. Sources are tried in this order: the saved instance state, the last
	 * dates picked (kept in activity preferences), then a default of the previous calendar month.
	 */
	private void restoreDates(Bundle savedInstanceState) {
    	startDateButton.setOnClickListener(this);
    	endDateButton.setOnClickListener(this);

    	long time1;
    	long time2;

    	// A fresh start reads the keys that onDatePicked writes; a recreated activity uses the
    	// values that onSaveInstanceState stored.
    	if (savedInstanceState == null) {
    		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
    		time1 = preferences.getLong("time1", 0);
    		time2 = preferences.getLong("time2", 0);

    		// A 0 from either key means it was never saved, and then both ends are replaced by the
    		// default.
    		if (time1 == 0 || time2 == 0) {
    			// default to last month
    			Calendar cal = Calendar.getInstance();
    			
    			// Moving to the 1st and then back one day lands on the last day of the previous
    			// month; the hour, minute and second set here are overwritten below.
    			cal.set(Calendar.DATE, 1);
    			cal.set(Calendar.HOUR, 0);
    			cal.set(Calendar.MINUTE, 0);
    			cal.set(Calendar.SECOND, 0);

    			cal.add(Calendar.DATE, -1);
    			cal.set(Calendar.HOUR, 11);
    			cal.set(Calendar.MINUTE, 59);
    			cal.set(Calendar.SECOND, 59);
    			// HOUR 11 with PM gives 23:59:59. For example, a run on 14 March gives the last
    			// day of February at 23:59:59.
    			cal.set(Calendar.AM_PM, Calendar.PM);

    			time2 = cal.getTimeInMillis();
    			
    			// The calendar is still in the previous month, so this gives its 1st at 00:00:00
    			// AM; in the 14 March example that is 1 February.
    			cal.set(Calendar.DATE, 1);
    			cal.set(Calendar.HOUR, 0);
    			cal.set(Calendar.MINUTE, 0);
    			cal.set(Calendar.SECOND, 0);
    			cal.set(Calendar.AM_PM, Calendar.AM);

    			time1 = cal.getTimeInMillis();
    			
    		}
    	} else {
    		// No 0 check here, because onSaveInstanceState writes these keys only when the tags
    		// were set, and this method runs only for the periodic kind.
    		time1 = savedInstanceState.getLong("time1");
    		time2 = savedInstanceState.getLong("time2");
    	}

    	// The tag holds the raw millisecond value that onClick, onStart, onSaveInstanceState and
    	// the share subject read back; the text is only for display.
    	endDateButton.setTag(time2);
    	endDateButton.setText(dateFormat.format(time2));

    	startDateButton.setTag(time1);
    	startDateButton.setText(dateFormat.format(time1));
	}
	
	/**
	 * Callback from the printer-choice dialog opened by the print menu item. It prints the current
	 * report in the background, and the finish handler gets the same device and report.
	 */
	@Override
	public void onPrinterSelected(Printeri printer) {
		try {
            PrinterDevice pd = PrinterDevice.create(this, printer);
            PrintJobFinishedHandler handler = new PrintJobFinishedHandler(this, session, pd, report);
            pd.printInBackground(report, 1, handler);
		} catch (PrinterDevice.PrinterException e) {
			Common.showError(this, e);
		} catch (LicencaException e) {
			Common.showError(this, e);
		}
	}
	
	/**
	 * Runs on the UI thread from PeriodReportTask.onPreExecute and replaces `report` with a new
	 * DnevniReport whose sub-reports are added but not yet run; doInBackground runs them
	 * afterwards. Only X, Z, periodicki and dnevni_promet are accepted here, because the zalihe
	 * kind is built by StockReportTask. For X, the caller passes 0 for both times.
	 */
	void buildReports(long time1, long time2, enumIzvjestaj tipIzvjesca) {
        // Turns the title-bar spinner on; PeriodReportTask.onPostExecute turns it off after
        // rendering.
        setSupportProgressBarIndeterminateVisibility(true);   

        boolean reportOperateri;
        boolean reportArtikli;
        boolean reportGrupe;
        boolean reportSati;
        boolean reportPoDanima;

        // special handling for periodicki
        if (tipIzvjesca == enumIzvjestaj.periodicki) {
            reportOperateri = preferences.getBooleanWithDefaultRes(R.string.key_period_operateri, R.string.default_period_operateri);
            reportArtikli = preferences.getBooleanWithDefaultRes(R.string.key_period_artikli, R.string.default_period_artikli);
            reportGrupe = preferences.getBooleanWithDefaultRes(R.string.key_period_grupe, R.string.default_period_grupe);
            reportSati = preferences.getBooleanWithDefaultRes(R.string.key_period_sati, R.string.default_period_sati);
            reportPoDanima = preferences.getBooleanWithDefaultRes(R.string.key_period_po_danima, R.string.default_period_po_danima);
        } else {
            reportOperateri = preferences.getBooleanWithDefaultRes(R.string.key_dnevno_operateri, R.string.default_dnevno_operateri);
            reportArtikli = preferences.getBooleanWithDefaultRes(R.string.key_dnevno_artikli, R.string.default_dnevno_artikli);
            reportGrupe = preferences.getBooleanWithDefaultRes(R.string.key_dnevno_grupe, R.string.default_dnevno_grupe);
            reportSati = preferences.getBooleanWithDefaultRes(R.string.key_dnevno_sati, R.string.default_dnevno_sati);
            // The daily set has no per-day switch, so the per-day section appears only in periodic
            // reports.
            reportPoDanima = false;
        }

        // Medium date-and-time style in the country's locale, used only to build the report names
        // below.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale());

        String tag;
        String reportName;

        switch (tipIzvjesca) {
        case X:
            tag = getString(R.string.DnevniIzvjestajActivity_title_dnevno_izvjesce) + " (X)";
            // The X name is stamped with the current moment, because this report has no fixed
            // period (both times are 0).
            reportName = tag + " u " + df.format(System.currentTimeMillis());
            break;
        case Z:
            tag = getString(R.string.DnevniIzvjestajActivity_title_dnevno_izvjesce) + " (Z)";
            // The Z name uses the id from the intent. When a register close later prints this
            // report, onDaNeOdgovor renames it by the Z date instead.
            reportName = tag + " " + zId;
            break;
        case periodicki:
        	tag = getString(R.string.DnevniIzvjestajActivity_title_periodicko_izvjesce) + " (Z)";
        	reportName = tag + " " + df.format(time1) + " - " + df.format(time2);
        	break;
        case dnevni_promet:
            tag = getString(R.string.DnevniIzvjestajActivity_title_dnevni_promet);
            reportName = tag + " " + df.format(time1) + " - " + df.format(time2);
            break;
        default:
            // Reached for zalihe or any value added to the enum but not handled here.
            throw new IllegalArgumentException(getString(R.string.errNepoznati_tip_izvjesca_) + tipIzvjesca.toString());
        }

    	// Open orders are added only for X, and only when the configured table count is not the
    	// string "0".
    	report = new DnevniReport(getResources(), preferences, tag, reportName);
        // only for X report show open orders
        if (tipIzvjesca == enumIzvjestaj.X && !"0".equals(preferences.getStringWithDefaultRes(R.string.key_broj_stolova, R.string.default_broj_stolova))) {
            report.addSubReport(new OtvoreniStoloviReport(getString(R.string.DnevniIzvjestajActivity_title_otvorene_naruddzbe), this, session, time1, time2));
        }

		// Only active NPU rows are queried. The main NPU configured in preferences is then built
		// in memory and placed first, so its sections print before those of the stored NPUs.
		QueryBuilder<Npu> query = mDaoSession.getNpuDao().queryBuilder();

		query.where(NpuDao.Properties.Neaktivan.eq(false));
		List<Npu> list = query.list();
    	
    	String npuOznaka = preferences.getOznakaNpu();
    	// This object is never inserted into the DAO; it carries the oznaka, name, active flag and
    	// receipt format that the sub-reports read.
    	Npu glavniNpu = new Npu();
    	glavniNpu.setOznaka(npuOznaka);
    	glavniNpu.setNaziv(getString(R.string.NpuOdabirFragment_npu_prefix) + ' ' + npuOznaka);
    	glavniNpu.setNeaktivan(false);
    	// The receipt format is stored as an ordinal of Common.FormatRacuna, defaulting to
    	// Maloprodajni.
    	glavniNpu.setFormatRacuna(preferences.getInt(R.string.key_format_racuna, Common.FormatRacuna.Maloprodajni.ordinal()));

    	// Index 0 is used so the main NPU's block comes first in the rendered report.
    	list.add(0, glavniNpu);
    	
    	// For each NPU the sections are added in a fixed order: the range header, the optional
    	// articles, groups, hours, operators and per-day sections, then VAT, the country-specific
    	// PNP block, and payment methods last. Sub-reports render in the order they were added.
    	for (Npu npu : list) {
            report.addSubReport(new OdDoReport("", this, session, npu, time1, time2));

            if (reportArtikli) {
                report.addSubReport(new ArtikliReport(/*usluge*/ false, getString(R.string.DnevniIzvjestajActivity_title_promet_po_artiklima), this, session, npu, time1, time2));
                // Articles are split into two sections by the first argument: goods (false) and
                // services (true).
                report.addSubReport(new ArtikliReport(/*usluge*/ true, getString(R.string.DnevniIzvjestajActivity_title_promet_po_artiklima_usluge), this, session, npu, time1, time2));
            }

            if (reportGrupe) {
                report.addSubReport(new GrupeReport(getString(R.string.DnevniIzvjestajActivity_title_promet_po_grupama), this, session, npu, time1, time2));
            }

            if (reportSati) {
                report.addSubReport(new SatiReport(getString(R.string.DnevniIzvjestajActivity_title_promet_po_satima), this, session, npu, time1, time2));
            }

            if (reportOperateri) {
                report.addSubReport(new OperateriReport(getString(R.string.DnevniIzvjestajActivity_title_promet_po_operaterima), this, session, npu, time1, time2));
            }

            if (reportPoDanima) {
                report.addSubReport(new PoDanimaReport(getString(R.string.DnevniIzvjestajActivity_title_promet_po_danima), this, session, npu, time1, time2));
            }

            report.addSubReport(new PdvReport(getString(R.string.DnevniIzvjestajActivity_title_porezi_pdv), this, session, npu, time1, time2));

            if (FiskalApplicationBase.mCountry.hasPnp())
                report.addSubReport(new PnpReport(getString(R.string.DnevniIzvjestajActivity_title_porezi_pnp), this, session, npu, time1, time2));

            report.addSubReport(new NaciniPlacanjaReport(getString(R.string.DnevniIzvjestajActivity_title_promet_po_nacinima_placanja), this, session, npu, time1, time2));
    	}
	}

	/**
	 * Queues an email of the current report for a Z. The body is the report rendered as HTML 80
	 * columns wide, and the attachment is the Z written in the configured export format. Sending
	 * is left to ProcessMailQueueJob. An empty or null address does nothing. I/O errors propagate
	 * to the caller, while FiskalException is shown to the user here.
	 */
	public void mailReport(Z z, String to) throws IOException {
		try {
			if (!TextUtils.isEmpty(to)) {
				MailQueueDao mailQueueDao = session.getMailQueueDao();
		    	
		    	// The HTML comes back in chunks, which are joined into one mail body.
		    	List<String> singleContent = report.toHtml(/*width*/80);
		    	StringBuilder content = new StringBuilder();
		    	    	
		    	for (String s : singleContent) {
		    		content.append(s);
		    	}
		    	
		    	MailQueue mailQueue = new MailQueue();
		    	
		    	mailQueue.setContentType("text/html");
		    	mailQueue.setContent(content.toString());
		    	mailQueue.setTo(to);

                // The subject ends with "(oib/oznaka pp/oznaka npu)", using empty strings for
                // missing preferences, after the Z date in medium style.
                String oib = preferences.getString(R.string.key_oib_poduzetnika, "");
                String oznakaPp = preferences.getString(R.string.key_oznaka_pp, "");
                String oznakaNpu = preferences.getOznakaNpu();

                mailQueue.setSubject(getString(R.string.DnevniIzvjestajActivity_title_dnevno_izvjesce) + " " +
		    			SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale()).format(z.getDatum()) + " (" + oib + "/" + oznakaPp + "/" + oznakaNpu + ")");
		    	mailQueue.setCreated(new Date());
		    	
		    	int format = preferences.getInt(R.string.key_export_format, SyncData.FileSetType.FISKALPHONE_NATIVE_XML.ordinal());
		    	// The stored preference is an ordinal of SyncData.FileSetType, and the native XML
		    	// type is the default.
		    	SyncData syncData = SyncData.create(SyncData.FileSetType.values()[format], session);
		    	
		    	File path = Common.getExportDir(this);
		    	// The attachment file gets a unique temp name in the export directory, using the
		    	// format's prefix and extension. The queue row stores its absolute path, and the
		    	// folder name is stored as the attachment type.
		    	File file = File.createTempFile(syncData.getFilePrefix(), syncData.getFileExtension(), path);
		    	syncData.writeZ(z, new FileOutputStream(file));
		    	
		    	mailQueue.setAttachment(file.getAbsolutePath());
		    	mailQueue.setAttachmentType(syncData.getFolderName());
		    	
		    	// The row is inserted before the job is scheduled, so the job finds it when it
		    	// runs.
		    	Long id = mailQueueDao.insert(mailQueue);
		    	
		    	Log.d("FiskalPhone", "mailq new id=" + id);
		    			    	
		    	ProcessMailQueueJob.schedule(this);
			}
		} catch (FiskalException fiskalException) {
			Common.showError(this, fiskalException);
		}
	}

	/**
	 * Sends a short NPU summary of a stored Z to each number in a comma-separated list. A missing
	 * Z throws IllegalArgumentException even when SMS is disabled, because the lookup comes before
	 * the enabled check. When SMS is disabled or the list is empty, nothing else happens.
	 */
	public void smsReport(final String brojevi, long id) {
        boolean enabled = Common.isSmsEnabled(this);

        Z z = mDaoSession.getZDao().load(id);
        if (z == null) {
            throw new IllegalArgumentException(getString(R.string.errNepostojeci_z_izvjestaj_id_) + id);
        }

    	if (enabled && !TextUtils.isEmpty(brojevi)) {
            // The summary covers the Z's own time range, read from its start and end dates.
            final NpuReport smsReport = new NpuReport("", this, session, z.getVrijemeOd().getTime(), z.getVrijemeDo().getTime()); // npu temp report

            // Created on the calling thread, which here is the UI thread, so the toasts for
            // failures from the worker thread appear on that thread. A message whose obj is null
            // shows nothing.
            final Handler handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.obj != null) {
						Toast.makeText(DnevniIzvjestajActivity.this, ((Exception) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
					}
					
					return true;
				}
			});
    		
    		// Loading the summary and sending are done off the UI thread; the method returns as
    		// soon as the thread is started.
    		Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The pattern splits on a comma followed by any number of spaces, so "0911,
					// 0922,0933" gives three numbers. A leading comma yields an empty first entry,
					// which the check below skips.
					String[] parts = brojevi.split(", *");
					Message msg = handler.obtainMessage();

					// Loaded once for all numbers, since the text is the same for every recipient.
					smsReport.load();
					
					for (String broj : parts) {
						if (!TextUtils.isEmpty(broj)) {
							try {
                                // With the permission granted, the text is split into SMS-sized
                                // parts and sent directly. Without it, an sms: view intent opens a
                                // messaging app prefilled with the body and address.
                                if (hasSmsPermission()) {
                                    SmsManager smsManager = SmsManager.getDefault();
                                    smsManager.sendMultipartTextMessage(broj, null, smsManager.divideMessage(smsReport.buildText(preferences)), null, null);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.putExtra("sms_body", smsReport.buildText(preferences));
                                    intent.putExtra("address", broj);
                                    intent.setData(Uri.parse("sms:"));
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
								e.printStackTrace();
								// Each failure sends its own message carrying the exception. A
								// fresh message is obtained afterwards, because a message that has
								// been sent cannot be sent again. The remaining numbers are still
								// tried.
								msg.obj = e;
								msg.sendToTarget();	// set msg.obj to exception when done
								msg = handler.obtainMessage();
							}
						}
					}
				}
			});
    		
    		thread.start(); 
    		
    	}
    }
	
	/**
	 * Picked dates become whole days: a start date becomes 00:00:00.000 of that day and an end
	 * date 23:59:59.999. For example, 5 March gives 5 March 00:00:00.000 as a start or 5 March
	 * 23:59:59.999 as an end. The value updates the matching button and is saved under the keys
	 * that restoreDates reads on the next fresh start.
	 */
	@Override
	public void onDatePicked(int id, DatePicker datePicker, int year, int month, int day) {
		Calendar todayStart = Calendar.getInstance();
		Calendar todayEnd = Calendar.getInstance();
        todayStart.set(year, month, day, 0, 0, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        todayEnd.set(year, month, day, 23, 59, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);

        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        
        // The id passed to the picker in onClick is the button's view id, and it comes back here
        // to say which end was chosen.
        if (id == R.id.datumOd) {
        	long time1 = todayStart.getTimeInMillis();
        	
        	startDateButton.setTag(time1);
        	startDateButton.setText(dateFormat.format(time1));
            
            editor.putLong("time1", time1);
            
            Log.d("FiskalPhone", "time1: " + time1);
        } else if (id == R.id.datumDo) {
        	long time2 = todayEnd.getTimeInMillis();
        	
        	endDateButton.setTag(time2);
        	endDateButton.setText(dateFormat.format(time2));
            
            editor.putLong("time2", time2);

            Log.d("FiskalPhone", "time2: " + time2);
    	}
        
        // The write is synchronous, so the dates are saved before the callback returns.
        editor.commit();
	}

	/**
	 * The date buttons open a picker seeded with their current tag. Refresh rebuilds the report
	 * from both tags, which restoreDates sets only for the periodic kind.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.datumOd) {
			Long time = (Long) startDateButton.getTag();
			DatePickerFragment dialog = DatePickerFragment.newInstance(R.id.datumOd, time);

	    	dialog.show(getSupportFragmentManager(), "datePicker");
		} else if (v.getId() == R.id.datumDo){
			Long time = (Long) endDateButton.getTag();
			DatePickerFragment dialog = DatePickerFragment.newInstance(R.id.datumDo, time);

	    	dialog.show(getSupportFragmentManager(), "datePicker");
		} else if (v.getId() == R.id.refresh) {
			long time1 = (Long) startDateButton.getTag();
			long time2 = (Long) endDateButton.getTag();
			// A new task is needed for each run, because an AsyncTask instance can execute only
			// once.
			new PeriodReportTask(time1, time2).execute();
		}
	}

	/**
	 * Sets up the views and reads the report kind and Z id from the intent. The report itself is
	 * built later, in onStart. The intent must carry extras, because they are read without a null
	 * check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView, otherwise
		// the progress spinner feature cannot be enabled.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

        preferences = FiskalApplicationBase.getPreferences();

        setSupportProgressBarIndeterminateVisibility(false);

        setContentView(R.layout.activity_dnevni_izvjestaj);
		findViewById(R.id.refresh).setOnClickListener(this);

		dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT, FiskalApplicationBase.mCountry.getLocale());
		
		Bundle extras = getIntent().getExtras();

		String title = "";
		// An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException here.
		izvjestaj = enumIzvjestaj.values()[extras.getInt(EXTRA_IZVJESTAJ, 0)];
		zId = extras.getLong(EXTRA_Z_ID, 0);
        session = mDaoSession;

        getSupportActionBar().setDisplayShowTitleEnabled(true);

		switch (izvjestaj) {
		case X:
			title = getString(R.string.DnevniIzvjestajActivity_title_dnevno_izvjesce);
			break;
		case Z:
			title = getString(R.string.DnevniIzvjestajActivity_title_dnevno_izvjesce);
			break;
		case periodicki:
			title = getString(R.string.DnevniIzvjestajActivity_title_periodicko_izvjesce);
			break;
		case dnevni_promet:
			title = getString(R.string.DnevniIzvjestajActivity_title_dnevni_promet);
			break;
		case zalihe:
			title = getString(R.string.DnevniIzvjestajActivity_title_stanje_zaliha);
			 break;
		default:
			throw new IllegalArgumentException(getString(R.string.errNepoznati_tip_izvjesca_) + izvjestaj.toString());
		}

		getSupportActionBar().setTitle(title);
		
		View oddoView = findViewById(R.id.oddo);

		startDateButton = (Button)oddoView.findViewById(R.id.datumOd); 
		endDateButton = (Button)oddoView.findViewById(R.id.datumDo);

        // The WebView is created in code and attached to the holder only after the first report
        // has been rendered; the id assigned here lets later renders find it.
        webView = new WebView(this);
        webView.setId(R.id.webview);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		fragmentHolder = (ViewGroup) findViewById(R.id.fragment_holder);

        // Only the periodic kind shows the date row, and only that kind gets its button tags set.
        if (izvjestaj == enumIzvjestaj.periodicki) {
            oddoView.setVisibility(View.VISIBLE);
            restoreDates(savedInstanceState);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_dnevni_izvjestaj, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handles the answer to the register-close confirmation, the only dialog shown with id 0. The
	 * steps, in order, are: schedule a backup, compute and store the Z, print the loaded X report
	 * renamed as the Z report on up to two printers, send the SMS summary, mail it, then export
	 * and back up as the preferences allow, and finally close the screen. A failure in the later
	 * steps skips finish() and shows an error.
	 */
	@Override
	public void onDaNeOdgovor(int id, boolean yes) {
		if (yes && id == 0) {
			BackupHandler backupHandler = new BackupHandler(this);
			
			// The worker is scheduled before the Z is computed.
			BackupWorker.schedule(this, true);
				
			try {
                ZakljucakBlagajne zakljucak = new ZakljucakBlagajne(session);

                // computeZ returns the stored Z record, whose id and date are used by every later
                // step.
                Z z = zakljucak.computeZ();
				long zId = z.getId();
				
				FiskalPreferences prefs = FiskalPreferences.getInstance(this);
				// Printer preferences hold DAO row ids as strings, parsed with Long.parseLong; an
				// empty or null value skips that printer.
				String p1 = prefs.getString( R.string.key_default_printer_racuna, null);
				String p2 = prefs.getString( R.string.key_printer_z2, null);
				String mobitel = prefs.getString(R.string.key_mobitel_z1, null);

                try {
                    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale());

                    String title = getString(R.string.DnevniIzvjestajActivity_title_dnevno_izvjesce) + " (Z)";

                    // The report printed is the X report already on screen; only its title and
                    // name change, and they now name the Z date.
                    report.title = title;
                    report.reportName = title + " " + df.format(z.getDatum());

                    if (!TextUtils.isEmpty(p1)) {
                        PrinterDevice pd = PrinterDevice.create(this, mDaoSession.getPrinteriDao().load(Long.parseLong(p1)));
                        PrintJobFinishedHandler handler = new PrintJobFinishedHandler(this, session, pd, report);
                        pd.printInBackground(report, 1, handler);
                    }
                    if (!TextUtils.isEmpty(p2)) {
                        PrinterDevice pd = PrinterDevice.create(this, mDaoSession.getPrinteriDao().load(Long.parseLong(p2)));
                        PrintJobFinishedHandler handler = new PrintJobFinishedHandler(this, session, pd, report);
                        pd.printInBackground(report, 1, handler);
                    }
				} catch (PrinterDevice.PrinterException e) {
					Common.showError(this, e);
				}
				
				// A null mobile preference is treated as empty, so no SMS is sent.
				smsReport(mobitel, zId);
				
				/* Ako je ukljuceno slanje maila salje se izvjestaj na email */

                boolean sendLogin = prefs.getBoolean(R.string.key_google_login, false);

                /* dohvati slanje txt unutar z izvjestaj preference */
                boolean exportZ = prefs.getBoolean(R.string.key_backup_txt_export_z, sendLogin);
                /* dohvati slanje sql baze unutar z izvjestaj preference */
                boolean backupZ = prefs.getBoolean(R.string.key_backup_sql_baze_z, sendLogin);

                String mail = prefs.getString(R.string.key_mail_z1, null);

                // Mailing needs the login preference on; the address may still be empty, in which
                // case mailReport does nothing.
                if (sendLogin)
                    mailReport(z, mail);

                // The export and backup switches default to the login setting when they were never
                // stored. Export is also allowed without login when the resource flag for FTP
                // sending of Z reports is set.
                if (sendLogin || getResources().getBoolean(R.bool.ftp_slanje_Z_izvjestaja)) {
                    if (exportZ || backupZ) {
                        String backupId = String.valueOf(System.currentTimeMillis());

                        File excelFile = null;
                        try {
                            if (exportZ) {
                                int format = preferences.getInt(R.string.key_export_format, SyncData.FileSetType.FISKALPHONE_NATIVE_XML.ordinal());
                                SyncData syncData = SyncData.create(SyncData.FileSetType.values()[format], session);

                                File path = Common.getExportDir(this);
                                excelFile = File.createTempFile(syncData.getFilePrefix(), syncData.getFileExtension(), path);
                                syncData.writeZ(z, new FileOutputStream(excelFile));

                                String datum = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale()).format(z.getDatum());

                                String filedescription = getString(R.string.DnevniIzvjestajActivity_filedescription_z_zakljucak_blagajne_);
                                filedescription = Common.sanitize(filedescription);

                                // One temp file is enqueued up to twice, once for FTP when the
                                // resource flag is on and once for the "Z" target when logged in.
                                if (getResources().getBoolean(R.bool.ftp_slanje_Z_izvjestaja))
                                    ExportIntentService.enqueueExport(this, excelFile, syncData.getFileName(), filedescription + datum, null, syncData.getFolderName(), "ftp");

                                if (sendLogin) {
                                    ExportIntentService.enqueueExport(this, excelFile, syncData.getFileName(), filedescription + datum, /*jobId*/null, syncData.getFolderName(), "Z");
                                }

                                // Clears the master-data sync flags after the Z export file has
                                // been written.
                                resetSyncFlags(session);
                            }

                            // A database backup happens only when logged in, even if the backup
                            // switch was set without login.
                            if (backupZ && sendLogin)
                                backupHandler.backupDatabase(session, backupId);

                            Toast.makeText(this, getString(R.string.DnevniIzvjestajActivity_spremanje_podataka_dovrseno_toast), Toast.LENGTH_SHORT).show();
                        } catch(Exception e) {
                            // On any failure the partly written export file is removed, and the
                            // error is rethrown as a FiskalException so the outer catch shows it
                            // and finish() is skipped.
                            if (excelFile != null) excelFile.delete();
                            throw new FiskalException(e);
                        }
                    }
                }
				
				finish();
			} catch (Exception e) {
				Common.showError(this, e);
			}
		}
	}

	/**
	 * Menu actions are ignored until the report has loaded, so none of them act on a report whose
	 * sub-reports have not run. The Z, XML share and HTML share items still reach the base class
	 * handler after acting.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!report.isLoaded())
			return true;
		
		if (item.getItemId() == R.id.menu_print) {
			OdabirPrinteraDialogFragment dialog = OdabirPrinteraDialogFragment.newInstance(0);
			dialog.show(getSupportFragmentManager(), "printdialog");
			return true;
		} else if (item.getItemId() == R.id.menu_z) {
            // The XML upload is scheduled every time the close item is chosen, before the
            // pending-receipt check.
            UploadXMLJob.schedule(this);

            // Closing is refused while receipts still await fiscalization, but only in countries
            // that require the online check. Otherwise the confirmation dialog opens with id 0,
            // and its answer arrives in onDaNeOdgovor.
            boolean fiskalizirajTransakcijske = preferences.getBoolean(R.string.key_fiskaliziraj_transakcijske, getResources().getBoolean(R.bool.fiskaliziraj_transakcijske_default));

            // disallow end of day if not fiscalized
            if (NaknadnoFiskalizirajService.getReceiptsToFiskalize(session, fiskalizirajTransakcijske).size() > 0 && FiskalApplicationBase.mCountry.requiresOnlineCheck()) {
                Toast.makeText(this, getString(R.string.DnevniIzvjestajActivity_nije_dozvoljen_zakljucak_blagajne_toast), Toast.LENGTH_LONG).show();
            } else {
                DaNeDialogFragment dialog =
                        DaNeDialogFragment.newInstance(
                                getString(R.string.DnevniIzvjestajActivity_zakljucivanjeBlagajne_dialog_title)
                                ,
                                getString(R.string.DnevniIzvjestajActivity_zakljucivanjeBlagajne_dialog_message)
                                , 0);
                dialog.show(getSupportFragmentManager(), "dialog");
            }

            // Deferred fiscalization is queued whether or not the close was allowed.
            if (Common.isFiskalizacijaEnabled(this)) {
                NaknadnoFiskalizirajService.enqueue(this, null);
            }
		} else if (item.getItemId() == R.id.menu_share_xml) {
            File xmlFile = null;
			try {
                // This item is visible only for the Z kind, so zId here is the stored Z from the
                // intent.
                Z z = session.getZDao().load(zId);

                int format = preferences.getInt(R.string.key_export_format, SyncData.FileSetType.FISKALPHONE_NATIVE_XML.ordinal());
                SyncData syncData = SyncData.create(SyncData.FileSetType.values()[format], session);

                // The file is written to the share directory, and the stream is sent as a URI from
                // FiskalApplicationBase.getUriForFile, not as a plain file path.
                xmlFile = File.createTempFile(syncData.getFilePrefix(), syncData.getFileExtension(), Common.getShareDir(this));
                syncData.writeZ(z, new FileOutputStream(xmlFile));

                String oib = preferences.getString(R.string.key_oib_poduzetnika, "");
                String oznakaPp = preferences.getString(R.string.key_oznaka_pp, "");
                String oznakaNpu = preferences.getOznakaNpu();

                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_SEND);

                String datum = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale()).format(z.getDatum());
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.DnevniIzvjestajActivity_dnevni_z_subject) + " za " + datum + " (" + oib + "/" + oznakaPp + "/" + oznakaNpu + ")");
                intent.putExtra(Intent.EXTRA_STREAM, FiskalApplicationBase.getUriForFile(this, xmlFile));
                intent.setType("text/html");

                startActivity(intent);
            } catch (Exception e) {
                // The temp file is deleted on failure; on success it stays for the receiving app
                // to read.
                Common.showError(this, e);
                if (xmlFile != null) xmlFile.delete();
            }
    	} else if (item.getItemId() == R.id.menu_share) {
			String subject;
			String filename;

			// The subject and file prefix come from the report kind. The periodic kind falls to
			// the last branch, which adds the two button dates in short style, for example
			// "1.2.-28.2." in a locale that writes dates that way.
			if (izvjestaj == enumIzvjestaj.X) {
				subject = getString(R.string.DnevniIzvjestajActivity_dnevni_x_subject);
				filename = getString(R.string.DnevniIzvjestajActivity_dnevni_x_filename);
			} else if (izvjestaj == enumIzvjestaj.Z) {
				subject = getString(R.string.DnevniIzvjestajActivity_dnevni_z_subject);
				filename = getString(R.string.DnevniIzvjestajActivity_dnevni_z_filename);
			} else if (izvjestaj == enumIzvjestaj.dnevni_promet) {
				subject = getString(R.string.DnevniIzvjestajActivity_dnevni_promet_subject);
				filename = getString(R.string.DnevniIzvjestajActivity_dnevni_promet_filename);
			} else if (izvjestaj == enumIzvjestaj.zalihe) {
				subject = getString(R.string.DnevniIzvjestajActivity_stanje_zaliha_subject);
				filename = getString(R.string.DnevniIzvjestajActivity_stanje_zaliha_filename);
			} else {
				DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.SHORT, FiskalApplicationBase.mCountry.getLocale());
				String datum = df.format((Long) startDateButton.getTag()) + "-" + df.format((Long) endDateButton.getTag());
				subject = getString(R.string.DnevniIzvjestajActivity_periodicki_subject) + datum;
				filename = getString(R.string.DnevniIzvjestajActivity_periodicki_filename);
			}

			Intent intent = new Intent();

			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);

			try {
				// The filename resource is used as the temp-file prefix, and the HTML is rendered
				// at width 80 for sharing, as opposed to 32 on screen.
				File file = File.createTempFile(filename, ".html", Common.getShareDir(this));
				FileWriter writer = new FileWriter(file);
				List<String> content = report.toHtml(/*width*/80);
				for (String line : content) {
					writer.append(line);
				}
				writer.close();
				
				intent.putExtra(Intent.EXTRA_STREAM, FiskalApplicationBase.getUriForFile(this, file));
				intent.setType("text/html");			

				startActivity(intent); 
			} catch (IOException e) {
				Common.showError(this, e);
			} catch (ActivityNotFoundException e) {
				Common.showError(this, e);
			} catch (Exception e) {
				Common.showError(this, e);
			}
    	}

        return super.onOptionsItemSelected(item);
    }

	/**
	 * The close item is offered only on an X report and only to an admin or manager operator; the
	 * XML share item only on a Z report.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_z).setVisible(izvjestaj == enumIzvjestaj.X &&
				(BazniActivity.mOperater.isAdmin() || BazniActivity.mOperater.isManager()));

        menu.findItem(R.id.menu_share_xml).setVisible(izvjestaj == enumIzvjestaj.Z);

        return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Tags exist only for the periodic kind, so other kinds save nothing here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (startDateButton.getTag() != null)
			outState.putLong("time1", (Long) startDateButton.getTag());
		if (endDateButton.getTag() != null)
			outState.putLong("time2", (Long) endDateButton.getTag());
	}

	/**
	 * Starts a fresh build on every start, so returning to the screen reloads the report. X uses 0
	 * for both times, Z uses the stored Z's range, periodicki uses the button tags, dnevni_promet
	 * uses the intent's time extras, and zalihe uses the stock task.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		long fiskal1, fiskal2;
		
		switch (izvjestaj) {
		case X:
			new PeriodReportTask(0, 0).execute();
			break;
		case Z:
			// The Z must exist; a missing record makes getVrijemeOd fail on null.
			Z z = session.getZDao().load(zId);
			fiskal1 = z.getVrijemeOd().getTime();
			fiskal2 = z.getVrijemeDo().getTime();
			new PeriodReportTask(fiskal1, fiskal2).execute();
			break;
		case periodicki:
			fiskal1 = (Long) startDateButton.getTag();
			fiskal2 = (Long) endDateButton.getTag();
			new PeriodReportTask(fiskal1, fiskal2).execute();
			break;
		case dnevni_promet:
			fiskal1 = getIntent().getExtras().getLong(EXTRA_TIME1_MS, 0);
			fiskal2 = getIntent().getExtras().getLong(EXTRA_TIME2_MS, 0);
			new PeriodReportTask(fiskal1, fiskal2).execute();
			break;
		case zalihe:
			new StockReportTask().execute();
			break;
		default:
			throw new IllegalArgumentException(getString(R.string.errNepoznati_tip_izvjesca_) + izvjestaj.toString());
		}
	}

	/**
	 * Builds and renders a period report in three steps. onPreExecute calls buildReports on the UI
	 * thread to replace `report`, doInBackground runs the sub-reports, and onPostExecute renders
	 * them and attaches the WebView.
	 */
	class PeriodReportTask extends AsyncTask<Void, Long, Void> {
		private long time1;
		private long time2;
		
		/**
		 * Both times are passed straight to buildReports; 0 is what the X path passes.
		 */
		public PeriodReportTask(long time1, long time2) {
			this.time1 = time1;
			this.time2 = time2;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Sub-report queries run here, off the UI thread.
			report.runSubReports();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			StringBuilder sbContent = new StringBuilder();
			try {
				// The on-screen view is rendered 32 columns wide.
				List<String> singleContent = report.toHtml(/*width*/32);
				for (String s : singleContent) {
					sbContent.append(s);
				}
				
				// The HTML is percent-encoded before loadData, so characters such as '#' and '%'
				// reach the WebView as text and not as URL syntax.
				webView.loadData(Uri.encode(sbContent.toString()), "text/html; charset=utf-8", "utf-8");
								
				// The same WebView instance is reused, so it is added only if the holder does not
				// already contain it; later refreshes just load new content.
				if (fragmentHolder.findViewById(webView.getId()) == null)
					fragmentHolder.addView(webView);
				
				// Rebuilding the menu makes onPrepareOptionsMenu run again now that the report is
				// loaded.
				supportInvalidateOptionsMenu();
				setSupportProgressBarIndeterminateVisibility(false);
			} catch (FiskalException fiskalException) {
				Common.showError(DnevniIzvjestajActivity.this, fiskalException);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			buildReports(time1, time2, izvjestaj);
		}
	}

    /**
     * Builds the stock report entirely in doInBackground, both creating the DnevniReport and
     * running it, then renders it 32 columns wide with HtmlEncoder over the report's lines.
     */
    class StockReportTask extends AsyncTask<Void, Long, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// A single stock sub-report with a null title is added to a report titled and named
			// from the stock-level strings.
			ArtikliStanjeReport stockReport = new ArtikliStanjeReport(null, DnevniIzvjestajActivity.this, mDaoSession);
			report = new DnevniReport(getResources(), preferences,
					getString(R.string.DnevniIzvjestajActivity_title_stanje_zaliha),
					getString(R.string.DnevniIzvjestajActivity_stanje_zaliha_filename));

			report.addSubReport(stockReport);
			report.runSubReports();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			StringBuilder sbContent = new StringBuilder();

            // Lines are encoded here directly, where the period path uses report.toHtml.
            HtmlEncoder encoder = new HtmlEncoder(/*columns*/32);
			for (String s : encoder.encodeAll(report.createLines())) {
				sbContent.append(s);
			}

			webView.loadData(Uri.encode(sbContent.toString()), "text/html; charset=utf-8", "utf-8");

			if (fragmentHolder.findViewById(webView.getId()) == null)
				fragmentHolder.addView(webView);

			supportInvalidateOptionsMenu();
			setSupportProgressBarIndeterminateVisibility(false);
		}

		/**
		 * Adds nothing to the default; the period task's spinner step in buildReports has no
		 * counterpart here.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
}
