/*
 * Uploads one local file to either an FTP server or Google Drive, shows progress and result
 * notifications, and on failure keeps the file as a database print job for a later retry.
 * exportFile chooses the branch from folderName. The FTP branch logs in with credentials from
 * resources and stores the file under the OIB, pp and NPU values. The Drive branch builds a client
 * from the stored AppAuth credential, creates the file in a per-business folder path, and then
 * deletes the local file and the given print job. Any exception inserts a new PrintJobs row when
 * no job was passed, and UploadXMLJob is scheduled.
 */
package co.torrafen.fiskal.uvoz_izvoz;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.PrintJobs;
import co.torrafen.fiskal.jobs.UploadXMLJob;
import co.torrafen.fiskal.login.LoginAppAuthActivity;
import co.torrafen.fiskal.ui.fragment.DriveFilePickerFragment;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.greenrobot.dao.AbstractDao;

import java.io.File;
import java.util.Calendar;

import net.openid.appauth.AuthorizationService;

/**
 * Klasa za export podataka na Google Drive ili FTP
 */
public class Export {
    /**
     * MIME types for the mimeType argument; it ends up in the Drive metadata, the uploaded
     * FileContent and any retry print job.
     */
    public static final String MIMETYPE_XML = "text/xml";
    public static final String MIMETYPE_OCTET = "application/octet-stream";

    /**
     * Values for folderName. FOLDER_FTP selects the FTP branch, FOLDER_Z is the fixed FTP
     * directory, and any other value becomes the last Drive folder segment.
     */
    public static final String FOLDER_BACKUP = "backup";
    public static final String FOLDER_FTP = "ftp";
    public static final String FOLDER_Z = "Z";
    public static final String FOLDER_RACUNI = "log";
    public static final String FOLDER_FURS = "furs";
    private final Context context;
    private final NotificationManager notificationManager;
    private final DaoSession daoSession;
    /**
     * Passed to LoginAppAuthActivity.getCredential to authorise Drive calls.
     */
    private AuthorizationService authService;

    public Export(Context context, DaoSession daoSession, AuthorizationService authService) {
        this.context = context;
        this.daoSession = daoSession;
        FiskalPreferences.getInstance(context);
        this.authService = authService;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Arguments are mapped unusually: ticker becomes the content title, title becomes the content
     * text and msg becomes the ticker. Every call uses the fixed id 9, so a later call replaces
     * the ongoing "saving" notice with the success or retry notice.
     */
    public void showNotification(CharSequence ticker, CharSequence title, CharSequence msg, boolean ongoing) {
        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());

        builder.setContentTitle(ticker);
        builder.setContentText(title);
        builder.setTicker(msg);
        builder.setSmallIcon(R.drawable.ic_stat_info);
        builder.setAutoCancel(true);
        builder.setOngoing(ongoing);
        // On Android 8 and later the notification is shown only if a channel with this id has been
        // created.
        builder.setChannelId("fiskalphone_notification_channel_1");
        builder.setContentIntent(contentIntent);

        notificationManager.notify(9, builder.build());
    }


