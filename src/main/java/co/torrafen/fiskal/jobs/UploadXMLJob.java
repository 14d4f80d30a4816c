package co.torrafen.fiskal.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import net.openid.appauth.AuthorizationService;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.PrintJobs;
import co.torrafen.fiskal.dao.PrintJobsDao;
import co.torrafen.fiskal.uvoz_izvoz.Export;
import timber.log.Timber;

/**
 * Ponovno salje izvoze (Z izvjestaj, backup, FURS) koje Export nije uspio poslati na Google Drive
 * ili FTP i spremio ih je u PRINT_JOBS (redak sa subfolder-om, bez printera). Poslani redak se brise;
 * ako ostane neposlanih redaka, posao se ponavlja (WorkManager backoff).
 */
public class UploadXMLJob extends Worker {
    /**
     * The tag and the unique work name are the same class name. Cancelling by either one reaches
     * this job.
     */
    public static final String TAG = UploadXMLJob.class.getName();
    public static final String UNIQUE_WORK_NAME = UploadXMLJob.class.getName();

    public UploadXMLJob(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Pokrece slanje cim je mreza dostupna. Dok posao vec radi ili ceka ponavljanje, novi poziv
     * se zanemaruje (posao na kraju sam provjeri ima li novih redaka).
     */
    public static void schedule(Context context) {
        scheduleWhenOnline(context, UploadXMLJob.class, TAG, UNIQUE_WORK_NAME);
    }

    /**
     * Pokrece posao worker cim je mreza dostupna, s ponavljanjem (backoff) dok ne uspije; novi poziv
     * dok posao vec radi ili ceka se zanemaruje. Sluzi i ProcessMailQueueJob.
     */
    static void scheduleWhenOnline(Context context, Class<? extends ListenableWorker> worker, String tag, String uniqueWorkName) {
        // A run waits for any network connection. A retry() result is delayed exponentially from 1
        // minute (1, 2, 4 ... minutes).
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker)
                .addTag(tag)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
                .build();

        // KEEP drops this request while a job of the same name is enqueued, running or backing
        // off. Rows added meanwhile are caught by the final loadPending check in doWork.
        WorkManager.getInstance(context)
                .enqueueUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, request);
    }

    /**
     * Oldest export first, by row id. Print rows (with a printer) are never picked up here.
     */
    static List<PrintJobs> loadPending(DaoSession session) {
        // izvozi imaju subfolder (Z, backup, furs, ftp); ispisi imaju printer
        return session.getPrintJobsDao().queryBuilder()
                .where(PrintJobsDao.Properties.Subfolder.isNotNull(),
                        PrintJobsDao.Properties.IdPrinteri.isNull())
                .orderAsc(PrintJobsDao.Properties.Id)
                .list();
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        // This cast requires the application class to extend FiskalApplicationBase.
        DaoSession session = ((FiskalApplicationBase) context).getDaoSession();
        PrintJobsDao printJobsDao = session.getPrintJobsDao();

        List<PrintJobs> jobs = loadPending(session);
        // Nothing pending means no auth service is created and the work succeeds at once.
        if (jobs.isEmpty()) {
            return ListenableWorker.Result.success();
        }

        // One auth service per run, always disposed in finally, even when an export throws.
        AuthorizationService authService = FiskalApplicationBase.createAuthService(context);
        try {
            Export export = new Export(context, session, authService);

            for (PrintJobs job : jobs) {
                // A null path is treated like a missing file, and the row is deleted for good.
                File file = job.getPath() == null ? null : new File(job.getPath());
                if (file == null || !file.exists()) {
                    // datoteke vise nema, posao se ne moze ponoviti
                    Timber.w("UploadXMLJob: datoteka %s ne postoji, brisem posao %d", job.getPath(), job.getId());
                    printJobsDao.deleteByKey(job.getId());
                    continue;
                }

                // Export na neuspjeh zadrzava redak; na uspjeh ga brise samo za Drive pa ga ovdje
                // brisemo i za FTP
                boolean poslano = export.exportFile(file, job.getTitle(), job.getDescription(), job,
                        job.getMimetype(), job.getSubfolder());
                if (poslano) {
                    printJobsDao.deleteByKey(job.getId());
                }
            }
        } catch (Exception e) {
            // An exception stops the loop. Unvisited rows stay in the table, so the final check
            // returns retry.
            Timber.e(e, "UploadXMLJob");
        } finally {
            authService.dispose();
        }

        // ostali neposlani ili novi redaci (dodani dok je posao radio): ponovi kasnije
        return loadPending(session).isEmpty() ? ListenableWorker.Result.success() : ListenableWorker.Result.retry();
    }
}
