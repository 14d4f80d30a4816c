package co.torrafen.fiskal.util.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.reports.DnevniIzvjestajActivity;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.util.SimpleProtector;

/**
 * The backup that a Z close schedules zips the database, the settings and the certificate and uploads
 * the zip to the storage (stand-in: a local bucket folder).
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private FiskalApplicationBase app;
    private FiskalPreferences prefs;

    @Before
    public void setUp() {
        app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        prefs = FiskalPreferences.getInstance(app);
        prefs.getPreferences().edit().clear().commit();
        BazniActivity.mOperater = null;
        // on a device the manifest's androidx.startup provider initialises WorkManager; Robolectric
        // starts no providers, so this Application gets its WorkManager here (its process named, as
        // Robolectric's ApplicationInfo names none)
        Configuration configuration = new Configuration.Builder().setDefaultProcessName(app.getPackageName()).build();
        // Every WorkManager.getInstance(app) in this test, and in the app code it drives, returns
        // this instance.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    @After
    public void tearDown() {
        // The delegate is cleared so a later test does not get this test's WorkManager.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void backupUploadsDatabaseSettingsAndCertificate() throws Exception {
        // backup switched on in the remote config (stand-in: its local file); the bucket is the app's default
        File remote = new File(app.getFilesDir(), "firebase-remoteconfig/remote_config.xml");
        remote.getParentFile().mkdirs();
        Files.write(remote.toPath(), "<defaultsMap><entry><key>backup_all</key><value>true</value></entry></defaultsMap>"
                .getBytes(StandardCharsets.UTF_8));
        // The tax number, the PP mark and the NPU mark together name the upload folder,
        // OIB/PP/NPU, as read at the folder path below.
        prefs.setString(R.string.key_oib_poduzetnika, "12345679");
        prefs.setString(R.string.key_oznaka_pp, "PP1");
        prefs.setString(R.string.key_oznaka_npu, "2");
        byte[] certificate = "installed certificate".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(app.getFilesDir(), Common.CERTIFIKAT_FILE_NAME).toPath(), certificate);
        prefs.setString(R.string.key_password, SimpleProtector.encrypt("lozinka"));
        // This creates the database file that the backup zips and that is compared byte for byte
        // below.
        app.getDaoSession();

        // the Z close schedules the backup
        Intent x = new Intent(app, DnevniIzvjestajActivity.class)
                .putExtra(DnevniIzvjestajActivity.EXTRA_IZVJESTAJ, DnevniIzvjestajActivity.enumIzvjestaj.X.ordinal());
        // Answering yes to the X report's question closes the day with a Z, and that schedules the
        // backup.
        Robolectric.buildActivity(DnevniIzvjestajActivity.class, x).setup().get().onDaNeOdgovor(0, true);
        WorkInfo.State state = null;
        // Each round advances the main looper's clock by 1 s and sleeps 50 ms, so delayed work
        // gets to run. get(0) needs the unique work to exist already.
        for (int i = 0; i < 100 && state != WorkInfo.State.SUCCEEDED; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
            state = WorkManager.getInstance(app).getWorkInfosForUniqueWork(BackupWorker.UNIQUE_WORK_NAME).get().get(0).getState();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state);

        File folder = new File(app.getFilesDir(), "firebase-storage/fiskal-backups/backups/" + app.getPackageName() + "/12345679/PP1/2");
        // Only the zip itself is counted; the .metadata files beside it are skipped.
        File[] uploads = folder.listFiles((dir, name) -> !name.endsWith(".metadata"));
        assertEquals(1, uploads.length);
        Map<String, byte[]> entries = unzip(uploads[0]);
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath(Common.DBNAME).toPath()), entries.get(Common.DBNAME));
        assertArrayEquals(certificate, entries.get(Common.CERTIFIKAT_FILE_NAME));
        // The settings entry is the one whose name starts with "sharedprefs", and its text begins
        // with "androidId: ".
        assertTrue(text(entries, "sharedprefs").startsWith("androidId: "));
        // The zip holds the password decrypted, not the encrypted setting.
        assertEquals("lozinka", text(entries, "password"));
    }

    private static Map<String, byte[]> unzip(File zip) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Entries are keyed by name, so for a repeated name the last one wins.
                entries.put(entry.getName(), in.readAllBytes());
            }
        }
        return entries;
    }

    private static String text(Map<String, byte[]> entries, String prefix) {
        List<String> names = new ArrayList<>();
        for (String name : entries.keySet()) {
            if (name.startsWith(prefix)) {
                names.add(name);
            }
        }
        // Exactly one entry may start with the prefix.
        assertEquals(1, names.size());
        return new String(entries.get(names.get(0)), StandardCharsets.UTF_8);
    }
}
