/*
 * Keeps the stored printer rows in step with the printers the device can reach, as queued
 * background work. onHandleWork first scans paired Bluetooth devices and inserts rows for the ones
 * it recognises. If no default receipt printer is saved, it stores the id of the first row that
 * scan inserted. When the Google login preference is set, it then syncs the cloud printer list.
 * Last, it broadcasts the printers-refresh action. Toasts are posted through mHandler, because
 * onHandleWork runs on a worker thread.
 */
package co.torrafen.fiskal.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.PrinteriDao;
import co.torrafen.fiskal.login.LoginAppAuthActivity;
import co.torrafen.fiskal.print.google_cloud.api.GetPrinters;
import co.torrafen.fiskal.print.google_cloud.api.SearchResponse;
import co.torrafen.fiskal.printer_devices.PrinterDevice;
import co.torrafen.fiskal.service.BaseIntentService;
import co.torrafen.fiskal.util.Common;

import com.google.api.client.auth.oauth2.Credential;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrinteriRefreshService extends BaseIntentService {

	private Handler mHandler;

	/**
	 * Enqueues a run with an empty intent; onHandleWork reads nothing from the intent, so callers
	 * need not fill it.
	 */
	public static void start(Context context) {
		JobIntentService.enqueueWork(context, PrinteriRefreshService.class, JOB_ID_PRINTERI_REFRESH, new Intent());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate, which a Service runs on the main thread, so runnables posted here
		// from onHandleWork run on the main thread.
		mHandler = new Handler();
	}

	@Override
	protected void onHandleWork(Intent intent) {
		FiskalApplicationBase app = (FiskalApplicationBase) getApplication();
		DaoSession session = app.getDaoSession();
		FiskalPreferences prefs = FiskalPreferences.getInstance(PrinteriRefreshService.this);
		// Holds the id of the first Bluetooth row inserted in this run, or null when nothing new
		// was found or the device has no Bluetooth adapter.
		Long defaultPrinterRacuna = bluetoothPrinteriRefresh(session.getPrinteriDao());
		if (defaultPrinterRacuna != null) {
			// The default is only filled in when the saved value is missing or empty, so a printer
			// the user already chose is never replaced.
			if (TextUtils.isEmpty(prefs.getString(R.string.key_default_printer_racuna, null))) { // kao nema default printera
				prefs.setString(R.string.key_default_printer_racuna, defaultPrinterRacuna.toString());
			}
		}
		if (prefs.getBoolean(R.string.key_google_login, false)) {
			googleCloudPrinteriRefresh(session.getPrinteriDao());
		}
		// Sent on every run, even when both passes changed nothing or the cloud pass failed, since
		// that pass catches its own exceptions.
		Intent mIntent = new Intent();
		mIntent.setAction(getString(R.string.key_broadcast_action_printers_refresh));
		sendBroadcast(mIntent);


	}

	/**
	 * Mark and sweep in one transaction. Every cloud row gets an empty name, each printer in the
	 * response is matched by address and renamed or inserted, and the rows still unnamed are
	 * deleted. Example: stored A and B, response B and C, so B is updated, C is inserted and A is
	 * deleted.
	 */
	private void googleCloudPrinteriRefresh(final PrinteriDao printeriDao) {
		Credential credential = LoginAppAuthActivity.createCredential(this, authService);
		GetPrinters getPrinters = new GetPrinters(credential, null);
		try {
			// The network call runs before the transaction, so if it throws, the database is left
			// as it was and the exception message is shown as a toast.
			final SearchResponse searchResponse = getPrinters.getResponse();
			DaoSession session = (DaoSession) printeriDao.getSession();
			session.runInTx(new Runnable() {
						@Override
						public void run() {
							QueryBuilder<Printeri> printeriQueryBuilder = printeriDao.queryBuilder();
							printeriQueryBuilder.where(PrinteriDao.Properties.Driver.eq(Common.DriverPrinterTip.GOOGLE_CLOUD.getId()));
							List<Printeri> queryPrinteri = printeriQueryBuilder.build().list();
							for (Printeri printeri:queryPrinteri) { 	// std pristup, praznim naziv, onim koje ne nadem se brisu
								printeri.setNaziv("");
							}
							printeriDao.updateInTx(queryPrinteri);
							printeriQueryBuilder = printeriDao.queryBuilder();

							// The 0 is a placeholder: each loop pass swaps it for the printer id
							// with setParameter(1, ...), index 1 being the second where condition,
							// Adresa.
							printeriQueryBuilder.where(PrinteriDao.Properties.Driver.eq(Common.DriverPrinterTip.GOOGLE_CLOUD.getId()), PrinteriDao.Properties.Adresa.eq(0));
							Query<Printeri> listQuery = printeriQueryBuilder.build();
							for (SearchResponse.Printer spPrinter : searchResponse.printers) {
								listQuery.setParameter(1, spPrinter.id);
								List<Printeri> printerList = listQuery.list();
								Printeri printeri;
								// If several rows share the address, only the first is refreshed.
								if (printerList.size()>0) {
									printeri = printerList.get(0);
								} else {
									printeri = new Printeri();
								}
								printeri.setDriver(Common.DriverPrinterTip.GOOGLE_CLOUD.getId());
								printeri.setMozeHtml(true);
								printeri.setNaziv(spPrinter.displayName);
								printeri.setAdresa(spPrinter.id);
								printeri.setSirinaZnakova(32);
								if (printerList.size()>0) {
									printeriDao.update(printeri);
								} else {
									// Only new rows are made active, so an existing row keeps
									// whatever active flag the user gave it.
									printeri.setAktivan(true);
									printeriDao.insert(printeri);
								}
							}
							printeriQueryBuilder = printeriDao.queryBuilder();

							// Matches the rows whose name is still empty after the loop, meaning
							// no printer in the response matched them.
							printeriQueryBuilder.where(PrinteriDao.Properties.Driver.eq(Common.DriverPrinterTip.GOOGLE_CLOUD.getId()), PrinteriDao.Properties.Naziv.eq(""));
							LazyList<Printeri> builderDelete = printeriQueryBuilder.listLazy();
							printeriDao.deleteInTx(builderDelete);
						}
					}
			);
			String message = String.format(getString(R.string.PrinteriRefresh_formatPronadjenoJeXprintera_toast), searchResponse.printers.size());
			mHandler.post(new DisplayToast(message));
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.post(new DisplayToast(e.getMessage()));
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Matches each bonded device's name by prefix against the known name prefixes, each mapped to
	 * a driver id. It inserts a row for every match whose address is not stored yet. The toast
	 * shows the number of rows inserted.
	 */
	private Long bluetoothPrinteriRefresh(PrinteriDao printeriDao) {
		Map<String, Integer> printerList = new HashMap<>();
		printerList.put("HHW-UART-S10", Common.DriverPrinterTip.BLUETOOTH.getId());
		printerList.put("Klik.Ured", Common.DriverPrinterTip.BLUETOOTH.getId());
		printerList.put("OrionPOS", Common.DriverPrinterTip.BLUETOOTH.getId());
		printerList.put("BlueTooth Printer", Common.DriverPrinterTip.BLUETOOTH.getId());
		printerList.put("SPP-R200II", Common.DriverPrinterTip.FISKALPHONE.getId());
		printerList.put("Star Micronics", Common.DriverPrinterTip.FISKALPHONE.getId());
		printerList.put("XXXX", Common.DriverPrinterTip.ZEBRA.getId());
		printerList.put("InnerPrinter", Common.DriverPrinterTip.SUNMI.getId());
		int newInserted = 0;
		Long idNewInserted = null;
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		// A null default adapter means the device has no Bluetooth, so nothing is scanned and null
		// is returned.
		if (btAdapter==null) {
			return idNewInserted;
		}
		Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
		QueryBuilder<Printeri> queryBuilder = printeriDao.queryBuilder();
		queryBuilder.where(PrinteriDao.Properties.Adresa.eq(""));
		// Count query whose empty-string address is a placeholder, replaced by each device's
		// address at parameter 0.
		CountQuery<Printeri> query = queryBuilder.buildCount();

		if (pairedDevices.size() > 0) {	// There are paired devices
			for (BluetoothDevice device : pairedDevices) {
				Log.d("FiskalPhone", "found device " + device.getName() + " address " + device.getAddress());
				if (device.getBluetoothClass()!=null) {
					Log.d("FiskalPhone", "class " + device.getBluetoothClass().getDeviceClass() + " major class " + device.getBluetoothClass().getMajorDeviceClass());
				}
				// The count runs again after each insert, so a name matching two prefixes still
				// adds only one row. The driver then comes from whichever prefix HashMap iteration
				// reaches first.
				for (String printerName : printerList.keySet()) {
					if (device.getName() != null && device.getName().startsWith(printerName)) {
						query.setParameter(0, device.getAddress());
						if (query.count()==0) {
							Printeri printeri = new Printeri();
							printeri.setAdresa(device.getAddress());
							printeri.setAktivan(true);
							printeri.setCodepage(PrinterDevice.Codepage.CP852.ordinal());
							printeri.setDriver(printerList.get(printerName));
							printeri.setMozeHtml(false);
							printeri.setNaziv(device.getName());
							printeri.setSirinaZnakova(32);
							if (printerList.get(printerName)== Common.DriverPrinterTip.SUNMI.ordinal()) {
								printeri.setPrinterModel("ESCPOS");
							}
							Long insertedId = printeriDao.insert(printeri);
							// Only the first insert's id is kept, so it is the one onHandleWork
							// may save as the default.
							if (idNewInserted==null) {
								idNewInserted = insertedId;
							}
							newInserted++;
						}
					}
				}
			}
		}
		if (newInserted>0) {
			String text = String.format(getString(R.string.PrinteriRefresh_formatPronadjenoJeXBTprintera_toast), newInserted);
			mHandler.post(new DisplayToast(text));
		}
		return idNewInserted;
	}

	/**
	 * Carries the text to show so a worker thread can post the toast to mHandler instead of
	 * calling Toast itself.
	 */
	private class DisplayToast implements Runnable{
		String mText;

		public DisplayToast(String text){
			mText = text;
		}

		public void run(){
			Toast.makeText(PrinteriRefreshService.this, mText, Toast.LENGTH_SHORT).show();
		}
	}

}
