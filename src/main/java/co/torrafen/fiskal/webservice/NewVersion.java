/*
 * Asks the server for the latest version code and severity, stores both in preferences, and queues
 * InstallNewApkService only when the stored server version is newer than the installed one and the
 * severity is critical. checkVersion performs a blocking HTTP request.
 */
package co.torrafen.fiskal.webservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.service.InstallNewApkService;

public class NewVersion {

	private final FiskalPreferences prefs;
	private final Context context;
	
	public NewVersion(Context context) {
		this.context = context;
		this.prefs = FiskalPreferences.getInstance(context);
	}

	public void checkVersionAndDownloadIfRequired() {
		ResponseVersion response;
        response = WebService.checkVersion(context, prefs);
        if (response.success) {
            prefs.setInt(R.string.key_verzija_na_serveru, response.version);
            prefs.setInt(R.string.key_verzija_severity, response.severity);
            // isUpdateReady reads the values stored just above, so those stores must come first.
            if (isUpdateReady() && response.isImmediateUpdateRequired()) {
                InstallNewApkService.enqueueCheck(context, false);
            }
        }
	}

	/**
	 * The default of 0 means no update before any successful check, and a package lookup failure
	 * also reports none.
	 */
	public boolean isUpdateReady() {
		int verzijaNaServeru = prefs.getIntWithDefaultRes(R.string.key_verzija_na_serveru, 0);
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pinfo.versionCode < verzijaNaServeru;
		} catch (PackageManager.NameNotFoundException nnfe) {
			return false;
		}
	}
}
