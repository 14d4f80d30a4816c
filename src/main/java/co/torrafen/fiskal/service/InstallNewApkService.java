/*
 * Checks the server for a newer app build and, when one exists, downloads its APK. onHandleWork
 * runs through JobIntentService after enqueueCheck, compares the installed versionCode with the
 * server version, stores the check time and picks a download URL. On API 9 and above it asks for
 * storage permissions and then hands the file to DownloadManager, saving the download ID in
 * preferences; otherwise it streams the file itself and opens the installer. Messages for the user
 * are posted as toasts through a Handler created in onCreate.
 */
package co.torrafen.fiskal.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.webservice.ResponseVersion;
import co.torrafen.fiskal.webservice.WebService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;

public class InstallNewApkService extends WakefulIntentService {
	
	private FiskalPreferences preferences;
	Handler h;

	public static final String EXTRA_MANUAL_CHECK = "MANUAL_CHECK";

	private NotificationHelper notificationHelper;

	private File apkFile;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs on the main thread, so toasts posted here from the worker thread are shown
		// on the main looper.
		h = new Handler();
	}

	/**
	 * Deletes files in the public Downloads folder whose names start with the package name;
	 * listFiles gives null if the folder cannot be read, which the check below handles.
	 */
	private void deleteOldApks() {
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.startsWith(getPackageName());
			}
		});
		if(files != null) {
			for(File file:files) {
				file.delete();
			}
		}
	}

	private void enqueueDownload(String url) {
		DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);

        // The stored server version defaults to 0; for example, version 42 gives the title
        // "name-42" and the file "name-42.apk", where name is the app name.
        int version = FiskalPreferences.getInstance(this).getIntWithDefaultRes(R.string.key_verzija_na_serveru, 0);

        String tag = getString(R.string.app_name) + "-" + version;

        DownloadManager.Request request = new DownloadManager.Request(uri)
				.setAllowedOverRoaming(false)
				.setDescription(getString(R.string.InstallNewApkService_preuzimanje_nove_verzije))
				.setTitle(tag)
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, tag + ".apk")
				.setMimeType("application/vnd.android.package-archive");
		
		long enqueueId = manager.enqueue(request);
		// Stores the DownloadManager ID under the download-id key, replacing any earlier value.
		preferences.setLong(R.string.key_download_id, enqueueId);															  
	}
	
	/**
	 * Streams the APK to the first storage mount point as the package name plus ".apk", updating
	 * the progress notification after each 1 KB read, then opens the installer on the file.
	 */
	private void downloadApkDirectly(String url, String changelogUrl) {
        notificationHelper = new NotificationHelper(this);
        notificationHelper.showDownloadStarted();

		final String filename = this.getPackageName() + ".apk";
		final String[] storageMountPoints = Common.getStorageMountPoints();
		if(storageMountPoints.length > 0) {
			this.apkFile = new File(storageMountPoints[0], filename);
			this.apkFile.delete(); //obrisi postojecu ako postoji
			try {
				URL u = new URL(url);
				URLConnection c = u.openConnection();
				InputStream in = c.getInputStream();
				int fileLenth = c.getContentLength();
				
				Log.v("FiskalPhone", "DOWNLOAD APK1 to " + apkFile + " getExternalStorageState " + Environment.getExternalStorageState());
				OutputStream out = new BufferedOutputStream(new FileOutputStream(apkFile));
				int totalBytes = 0;
				int bytesRead;
				byte[] buf = new byte[1024];
				while((bytesRead = in.read(buf)) != -1) {
					out.write(buf, 0, bytesRead);
					totalBytes += bytesRead;
					Log.v("FiskalPhone", "totalBytes " + totalBytes);
					
					// Progress is a percentage of the reported content length; for example, 512000
					// of 1024000 bytes gives 100*512000/1024000 = 50.
					int progress = (int) (100 * totalBytes) / fileLenth;
					notificationHelper.updateProgress(progress);
				}
				in.close();
				out.flush();
				out.close();

				Thread.sleep(1000);

				Intent intent = new Intent(Intent.ACTION_VIEW);						  
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// service, and the file is passed as a URI from
				// FiskalApplicationBase.getUriForFile.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(FiskalApplicationBase.getUriForFile(this, apkFile), "application/vnd.android.package-archive");
				startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
				h.post(new ToastRunnable(this, e.getMessage()));
				Common.showError(null, e);
			}
            // This is reached after a successful download and after a caught failure alike.
            notificationHelper.showDownloadFinished(changelogUrl);
		} else {
			h.post(new ToastRunnable(this, getString(R.string.errNe_postoji_prostor_za_pohranu_apk_datoteke)));
		}
	}
		
	/**
	 * manual is true for a check the user started, which adds toasts for the up-to-date and
	 * download-started cases.
	 */
	public static void enqueueCheck(Context context, boolean manual) {
		JobIntentService.enqueueWork(context, InstallNewApkService.class, JOB_ID_INSTALL_NEW,
				new Intent().putExtra(EXTRA_MANUAL_CHECK, manual));
	}
	
	@Override
	protected void onHandleWork(Intent intent) {
		// Stays 0 if the package lookup fails, so any positive server version counts as newer.
		int currentVersion = 0;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			currentVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		preferences = FiskalPreferences.getInstance(this);
		
		// A failed server call ends the job before the last-check time is stored, so only
		// successful checks update it.
		ResponseVersion responseVersion = WebService.checkVersion(this, preferences);
		if(!responseVersion.success) {
			h.post(new ToastRunnable(this, getString(R.string.errNeuspjesno_povezivanje_sa_serverom)));
			return;
		}
		preferences.setLong(R.string.key_verzija_zadnja_provjera, Calendar.getInstance().getTimeInMillis());
		
		// When the extras are missing, the check counts as automatic and stays silent if the app
		// is already up to date.
		boolean manualCheck = false;
		Bundle extras = intent.getExtras();
		if(extras != null) {
			manualCheck = extras.getBoolean(InstallNewApkService.EXTRA_MANUAL_CHECK);
		}
		
		// Equal versions count as current; for example, installed 42 and server 42 downloads
		// nothing.
		if(currentVersion >= responseVersion.version) {
			if(manualCheck) {
				h.post(new ToastRunnable(this, getString(R.string.errNajnovija_verzija_aplikacije_vec_je_instalirana_na_ovom_uredjaju)));
			}
		} else {
			if(manualCheck) {
				h.post(new ToastRunnable(this, getString(R.string.pokrenuto_preuzimanje)));
			}
			
			String url = responseVersion.urlDownload;
			// If the server sends no URL, a default one is built from the server version.
			if(TextUtils.isEmpty(url)) {
				url = WebService.defaultDownloadUrl(responseVersion.version);
			}
            String changelog = responseVersion.urlChangelog;

			// The changelog URL is used only on the direct path.
			if(Build.VERSION.SDK_INT >= 9) {
				requestPermissionAndDownload(url);
			} else {
				downloadApkDirectly(url, changelog);
			}
		}
	}

	@TargetApi(9)
	public void requestPermissionAndDownload(final String url) {
        // Old APKs are cleared and the download is queued only once both storage permissions are
        // granted; a refusal is only recorded to Crashlytics.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                deleteOldApks();
                enqueueDownload(url);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Korisnik je zabranio download nove verzije"));
            }

        };

        TedPermission.Builder builder = (TedPermission.Builder) TedPermission.with(this);
        builder.setPermissionListener(permissionlistener);
        builder.setDeniedMessage(getString(R.string.bez_dozvole_nema_instalacije));
        builder.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        builder.check();
	}
	
	/**
	 * Holds a context and a message so the toast can be shown later on the thread of the Handler
	 * it is posted to.
	 */
	private class ToastRunnable implements Runnable {
		
		private Context context;
		String message;

		public ToastRunnable(Context context, String message) {
			this.context = context;
			this.message = message;
		}

		@Override
		public void run() {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
