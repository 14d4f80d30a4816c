/*
 * Runs the license check as queued background work: start enqueues a job under this service's
 * fixed job ID, and onHandleWork calls WebService.checkLicense synchronously, which queries the
 * server and saves the result to preferences.
 */
package co.torrafen.fiskal.webservice;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.service.BaseIntentService;

public class CheckLicenseIntentService extends BaseIntentService {
    public static void start(Context context) {
        JobIntentService.enqueueWork(context, CheckLicenseIntentService.class, 1000, new Intent());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        WebService.checkLicense(
            FiskalApplicationBase.getPreferences(),
            this
        );
    }
}
