/*
 * Runs a wizard that imports master data into the local database from one of four sources: chosen
 * worksheets of a Google Drive spreadsheet, a file downloaded from Google Drive, a local file, or
 * a file fetched over FTP. After the user confirms in a yes/no dialog, startImport reads the
 * answers stored in the wizard pages and passes them to one of the import methods. Each of those
 * methods does its work on a new background thread. Every worker reports back with one Message to
 * a GdHandler, which dismisses the progress dialog, logs the end event, and either finishes the
 * activity or shows the errors. The static gdHandler is shared state that each spreadsheet import
 * replaces.
 */
package co.torrafen.fiskal.wizard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.OperateriDao;
import co.torrafen.fiskal.db.DeleteStoMozes;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.login.LoginAppAuthActivity;
import co.torrafen.fiskal.ui.fragment.DaNeDialogFragment;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.uvoz_izvoz.Ftp;
import co.torrafen.fiskal.uvoz_izvoz.SyncData;
import co.torrafen.fiskal.uvoz_izvoz.gd.UvozGD;
import co.torrafen.fiskal.uvoz_izvoz.gd.UvozGDartikli;
import co.torrafen.fiskal.uvoz_izvoz.gd.UvozGDgrupe;
import co.torrafen.fiskal.uvoz_izvoz.gd.UvozGDnaciniPlacanja;
import co.torrafen.fiskal.uvoz_izvoz.gd.UvozGDoperateri;
import co.torrafen.fiskal.uvoz_izvoz.gd.UvozGDpartneri;
import co.torrafen.fiskal.uvoz_izvoz.gd.UvozGDporezneGrupe;
import co.torrafen.fiskal.uvoz_izvoz.gd.UvozGDsettings;
import co.torrafen.fiskal.wizard.model.AbstractWizardModel;
import co.torrafen.fiskal.wizard.model.Page;
import co.torrafen.fiskal.wizard.model.UvozMaticnihWizardModel;
import co.torrafen.fiskal.wizard.page.MaticniGdPickerPage;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AuthorizationService;

/**
 * A {@link android.app.Activity} that guides the user to import data from Google Drive, a local file or FTP
 *
 */
public class WizardUvozPodataka extends WizardBaseActivity implements DaNeDialogFragment.OnDaNeDialogListener {

	public final static String EXTRA_ROOT_FOLDER = "ROOT";

	/**
	 * Read by the spreadsheet worker at the start of its run. A later call to
	 * importDriveWorksheets replaces it, so the worker copies it into a local before using it.
	 */
	static Handler gdHandler;

