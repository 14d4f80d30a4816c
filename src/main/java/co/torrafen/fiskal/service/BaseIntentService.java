/*
 * Base for the app's background job services: each instance builds an AppAuth AuthorizationService
 * when created and disposes of it when destroyed, and the class keeps the fixed job IDs passed to
 * enqueueWork.
 */
package co.torrafen.fiskal.service;

import androidx.core.app.JobIntentService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import net.openid.appauth.AuthorizationService;

import co.torrafen.fiskal.FiskalApplicationBase;

public abstract class BaseIntentService extends JobIntentService {

    protected AuthorizationService authService;

    /**
     * Each service enqueues under its own ID, and JobIntentService expects a given service class
     * to keep using the same one.
     */
    protected static final int JOB_ID_CHECK_LICENSE = 1000;
    protected static final int JOB_ID_PRINT_SPOOLER = 1001;
    protected static final int JOB_ID_NAKNADNO_FISKALIZIRAJ = 1002;
    protected static final int JOB_ID_INSTALL_NEW = 1003;
    protected static final int JOB_ID_EXPORT = 1004;
    protected static final int JOB_ID_PRINTERI_REFRESH = 1005;
    protected static final int JOB_ID_REGISTRATION = 1006;



    @Override
    public void onCreate() {
        super.onCreate();
        authService = FiskalApplicationBase.createAuthService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A disposal failure is recorded to Crashlytics instead of thrown, so teardown still
        // completes.
        try {
            authService.dispose();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
