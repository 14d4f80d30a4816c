/*
 * Android application base that, at startup, turns the build flavour into a country object and
 * applies that country's locale. It publishes shared state through static fields: resources,
 * preferences, an event bus and analytics. It opens the DAO session on a background thread,
 * picking the database by the stored mode. That thread writes the session field, posts the outcome
 * to a main-thread handler and wakes any caller blocked in getDaoSession. The static resource
 * helpers work only after onCreate has filled resources, packageName and mPrefs.
 */
package co.torrafen.fiskal;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.FileProvider;

import co.torrafen.fiskal.dao.DaoMaster;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.PostavkeDao;
import co.torrafen.fiskal.dao.RacuniDao;
import co.torrafen.fiskal.db.FiskalOpenHelper;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.service.NotificationHelper;
import co.torrafen.fiskal.util.AnalyticsFiskalphone;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.uvoz_izvoz.gd.UvozGD;
import co.torrafen.fiskal.versions.Country;
import co.torrafen.fiskal.versions.Flavours;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.squareup.otto.Bus;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.browser.Browsers;
import net.openid.appauth.browser.VersionRange;
import net.openid.appauth.browser.VersionedBrowserMatcher;

import timber.log.Timber;

public abstract class FiskalApplicationBase extends FiskalMultidexApplicationBase {
	/**
	 * Parsed from BuildConfig at the start of onCreate and null until then.
	 */
	public static Flavours.Country flavourCountry;
	public static Flavours.Price flavourPrice = BuildConfig.PRICE;
	public static Flavours.Partner flavourPartner;

	public static FiskalPreferences mPrefs;
	protected static Resources resources;

	protected static String packageName;
	/**
	 * Volatile because the opening thread writes it while other threads read it, including the
	 * read outside the lock in switchDaoSession.
	 */
	private volatile DaoSession daoSession;
	/**
	 * Set true when an open attempt ends, whether or not it worked, and nothing here sets it back,
	 * so after the first attempt getDaoSession no longer waits.
	 */
	private boolean daoOpenFinished;

	public static Country mCountry;

	/**
	 * Shared monitor: the opening thread holds it for the whole open and calls notifyAll on it,
	 * and getDaoSession waits on it.
	 */
	private static final Object lock=new Object();
	private static AnalyticsFiskalphone analytics;

	private static Bus bus;

	public static AnalyticsFiskalphone getAnalytics() {
		return analytics;
	}

	public static AuthorizationService createAuthService(Context ctx) {
		AppAuthConfiguration.Builder builder;
		AppAuthConfiguration authConfiguration;

		builder = new AppAuthConfiguration.Builder();
		// The deny list keeps AppAuth from choosing the browser matched by this package name and
		// signature set when it is used as a custom tab at version 5.3 or later; any other browser
		// stays eligible.
		builder.setBrowserMatcher(new net.openid.appauth.browser.BrowserDenyList(new VersionedBrowserMatcher("com.sec.android.app.sbrowser", Browsers.SBrowser.SIGNATURE_SET, true, VersionRange.atLeast("5.3"))));

		authConfiguration = builder.build();

		return new AuthorizationService(ctx, authConfiguration);
	}

	public static Bus getBus() {
		return bus;
	}

	public static FiskalPreferences getPreferences() {
		return mPrefs;
	}

	public static String[] getStringArray(int key) {
		return resources.getStringArray(key);
	}

	public static String getStringResource(int key) {

		return resources.getString(key);
	}

	public static String getStringByName(String key) {
		// getIdentifier returns 0 when no string resource has this name, so a missing key gives
		// null instead of an exception.
		int res = resources.getIdentifier(key, "string", packageName);
		if (res == 0) {
			return null;
		} else {
			return resources.getString(res);
		}
	}

	private void loadWorksheetNames() {
		String[] worksheets = getStringArray(R.array.worksheetNames);

		// Each call replaces the list, and names are lowercased with the default locale, which
		// updateLocale has already set by the time onCreate calls this.
		UvozGD.worksheetNames = new ArrayList<String>();

		for (String sheet : worksheets) {
			UvozGD.worksheetNames.add(sheet.toLowerCase());
		}
	}

	private void initAnalytics() {
		analytics = new AnalyticsFiskalphone(this);
	}