    /**
     * Export datoteke na Google Drive ili FTP
     *
     * @param file        lokalna datoteka
     * @param filename    ime prikazano na odredistu
     * @param description opis datoteke
     * @param printJob    postojeci posao za slanje; ako je null a spremanje ne uspije, stvara se novi
     * @param mimeType    vrsta datoteke za explorer
     * @param folderName  ciljni direktorij; "ftp" znaci spremanje na FTP
     * @return true ako je sve uspjesno spremljeno
     */
    public boolean exportFile(File file, String filename, String description, PrintJobs printJob, String mimeType, String folderName) {
        // The metadata is only used by the Drive branch.
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
        metadata.setName(filename);
        final String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The description that includes the ANDROID_ID line is also the one stored in a new print
        // job on failure.
        description += "\nANDROID_ID=" + ANDROID_ID;
        metadata.setDescription(description);
        metadata.setMimeType(mimeType);

        FiskalPreferences mPrefs = FiskalPreferences.getInstance(context);
        try {
            // Written this way so a null folderName does not throw; it falls through to the Drive
            // branch.
            if (FOLDER_FTP.equals(folderName)) {
                showNotification(context.getString(R.string.Export_spremam_na_ftp_notification), filename, context.getString(R.string.Export_spremam_na_ftp_notification), true);
                Log.i("FiskalPhone", "spremam na FTP");

                // In demo mode the suffix keeps demo data apart. A missing preference gives "OIB",
                // or "OIB-DEMO" in demo mode.
                String oib = mPrefs.getString(R.string.key_oib_poduzetnika, "OIB") + (FiskalApplicationBase.mCountry.isDemoMode() ? "-DEMO" : "");
                // Slashes and spaces become underscores so the value is a single path segment,
                // e.g. "PP 1/2" becomes "PP_1_2".
                String pp = mPrefs.getString(R.string.key_oznaka_pp, "PP").replace('/', '_').replace(' ', '_');
                String npu = mPrefs.getOznakaNpu();

                Ftp ftp = new Ftp(
                        context.getString(R.string.ftp_server),
                        context.getResources().getInteger(R.integer.ftp_port),
                        context.getString(R.string.ftp_user),
                        context.getString(R.string.ftp_password));
                // connect must come before upload, because it creates the client and stores the
                // three values that upload uses to build the /oib/pp/npu directory path.
                ftp.connect(oib, pp, npu);
                // Always targets FOLDER_Z whatever folderName was. overwrite=false keeps the local
                // file and the print job in this branch.
                ftp.upload(FOLDER_Z, file, false);
                ftp.disconnect();
            } else {
                showNotification(context.getString(R.string.Export_spremam_na_gd_notification), filename, context.getString(R.string.Export_spremam_na_gd_notification), true);
                Log.i("FiskalPhone", "spremam na Google drive");

                Credential credential = LoginAppAuthActivity.getCredential(context, authService);
                Drive gDrive = new Drive.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), credential)
                        .setApplicationName(context.getString(R.string.app_name))
                        .build();

                FileContent mediaContent = new FileContent(mimeType, file);

                // The path has the form root/OIB-PP-NPU/folderName. For example, root "R", OIB
                // "123", pp "PP_1", NPU "5" and folder "log" give "R/123-PP_1-5/log"; the resolved
                // folder becomes the single parent.
                metadata.setParents(DriveFilePickerFragment.getOrCreateFolderPath(gDrive,
                        String.format("%s/%s-%s-%s/%s",
                                context.getString(R.string.gd_root_folder),
                                mPrefs.getString(R.string.key_oib_poduzetnika, "OIB") + (FiskalApplicationBase.mCountry.isDemoMode() ? "-DEMO" : ""),
                                mPrefs.getString(R.string.key_oznaka_pp, "PP").replace('/', '_').replace(' ', '_'),
                                mPrefs.getOznakaNpu(),
                                folderName)
                ));
                // A synchronous network call, so exportFile has to run off the main thread.
                gDrive.files().create(metadata, mediaContent).execute();

                mediaContent.getInputStream().close();

                // The local copy is removed only after Drive accepted the file. In the failure
                // path it stays, so a retry can read it by path.
                file.delete();

                if (printJob != null) {
                    // The job is deleted only after a successful Drive upload, so a failed one
                    // stays queued for the next attempt.
                    printJob.delete(); //ako smo ga fizicki poslali na GD onda maknemo iz spool-era
                }
            }

            // Uses the same notification id, so this replaces the ongoing notice. Passing null as
            // msg leaves it without a ticker.
            showNotification(context.getString(R.string.Export_uspjesno_spremljeno_notification), filename, null, false);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // An existing job already lives in the database, so only a first attempt creates a
            // row; this avoids duplicates on retries.
            if (printJob == null) { //ako nije poslan postojeci job napravi novi i spremi ga u bazu
                try {
                    AbstractDao<PrintJobs, Long> printJobsDao = daoSession.getPrintJobsDao();
                    PrintJobs pj = new PrintJobs();
                    pj.setMimeType(mimeType);
                    // The absolute path lets the retry find the file that was not deleted.
                    pj.setFilePath(file.getAbsolutePath());
                    pj.setCreated(Calendar.getInstance().getTime());
                    pj.setTitle(filename);
                    pj.setName("job " + filename);
                    pj.setDescription(description);
                    pj.setSubfolder(folderName);
                    pj.setAccount(null);
                    printJobsDao.insert(pj);
                    showNotification(context.getString(R.string.Export_pokusat_cemo_kasnije_notification), filename, null, false);
                } catch (Exception ex2) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                }
            }
            // Scheduled on every failure, whether a job was just inserted or already existed.
            UploadXMLJob.schedule(context);

            return false;
        }
    }
}