	/**
	 * Imports the selected worksheets of a Google Drive spreadsheet into the local database.
	 */
	public static void importDriveWorksheets(final String drivefileid, final Bundle worksheets, final boolean brisatiPrije, final DaoSession daoSession,
											 final Activity activity, final ProgressDialog progressDialog, final AuthorizationService authService) {

		final FiskalPreferences prefs = FiskalPreferences.getInstance(activity);

		// The handler is built on the calling thread and delivers messages to that thread's
		// Looper, so this method must be called from the main thread for the handler to update the
		// UI.
		gdHandler = new GdHandler(activity, progressDialog);

		(new Thread(new Runnable() {
			@Override
			public void run() {

				// Display progress dialog while files are being imported on separate thread, display Toast when finished
				final Handler handler = gdHandler;
				// With no handler, m stays null and the outcome of the import is never reported,
				// although the import itself still runs.
				final android.os.Message m;
				if (handler != null) {
					m = handler.obtainMessage();
					m.arg1 = 1;
				} else {
					m = null;
				}

				try {
					Credential credential = LoginAppAuthActivity.createCredential(activity,	authService);
					final com.google.api.services.sheets.v4.Sheets apiClient = new com.google.api.services.sheets.v4.Sheets.Builder(AndroidHttp.newCompatibleTransport(),
							JacksonFactory.getDefaultInstance(), credential)
							.setApplicationName(activity.getString(R.string.app_name)).build();

					// The beginTransaction below nests inside the transaction opened by runInTx.
					// Ending it without setTransactionSuccessful marks the whole transaction for
					// rollback, and the rethrown DaoException also makes runInTx roll back.
					daoSession.runInTx(new Runnable() {
						@Override
						public void run() {

							// Do all sql commands inside one transaction so that an exception in the middle of the import
							// does not compromise the existing data
							final SQLiteDatabase db = daoSession.getDatabase();

							try {
								db.beginTransaction();

								// Repeat the import for every selected worksheet
								final ArrayList<UvozGD.GdGreska> errors = new ArrayList<>();

								// Keys are worksheet names and values tell whether the user
								// selected that sheet. Names not found in UvozGD.worksheetNames
								// are skipped, and so are unselected sheets.
								for (String key : worksheets.keySet()) {
									Log.v("FiskalPhone", key + " " + worksheets.getBoolean(key));

									// A fresh DeleteStoMozes is created for each worksheet.
									// brisatiPrije is passed through to decide how much existing data
									// is removed before the rows are imported.
									DeleteStoMozes deleteStoMozes = new DeleteStoMozes(daoSession);
									// The position in worksheetNames is compared with
									// WorksheetEnum ordinals, so both must list the worksheets in
									// the same order.
									int index = UvozGD.worksheetNames.indexOf(key);
									if (index != -1) {
										try {
											if (worksheets.getBoolean(key)) {
												if (index == UvozGD.WorksheetEnum.WORKSHEET_ARTIKLI.ordinal()) {
													if (worksheets.getBoolean(key)) {
														// The deletion runs before the rows are read, inside
														// the same transaction, so a failure anywhere later
														// also undoes the deletion.
														deleteStoMozes.deleteUnusedArticles(brisatiPrije);
													}
													new UvozGDartikli<>(daoSession.getArtikliDao(),
														apiClient.spreadsheets().values().get(drivefileid, key).execute()).importRows();
												}

												else if (index == UvozGD.WorksheetEnum.WORKSHEET_POREZNE_GRUPE.ordinal()) {
													if (worksheets.getBoolean(key)) {
														deleteStoMozes.deleteUnusedTaxGroups(brisatiPrije);
													}
													new UvozGDporezneGrupe<>(daoSession.getPorezneGrupeDao(),
														apiClient.spreadsheets().values().get(drivefileid, key).execute()).importRows();
												}

												else if (index == UvozGD.WorksheetEnum.WORKSHEET_GRUPE.ordinal()) {
													if (worksheets.getBoolean(key)) {
														deleteStoMozes.deleteUnusedGroups(brisatiPrije);
													}
													new UvozGDgrupe<>(daoSession.getGrupeDao(),
														apiClient.spreadsheets().values().get(drivefileid, key).execute()).importRows();
												}

												else if (index == UvozGD.WorksheetEnum.WORKSHEET_NACINI_PLACANJA.ordinal()) {
													if (worksheets.getBoolean(key)) {
														deleteStoMozes.deleteUnusedPaymentMethods(brisatiPrije);
													}
													new UvozGDnaciniPlacanja<>(daoSession.getNaciniPlacanjaDao(),
														apiClient.spreadsheets().values().get(drivefileid, key).execute()).importRows();
												}

												else if (index == UvozGD.WorksheetEnum.WORKSHEET_OPERATERI.ordinal()) {
													if (worksheets.getBoolean(key)) {
														deleteStoMozes.deleteUnusedOperators(brisatiPrije);
													}
													new UvozGDoperateri<>(daoSession.getOperateriDao(),
														apiClient.spreadsheets().values().get(drivefileid, key).execute()).importRows();
													// The check covers the whole operator table after
													// the import, including operators kept from before.
													// If no admin remains, an error is collected, and
													// that error forces a rollback of every worksheet.
													QueryBuilder<Operateri> q = daoSession.getOperateriDao().queryBuilder();
													q.where(OperateriDao.Properties.Admin.eq(Boolean.TRUE));
													if (q.count() == 0L) {
														errors.add(new UvozGD.GdGreska(FiskalApplicationBase.getStringResource(R.string.WizardMainActivity_barem_jedan_operater_mora_imati_administratorske_dozvole_)));
													}
												}

												else if (index == UvozGD.WorksheetEnum.WORKSHEET_PARTNERI.ordinal()) {
													if (worksheets.getBoolean(key)) {
														deleteStoMozes.deleteUnusedPartners(brisatiPrije);
													}
													new UvozGDpartneri<>(daoSession.getPartneriDao(),
														apiClient.spreadsheets().values().get(drivefileid, key).execute()).importRows();
												}

												else if (index == UvozGD.WorksheetEnum.WORKSHEET_POSTAVKE.ordinal()) {
													new UvozGDsettings<>(daoSession.getPostavkeDao(),
														apiClient.spreadsheets().values().get(drivefileid, key).execute(), prefs).importRows();
													// Loading the certificate right after the settings
													// are imported means a bad certificate shows up
													// during the import. If it throws anything other
													// than UvozGdException, the remaining worksheets are
													// skipped and the outer catch rolls everything back.
													if (FiskalApplicationBase.mCountry.requiresFiscalization() && prefs.getBoolean(R.string.key_fiskalizacija, false)) {
														FiskalCertificate.fromPreferences(activity);
													}
												}
											}
										} catch (UvozGD.UvozGdException e) {
											// Dodaj naziv worksheeta na početku
											errors.add(new UvozGD.GdGreska(FiskalApplicationBase.getStringResource(R.string.WizardMainActivity_tablica) + " " + key));
											// A worksheet's errors are added after a header naming
											// its table. The loop then goes on to the next
											// worksheet, so the user sees the problems in every
											// sheet at once.
											errors.addAll(e.getErrors());
										}
									}
								}

								// Any collected error becomes a single UvozGdException, which the
								// catch below reports and which aborts the transaction. For
								// example, two bad sheets with one row error each give four
								// entries: two headers and two errors.
								if (errors.size() > 0) {
									throw new UvozGD.UvozGdException(errors);

								} else {
									db.setTransactionSuccessful();

									// broadcast success
									if (m != null) {
										// what is 1 only on success. The analytics event is logged
										// only when a handler exists to report the result.
										m.what = 1;
										m.sendToTarget();
										FiskalApplicationBase.getAnalytics().logSimpleEvent("postavke", "Uvoz Google disk tablica", null);
									}
								}
							} catch (final Exception e) {
								// broadcast error
								if (m != null) {
									// Any value of what other than 1 is treated as an error. The
									// exception travels in obj for the handler to show.
									m.what = -1;
									m.obj = e;
									m.sendToTarget();
								}

								// rethrow (cause rollback)
								throw new DaoException(e.getMessage());
							} finally {
								// The DAO caches are cleared so that entities loaded or changed
								// during a rolled-back import are not served afterwards.
								daoSession.clearAllCaches();
								// This commits the nested transaction only if
								// setTransactionSuccessful was reached. Otherwise the data is left
								// as it was before the import.
								db.endTransaction(); // rollback if exception thrown
							}
						}
					});
				} catch (final DaoException e){
				}
			}
		})).start();
	}