	public void initDaoSession(final String mode) {
		// The Handler binds to the calling thread's looper, so when called from onCreate the
		// callback runs on the main thread after the worker posts its result.
		switchDaoSession(mode, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(final Message msg) {
				// what 1 carries the new session and any other value carries the exception; the
				// worker has already set the field, so this mainly feeds analytics.
				if (msg.what == 1) {

					daoSession = (DaoSession) msg.obj;
					getAnalytics().setUserProperties(daoSession);

				} else {

					Common.showError(getApplicationContext(), (Exception) msg.obj);

				}
				return true;
			}
		}));
	}

	/**
	 * Returns a uri for the file, through the FileProvider on API 24 and up.
	 */
	public static Uri getUriForFile(Context context, File file) {
		// FileProvider throws IllegalArgumentException when the file lies outside the provider's
		// configured paths.
		if (Build.VERSION.SDK_INT >= 24) {
			try {
				return FileProvider.getUriForFile(context, getProviderAuthority(), file);
			} catch (IllegalArgumentException iae) {
				// fall back to a plain file uri, with a VM policy that does not reject it
				StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
				// This replaces the process-wide VM policy, and the new policy stays in effect
				// after the method returns.
				StrictMode.setVmPolicy(vmPolicy);
				return Uri.fromFile(file);
			}
		} else {
			return Uri.fromFile(file);
		}
	}

	public DaoSession getDaoSession() {
		Log.d("FiskalPhone", "getDaoSession before sync");
       synchronized(lock) {
            // An if, not a loop: notifyAll wakes every waiter, and a spurious wakeup returns
            // whatever is set.
            if (daoSession == null && !daoOpenFinished) {
                // wait until the background thread has opened the database
                try {
									Log.d("FiskalPhone", "getDaoSession WAIT");
                	// Woken by notifyAll from the opening thread; if interrupted, the trace is
                	// printed and whatever daoSession holds is returned.
                	lock.wait();
                } catch (InterruptedException e) {
                	e.printStackTrace();
                }
            }
						Log.d("FiskalPhone", "getDaoSession");

            // Still null if the first open failed.
            return this.daoSession;
        }
	}

	public FiskalCertificate getCertificate() throws FiskalCertificate.FiskalCertificateException {
		return FiskalCertificate.fromPreferences(this);
	}

	/**
	 * The stored mode, or the default mode resource when none is stored.
	 */
	protected String getMode(final FiskalPreferences prefs) {
		return prefs.getStringWithDefaultRes(R.string.key_mode, R.string.default_mode);
	}

	@Override
	public void onCreate() {

		try {
			// valueOf throws for a name that matches no constant, and that is turned into a
			// RuntimeException so startup stops.
			flavourCountry = Flavours.Country.valueOf(BuildConfig.FLAVOR_country);
			flavourPartner = Flavours.Partner.valueOf(BuildConfig.FLAVOR_partner);
		} catch (IllegalArgumentException ex) {
			throw new RuntimeException("product flavour not recognized " + BuildConfig.FLAVOR);
		}

		Timber.plant(new Timber.DebugTree() {
			@Override
			protected void log(int priority, String tag, String message, Throwable t) {
				super.log(priority, "Fiskalphone:" + tag, message, t);
			}
		});

		// Must come before updateLocale, which reads the locale from mCountry.
		mCountry = flavourCountry.createCountry();

		updateLocale(this);

		NotificationHelper.createNotificationChannel(this);

		bus = new Bus();

		Log.d("FiskalPhone", "FiskalApplicationBase onCreate");

		// These statics are read by initAnalytics, loadWorksheetNames and the preference reads
		// below, so they are set first.
		resources = getResources();
		mPrefs = FiskalPreferences.getInstance(this);

		packageName = getPackageName();
		super.onCreate();

		initAnalytics();

		loadWorksheetNames();

		// Failures in this block only reach showError, and startup goes on to open the database.
		try {
			mPrefs.getString(R.string.key_oib_poduzetnika, "?");

			String operatorName = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();

			FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
			crashlytics.setCustomKey("operator", operatorName);
			crashlytics.setCustomKey("android_id", android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
				// Joins three values with slashes, with "?" standing in for either of the first
				// two when unset.
				crashlytics.setCustomKey("POS", mPrefs.getString(R.string.key_oib_poduzetnika, "?") + "/"
								+ mPrefs.getString(R.string.key_oznaka_pp, "?") + "/"
								+ mPrefs.getOznakaNpu());
			crashlytics.setCustomKey("email", mPrefs.getString(R.string.key_email, "?"));

			File filesPath = new File(getFilesDir(), "uploads");
			if (!filesPath.exists()) {
				filesPath.mkdir();
			}

		} catch (Exception ex) {
			Common.showError(FiskalApplicationBase.this,ex);
		}

		// The lock is held while the worker starts, so the worker's synchronized block begins only
		// after this block ends.
		synchronized(lock) {
			initDaoSession(getMode(mPrefs));
		}

		Log.d("FiskalPhone", "FiskalApplicationBase onCreate finished");
	}


	public void updateLocale(final Context context) {
		Locale locale = mCountry.getLocale();
		// Changes the JVM-wide default locale, then overwrites the locale of the given context's
		// resources using a copy of this application's configuration.
		Locale.setDefault(locale);
		Configuration config = new Configuration(getResources().getConfiguration());
		config.locale = locale;
		context.getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	public void switchDaoSession(final String mode, final Handler handler) {

		if (daoSession != null) {
			// Cached entities of the previous session are dropped before the new session replaces
			// it.
			daoSession.clearAllCaches();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("FiskalPhone", "switchDaoSession before sync");
				synchronized(lock) {
					Message msg = handler.obtainMessage();

					try {

						FiskalOpenHelper db;

						// Modes are compared exactly here, and any mode that matches none of these
						// names opens the main database.
						if (mode.equals(Common.MODE_TRAINING)) {
							db = new FiskalOpenHelper(FiskalApplicationBase.this,
									Common.MODE_TRAINING,null);

							// The training database is given a stream of the main database file.
							db.copyStreamToDatabaseFile(new FileInputStream(getDatabasePath(Common.DBNAME)));

						} else if (mode.equals(Common.MODE_DEMO_KAFIC)) {
							db = new FiskalOpenHelper(FiskalApplicationBase.this,
									Common.MODE_DEMO_KAFIC,null);
							// Each demo mode is given its own raw resource.
							db.copyDatabaseFromResource(R.raw.demo_kafic);
						} else if (mode.equals(Common.MODE_DEMO_FRIZER)) {
							db = new FiskalOpenHelper(FiskalApplicationBase.this,
									Common.MODE_DEMO_FRIZER,null);
							db.copyDatabaseFromResource(R.raw.demo_frizer);
						} else if (mode.equals(Common.MODE_DEMO_PLIN)) {
							db = new FiskalOpenHelper(FiskalApplicationBase.this,
									Common.MODE_DEMO_PLIN,null);
							db.copyDatabaseFromResource(R.raw.demo_plin);

						} else if (mode.equals(Common.MODE_DEMO_AUTOPRAONA)) {
							db = new FiskalOpenHelper(FiskalApplicationBase.this,
									Common.MODE_DEMO_AUTOPRAONA,null);
							db.copyDatabaseFromResource(R.raw.demo_autopraona);
						} else {
							db = new FiskalOpenHelper(FiskalApplicationBase.this,
									Common.DBNAME,null);

							File f = new File(db.getDatabaseFilePath());
							// The initial database resource is used only when the main database
							// file does not exist yet.
							if (!f.exists()) {
								db.copyDatabaseFromResource(R.raw.inicijalna_baza);
							}
						}
						SQLiteDatabase dbObj = db.getWritableDatabase();

						DaoMaster daoMaster = new DaoMaster(dbObj);
						// Assigned before the message is sent, so getDaoSession can return it as
						// soon as the lock is released.
						daoSession = daoMaster.newSession();

						// outside normal mode, the settings use the demo oib and demo certificate
						if (!mode.equalsIgnoreCase(Common.MODE_NORMAL)) {
							// There is no where clause, so every row of the settings table is
							// changed.
							dbObj.execSQL("update " + PostavkeDao.TABLENAME + " set " + PostavkeDao.Properties.Oib_poduzetnika.columnName + "='" + Common.OIB_DEMO + "', "
									+ PostavkeDao.Properties.Demo_cert.columnName + "=1");

							if (mode.equalsIgnoreCase(Common.MODE_TRAINING)) {
								// Training mode also sets OznakaPP to DEMO and Jir to '?' on every
								// row of the RacuniDao table.
								dbObj.execSQL("update "+ RacuniDao.TABLENAME + " set "
										+ RacuniDao.Properties.OznakaPP.columnName + "='DEMO', "
										+ RacuniDao.Properties.Jir.columnName + "='?'");
							}
						}

						if (handler != null) {
							msg.what = 1;
							msg.obj = daoSession;
						}

					} catch (Exception ex) {
						// The failure goes to Crashlytics and reaches the handler as a what-0
						// message.
						FirebaseCrashlytics.getInstance().recordException(ex);
						msg.what = 0;
						msg.obj = ex;
					} finally {
						// The finally block runs on success and on failure, so the handler gets a
						// message and any waiter in getDaoSession is woken.
						msg.sendToTarget();
						daoOpenFinished = true;
						lock.notifyAll();
					}
				}
				Log.d("FiskalPhone", "switchDaoSession after sync");
			}
		}).start();
	}

	/**
	 * The authority passed to FileProvider: APPLICATION_ID followed by ".provider".
	 */
	public static String getProviderAuthority() {
		return BuildConfig.APPLICATION_ID + ".provider";
	}
}
