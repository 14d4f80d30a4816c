package co.torrafen.fiskal.util.backup;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Postavke;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.util.Preferences;
import co.torrafen.fiskal.util.SimpleProtector;
import co.torrafen.fiskal.util.Zip;
import co.torrafen.fiskal.uvoz_izvoz.ExportIntentService;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Componenta za backup baze
 */

public class BackupHandler {
    private final FiskalPreferences prefs;
    private final Context context;

    public BackupHandler(Context c) {
        this.context = c;
        this.prefs = FiskalPreferences.getInstance(c);
    }

    private File gzipDatabase(DaoSession session) throws IOException {
        File dbpath = new File(session.getDatabase().getPath());
        File gzipFile = File.createTempFile("sqlite.db", ".gzip", Common.getTempDir(context));

        // STVARAMO GZIP TEMP FILE
        FileInputStream fis = new FileInputStream(dbpath);
        FileOutputStream fos = new FileOutputStream(gzipFile);

        GZIPOutputStream gzipOS = new GZIPOutputStream(new BufferedOutputStream(fos));
        byte[] buffer = new byte[2048];
        int len;

        while ((len = fis.read(buffer)) > 0) {
            gzipOS.write(buffer, 0, len);
        }

        fis.close();
        gzipOS.close();
        fos.close();

        return gzipFile;
    }

    private File createZipArchive() throws IOException {
        // PREPARE SqliteBackup
        File dbFile = context.getDatabasePath(Common.DBNAME);

        File prefsFile = new Preferences(context).exportToFile();

        ArrayList<File> filesToZip = new ArrayList<>();
        String pwd = null;

        Timber.v("Creating certificate file...");
        File tempPwdFile = null;
        try {
            File protectedCert = new File(context.getFilesDir() + File.separator + Common.CERTIFIKAT_FILE_NAME);

            // PREPARE DB & CERT
            filesToZip.add(dbFile);
            filesToZip.add(prefsFile);

            // PREPARE CERT
            if (!protectedCert.exists()) {
                InputStream in = context.getAssets().open("demo_cert.pfx");
                FileOutputStream out = new FileOutputStream(protectedCert);

                byte[] buff = new byte[5000];
                int len;
                while ((len = in.read(buff)) > 0) {
                    out.write(buff, 0, len);
                }

                in.close();
                out.close();

                pwd = context.getString(R.string.password_demo_cert);
            } else {
                // IMAJU LOZINKU...
                pwd = null;
            }

            filesToZip.add(protectedCert);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            // PREPARE PWD
            tempPwdFile = File.createTempFile("password", ".txt", Common.getTempDir(context));
            FileOutputStream out = new FileOutputStream(tempPwdFile);
            out.write((pwd == null ? SimpleProtector.decrypt(prefs.getString(R.string.key_password, null)) : pwd).getBytes());
            out.close();

            filesToZip.add(tempPwdFile);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        String oibPoduzetnika = prefs.getString(R.string.key_oib_poduzetnika, "oib_nepoznat");

        String formatStr = "";

        if (!TextUtils.isEmpty(oibPoduzetnika) && oibPoduzetnika.length() >= 3) {
            formatStr = oibPoduzetnika + "-" + prefs.getString(R.string.key_oznaka_pp, "NN") + "-"
                    + prefs.getString(R.string.key_oznaka_npu, "1") + "-";
        } else {
            formatStr = "ZIP";
        }

        final File backupFile = File.createTempFile(formatStr, ".zip", Common.getTempDir(context));
        Timber.v("Creating ZIP file...");
        Zip.zipFiles(filesToZip, backupFile);

        if (tempPwdFile != null) {
            tempPwdFile.delete();
        }
        prefsFile.delete();
        
        return backupFile;
    }

    private void shareBackup(File dbBackup, String backupName) {
        String dateStr = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale()).format(System.currentTimeMillis());

        String backupTitle = Common.sanitize(context.getString(R.string.SettingsActivity_gzip_komprimirana_sqlite_baza_stanje_));
        ExportIntentService.enqueueExport(context, dbBackup, backupName + ".db.gz", backupTitle + dateStr, null, "application/gzip", "backup");
    }

    public void backupAllToFirestore() throws Exception {
        RemoteConfig remoteConfig = new RemoteConfig();
        if (!remoteConfig.isBackupEnabled()) {
            return;
        }

        String firebaseUrl = remoteConfig.getFirebaseUrl();
        Timber.v("backupAllToFireStore firebaseUrl %s", firebaseUrl);

        final String oibPoduzetnika = this.prefs.getString(R.string.key_oib_poduzetnika, "oib_nepoznat");
        final String ppPoduzetnika = this.prefs.getString(R.string.key_oznaka_pp, "NN");
        final String posPoduzetnika = this.prefs.getString(R.string.key_oznaka_npu, "1");
        final String timestamp = ISODateTimeFormat.dateTime().print(new DateTime());

        File zipFile = createZipArchive();
        Timber.v("ZIP file created...");

        StorageReference ref = FirebaseStorage.getInstance().getReferenceFromUrl(firebaseUrl)
                .child(String.format("%s/%s/%s/%s/%s",
                        "backups",
                        context.getPackageName(),
                        oibPoduzetnika,
                        ppPoduzetnika,
                        posPoduzetnika
                ))
                .child(String.format("%s-%s-%s-%s",
                        timestamp,
                        oibPoduzetnika,
                        ppPoduzetnika,
                        posPoduzetnika
                ));

        StorageMetadata.Builder metaBuilder = new StorageMetadata.Builder();
        metaBuilder.setCustomMetadata("oib", oibPoduzetnika);
        metaBuilder.setCustomMetadata("pp", ppPoduzetnika);
        metaBuilder.setCustomMetadata("npu", posPoduzetnika);
        metaBuilder.setCustomMetadata("timestamp", timestamp);
        StorageMetadata meta = metaBuilder.build();

        Tasks.await(ref.putFile(Uri.fromFile(zipFile), meta));
    }

    /**
     * Compresses the entire database and shares the backup
     */
    public void backupDatabase(final DaoSession session, final String backupName) throws IOException, FileNotFoundException {
        FiskalApplicationBase.getAnalytics().logEvent("BACKUP");

        session.runInTx(new Runnable() {
            @Override
            public void run() {
                Postavke p = prefs.loadSettings(null);
                session.getPostavkeDao().deleteAll();
                session.getPostavkeDao().insert(p);
            }
        });

        // COMPRESS
        File dbBackup = gzipDatabase(session);
        shareBackup(dbBackup, backupName);
    }
}