	/**
	 * Receives the single result Message from every import worker. arg1 names the source (1
	 * spreadsheet, 2 local file or FTP, 3 Drive file), and what is 1 on success. The activity is
	 * held weakly so that a pending message does not keep a closed activity in memory.
	 */
	public static class GdHandler extends Handler {
		private final ProgressDialog progressDialog;
		WeakReference<Activity> activityRef;

		public GdHandler(Activity activity, ProgressDialog pd) {
			// The no-argument super constructor binds the handler to the Looper of the
			// constructing thread, which is why the handlers here are created on the main thread
			// before the workers start.
			super();
			this.activityRef = new WeakReference<>(activity);
			this.progressDialog = pd;
		}

		@Override
		public void handleMessage(android.os.Message m) {
			super.handleMessage(m);
			// The dialog is dismissed first, whatever the outcome, so it never stays on screen
			// after a result arrives.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			final String importFrom;
			switch(m.arg1) {
			case 1:
				importFrom = "Google drive";
				break;
			case 2:
				importFrom = "SD card";
				break;
			case 3:
				importFrom = "Google drive (XML)";
				break;
			default:
				importFrom = "";
			}
			// An unrecognised arg1 is logged with an empty source name.
			FiskalApplicationBase.getAnalytics().logEvent("UVOZ_PODATAKA_END", new Pair<>("izvor", importFrom));

			final Activity activity = activityRef.get();
			if (activity != null) {
				if (activity instanceof AppCompatActivity) {
					((AppCompatActivity) activity).setSupportProgressBarIndeterminateVisibility(false);
				}
				if (m.what == 1) {
					// success
					Toast.makeText(activity, FiskalApplicationBase.getStringResource(R.string.WizardMainActivity_podaci_uspjesno_importirani_toast), Toast.LENGTH_LONG).show();
					// The result and finish happen only on success. On error the activity stays
					// open so the user can correct the choices and try again.
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			}

			if (m.what != 1) {
				// error, show dialog
				final Exception e = (Exception) m.obj;
				// A row-level import error is listed in UvozErrorsActivity, which needs a live
				// activity. Any other exception goes to Common.showError.
				if (e instanceof UvozGD.UvozGdException && activity != null) {
					UvozErrorsActivity.start(activity, ((UvozGD.UvozGdException) e).getErrors());
				} else {
					Common.showError(activity, e);
				}
			}
		}
	}



