/*
 * Runs Export.exportFile on JobIntentService's background thread. enqueueExport packs the
 * arguments into Intent extras; onHandleWork reads them back, reloads the print job by id when one
 * was given, and passes everything to a new Export together with authService, a field inherited
 * from BaseIntentService.
 */
package co.torrafen.fiskal.uvoz_izvoz;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.PrintJobs;
import co.torrafen.fiskal.service.BaseIntentService;

import de.greenrobot.dao.AbstractDao;

import java.io.File;

public class ExportIntentService extends BaseIntentService {
    /**
     * The keys used by both enqueueExport and onHandleWork; a change must be made in both places.
     */
    public static final String KEY_FILE = "file";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_JOBID = "jobid";
    public static final String KEY_MIMETYPE = "mimeType";
    public static final String KEY_SUBFOLDER = "subfolder";

    /**
     * Overwritten at the start of each onHandleWork.
     */
    private File file;
    private String title;
    private String description;
    private long jobId;
    private String mimeType;
    private String subfolder;

    public static void enqueueExport(Context context,
                                     File file,
                                     String title,
                                     String description,
                                     Long jobId,
                                     String mimeType,
                                     String folderName) {
        Intent data = new Intent();
        // File is Serializable, so it is read back with getSerializableExtra.
        data.putExtra(KEY_FILE, file);
        data.putExtra(KEY_TITLE, title);
        data.putExtra(KEY_DESCRIPTION, description);
        // A Long resolves to the Serializable overload. A null jobId is stored as null, which
        // getLongExtra turns into -1.
        data.putExtra(KEY_JOBID, jobId);
        data.putExtra(KEY_MIMETYPE, mimeType);
        data.putExtra(KEY_SUBFOLDER, folderName);
        // The id must stay the same for every enqueue of this service class, as JobIntentService
        // requires.
        JobIntentService.enqueueWork(context, ExportIntentService.class, JOB_ID_EXPORT, data);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        file = (File) intent.getSerializableExtra(KEY_FILE);
        title = intent.getStringExtra(KEY_TITLE);
        description = intent.getStringExtra(KEY_DESCRIPTION);
        // -1 means no existing job, so exportFile may insert a new one on failure.
        jobId = intent.getLongExtra(KEY_JOBID, -1);
        mimeType = intent.getStringExtra(KEY_MIMETYPE);
        subfolder = intent.getStringExtra(KEY_SUBFOLDER);

        DaoSession daoSession = ((FiskalApplicationBase) getApplication()).getDaoSession();
        PrintJobs printJob = null;
        if (jobId != -1) {
            AbstractDao<PrintJobs, Long> printJobsDao = daoSession.getPrintJobsDao();
            // Returns null if the row no longer exists; exportFile then behaves as for a new
            // export.
            printJob = printJobsDao.load(jobId);
        }

        final Export export = new Export(this, daoSession, authService);
        // The result is ignored, because exportFile handles failure itself by queuing a job and
        // scheduling UploadXMLJob.
        export.exportFile(file, title, description, printJob, mimeType, subfolder);
    }
}
