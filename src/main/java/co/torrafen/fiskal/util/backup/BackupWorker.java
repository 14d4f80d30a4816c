package co.torrafen.fiskal.util.backup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import co.torrafen.fiskal.FiskalPreferences;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

public class BackupWorker extends Worker {
    public static final String TAG = BackupWorker.class.getName();
    public static final String UNIQUE_WORK_NAME = BackupWorker.class.getName();

    public BackupWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Schedules a backup, in 5 seconds when immediate, otherwise after the delay from the remote config
     * @param ctx
     * @param immediate
     */
    public static void schedule(Context ctx, boolean immediate) {
        RemoteConfig remoteConfig = new RemoteConfig();
        if (!remoteConfig.isBackupEnabled()) {
            return;
        }

        // Retries from doWork back off exponentially starting at one minute.
        OneTimeWorkRequest.Builder x = new OneTimeWorkRequest.Builder(BackupWorker.class)
                .addTag(TAG)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES);

        OneTimeWorkRequest request;

        if (immediate) {
            request = x
                    .setInitialDelay((long) 5, TimeUnit.SECONDS)
                    .build();
        } else {
            long backupDelay = remoteConfig.getBackupDelayHours();
            // A zero or negative delay turns off delayed backups; immediate ones are still
            // scheduled.
            if (backupDelay == 0 || backupDelay < 0) {
                return;
            }

            // CALCULATE TIME TO WAIT UNTIL NEXT BACKUP
            BaseDateTime now = DateTime.now();
            // The delay is the millisecond gap, e.g. 24 hours gives 86,400,000 ms.
            DateTime nextFire = DateTime.now().plusHours((int) backupDelay);

            request = x
                    .setInitialDelay(
                            nextFire.getMillis() - now.getMillis(),
                            TimeUnit.MILLISECONDS)
                    .build();
        }

        // An immediate request replaces any pending one. A delayed request keeps an existing one,
        // so repeated calls don't keep pushing it back.
        WorkManager.getInstance(ctx)
                .enqueueUniqueWork(UNIQUE_WORK_NAME, immediate ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP, request);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // Any exception returns retry; the initial-backup flag is set only after
        // backupAllToFirestore returns normally.
        BackupHandler handler = new BackupHandler(getApplicationContext());
        try {
            handler.backupAllToFirestore();

            FiskalPreferences.getInstance(getApplicationContext())
                    .setBackedUpInitially(true);

            return ListenableWorker.Result.success();
        } catch (Exception e) {
            timber.log.Timber.w(e);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }

        return ListenableWorker.Result.retry();
    }
}