	@Override
	AbstractWizardModel createWizardModel() {
		// Page 0 of this model holds the chosen source under the key "_", and startImport relies
		// on that.
		return new UvozMaticnihWizardModel(this);
	}

	@Override
	String getWizardTitle() {
		return getString(R.string.WizardMainActivity_title_uvoz_podataka);
	}


	@Override
	void submitWizard() throws Exception {
		// Submitting only asks for confirmation. The import starts in onDaNeOdgovor when the user
		// answers yes.
		DaNeDialogFragment.newInstance(getString(R.string.WizardMainActivity_title_uvoz_podataka),
				getString(R.string.WizardMainActivity_uvesti_maticne_podatke_u_lokalnu_bazu_),
				0).
				show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Parses the file at filePath with the SyncData parser for fileType on a worker thread,
	 * reporting with arg1 2. A missing file or a parse failure becomes a what -1 message.
	 */
	private void importLocalFile(final String filePath, final boolean brisatiPrije, final SyncData.FileSetType fileType) throws FiskalException {
		final Handler handler = new GdHandler(WizardUvozPodataka.this, progressDialog);
		(new Thread(new Runnable() {
			@Override
			public void run() {
				android.os.Message m = handler.obtainMessage();
				m.arg1 = 2;
				InputStream stream = null;
				try {
					stream = new FileInputStream(filePath);

					// SyncData.create chooses the parser that matches fileType. The parser writes
					// into this activity's DAO session.
					SyncData sync = SyncData.create(fileType, mDaoSession);
					InputStream importStream = new FileInputStream(filePath);
					sync.importStream(importStream, brisatiPrije);
					importStream.close();

					m.what = 1;

					FiskalApplicationBase.getAnalytics().logSimpleEvent("postavke", "Uvoz lokalna datoteka", fileType.toString());
				} catch (Exception e) {
					m.what = -1;
					m.obj = e;
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							Log.e("FiskalPhone", e.toString());
						}
					}
				}
				// The message is sent after the finally block, so each run sends exactly one
				// message, whether it succeeded or failed.
				handler.sendMessage(m);
			}
		})).start();
	}

	/**
	 * Maps a display name to a FileSetType by position: entry i of the format string array matches
	 * FileSetType.values()[i], so the array and the enum must stay in the same order. For example,
	 * a name equal to entries[2] gives values()[2]. If a name appears twice, the last match wins,
	 * and a name that matches nothing throws IllegalArgumentException.
	 */
	SyncData.FileSetType parseFileType(final String format) {
		SyncData.FileSetType fileType = null;
		final String[] entries = FiskalApplicationBase.getStringArray(R.array.SettingsActivity_export_format_entries);
		for (int i = 0; i < entries.length; i++) {
			if (format.equals(entries[i])) {
				fileType = SyncData.FileSetType.values()[i];
			}
		}
		if (fileType == null) {
			throw new IllegalArgumentException(format);
		}
		return fileType;
	}

	/**
	 * Streams a Drive file's content straight into the chosen SyncData parser on a worker thread,
	 * reporting with arg1 3.
	 */
	private void importDriveFile(final String fileTitle, final String fileId, final boolean brisatiPrije, final SyncData.FileSetType fileType) {

		setSupportProgressBarIndeterminateVisibility(true);

		final Handler handler = new GdHandler(WizardUvozPodataka.this, progressDialog);
		(new Thread(new Runnable() {
			@Override
			public void run() {
				// Display progress dialog while files are being imported on separate thread, display Toast when finished
				android.os.Message m = handler.obtainMessage();
				m.arg1 = 3;
				try {

					// A null or empty id is rejected before any credential or network call is
					// made.
					if ((fileId == null) || (fileId.length() == 0))
						throw new FiskalException(FiskalApplicationBase.getStringResource(R.string.errDatoteka_nije_odabrana_));

					// Download the contents of the file from Google Drive
					InputStream stream;
						Credential credential = LoginAppAuthActivity.createCredential(WizardUvozPodataka.this, authService);

						// executeMediaAsInputStream returns the file's content rather than its
						// metadata.
						stream = new Drive.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory
								.getDefaultInstance(), credential).build().files().get(fileId).executeMediaAsInputStream();

					SyncData sync = SyncData.create(fileType, mDaoSession);

					sync.importStream(stream, brisatiPrije);

					FiskalApplicationBase.getAnalytics().logSimpleEvent("postavke", "Uvoz Google disk datoteka", fileType.toString());

					m.what = 1;
				} catch (Exception e) {
					// Failure here uses what 0. GdHandler treats every value except 1 as an error,
					// so this path shows the exception in the same way as -1.
					m.what = 0;
					m.obj = e;
				}

				handler.sendMessage(m);
			}
		})).start();

	}

	/**
	 * Downloads maticni.xml from the FTP server set in resources into the app's files directory,
	 * then imports it. It reports with arg1 2, so the end event names the source "SD card".
	 */
	public void importFtpFile(final Activity activity, final DaoSession session, final boolean cleanCache, final SyncData.FileSetType fileType) {
		final String FILENAME = "maticni.xml";

		final Handler handler = new GdHandler(activity, progressDialog);
		(new Thread(new Runnable() {

			FiskalPreferences prefs;

			{
				prefs = FiskalPreferences.getInstance(activity);
				String oib = prefs.getString(R.string.key_oib_poduzetnika, null);
				String oznakaPp = prefs.getStringWithDefaultRes(R.string.key_oznaka_pp, R.string.default_oznaka_pp);
				String oznakaNpu = prefs.getOznakaNpu();
			}

			@Override
			public void run() {
				final android.os.Message m = handler.obtainMessage();
				m.arg1 = 2;

				// odredi OIB tvrtke
				String userId = prefs.getString(R.string.key_oib_poduzetnika, "OIB") + (FiskalApplicationBase.mCountry.isDemoMode() ? "-DEMO" : "");

				// odredi radnu jedinicu
				String poduzece = prefs.getString(R.string.key_oznaka_pp, "PP").replace('/', '_').replace(' ', '_');

				// odredi np/u
				String oznakaNpu = prefs.getOznakaNpu();

				FileInputStream stream = null;
				try {
					File masterDataUpload = new File(activity.getFilesDir(), FILENAME);
					Ftp ftp = new Ftp(activity.getString(R.string.ftp_server), activity.getResources().getInteger(R.integer.ftp_port), activity.getString(R.string.ftp_user), activity.getString(R.string.ftp_password));
					// In demo mode the OIB gets a "-DEMO" suffix, and slashes and spaces in the
					// premises label become underscores. For example, "POS 1/A" is sent as
					// "POS_1_A". These three values are passed to connect together with the NPU
					// mark.
					ftp.connect(userId, poduzece, oznakaNpu);
					// A false result is turned into an IOException below, so a failed download
					// reaches the handler as an error message instead of going unnoticed.
					boolean result = ftp.download(null, FILENAME, masterDataUpload);
					ftp.disconnect();

					if (!result) {
						throw new IOException(activity.getString(R.string.err_failure_ftp_download));
					} else {
						stream = new FileInputStream(masterDataUpload);

						SyncData sync = SyncData.create(fileType, session);
						// FTP data is always imported with brisatiPrije set to false.
						sync.importStream(stream, false);
						stream.close();

						m.what = 1;
						FiskalApplicationBase.getAnalytics().logSimpleEvent("postavke", "Uvoz lokalna datoteka", fileType.toString());
					}
				} catch (Exception e) {
					m.what = -1;
					m.obj = e;
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							Log.e("FiskalPhone", e.toString());
						}
					}
				}
				handler.sendMessage(m);
			}
		})).start();
	}

	/**
	 * Reads the wizard answers and starts the matching import. The start event is logged with the
	 * raw choice before dispatching.
	 */
	protected void startImport() {
		final List<Page> pages = model.getPageSequence();
		final String task = pages.get(0).getData().getString("_");
		FiskalApplicationBase.getAnalytics().logEvent("UVOZ_PODATAKA_START", new Pair<>("izvor", task));
		Bundle filePageData;
		if (task.equals(UvozMaticnihWizardModel.CHOICE_GOOGLE_DRIVE_XLS)) {
			filePageData = pages.get(1).getData();
			final String drivefileid = filePageData.getString("fileid");
			final Bundle worksheets = filePageData.getBundle(MaticniGdPickerPage.WORKSHEETS_DATA_KEY);
			final boolean brisatiPrije = filePageData.getBoolean(MaticniGdPickerPage.BRISATI_DATA_KEY);

			setSupportProgressBarIndeterminateVisibility(true);

			importDriveWorksheets(drivefileid, worksheets, brisatiPrije, mDaoSession, this, WizardUvozPodataka.this.progressDialog, authService);

		} else if (task.equals(UvozMaticnihWizardModel.CHOICE_GOOGLE_DRIVE_FILE)) {
			final boolean brisatiPrije;
			final SyncData.FileSetType fileType;
			// Three pages means the wizard added a format page at index 1 and the file page moved
			// to index 2. With fewer pages the file page is at index 1 and native XML is assumed.
			if (pages.size() == 3) {
				String formatName = pages.get(1).getData().getString("_");
				Log.v("FiskalPhone", "Format " + formatName);
				fileType = parseFileType(formatName);

				filePageData = pages.get(2).getData();
			} else {
				filePageData = pages.get(1).getData();
				fileType = SyncData.FileSetType.FISKALPHONE_NATIVE_XML;
			}
			brisatiPrije = filePageData.getBoolean("brisati");
			importDriveFile(filePageData.getString("filetitle"), filePageData.getString("FILE_ID_DATA"), brisatiPrije, fileType);
		} else if (task.equals(UvozMaticnihWizardModel.CHOICE_LOKALNI_SD_FILE)) {
			final SyncData.FileSetType fileType;
			if (pages.size() == 3) {
				String formatName = pages.get(1).getData().getString("_");
				Log.v("FiskalPhone", "Format " + formatName);
				fileType = parseFileType(formatName);

				filePageData = pages.get(2).getData();
			} else {
				filePageData = pages.get(1).getData();
				fileType = SyncData.FileSetType.FISKALPHONE_NATIVE_XML;
			}
			String filepath = filePageData.getString("path");
			boolean brisatiPrije = filePageData.getBoolean("brisati");
			try {
				importLocalFile(filepath, brisatiPrije, fileType);
			} catch (FiskalException e) {
				Common.showError(this, e);
			}
		} else if (task.equals(UvozMaticnihWizardModel.CHOICE_FTP_FILE)) {
			// FTP imports always use native XML and the application-wide DAO session.
			importFtpFile(this, ((FiskalApplicationBase)getApplication()).getDaoSession(), true, SyncData.FileSetType.FISKALPHONE_NATIVE_XML);
		} else {
			// An unknown choice throws before the progress dialog is shown.
			throw new IllegalArgumentException(getString(R.string.errNepoznat_izvor_) + task);
		}
		// The dialog is shown after the worker has started. The worker's result is queued on the
		// main thread and cannot be handled until this method returns, so the handler always finds
		// the dialog showing.
		progressDialog.show();
	}


	@Override
	public void onDaNeOdgovor(int requestCode, boolean ok) {
		// Only a yes answer starts the import. The request code is not checked because this
		// activity opens a single confirmation dialog.
		if (ok) {
			startImport();
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
	}



}
