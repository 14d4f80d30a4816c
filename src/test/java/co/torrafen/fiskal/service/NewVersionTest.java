package co.torrafen.fiskal.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.JobIntentService;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import co.torrafen.fiskal.ApkInstaller;
import co.torrafen.fiskal.BuildConfig;
import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.webservice.NewVersion;
import co.torrafen.fiskal.webservice.ResponseVersion;
import example.vendor.service.VendorServer;

/**
 * The version check finds a newer version at the vendor server (stand-in), downloads it and opens the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class NewVersionTest {

    private FiskalApplicationBase app;
    private FiskalPreferences prefs;
    private VendorServer vendor;

    @Before
    public void setUp() throws Exception {
        app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        prefs = FiskalPreferences.getInstance(app);
        prefs.getPreferences().edit().clear().commit();
        BazniActivity.mOperater = null;
        clearJobIntentServiceEnqueuers();
        // ANDROID_ID is fixed so that anything derived from it is the same in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        vendor = new VendorServer().start();
    }

    @After
    public void tearDown() {
        vendor.stop();
    }

    /**
     * JobIntentService keeps each service's enqueuer (with the JobScheduler of the Application
     * that first used it) in a static map; every test has a new Application: call from setUp.
     */
    public static void clearJobIntentServiceEnqueuers() throws Exception {
        // Reflection on a private androidx field: getDeclaredField throws NoSuchFieldException if
        // the field is not there.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @Test
    public void newerVersionIsDownloadedAndOpensTheInstaller() throws Exception {
        byte[] release = "PK stand-in APK".getBytes(StandardCharsets.UTF_8);
        // the release above the app's own version
        vendor.offer(BuildConfig.VERSION_CODE + 1, ResponseVersion.SEVERITY_CRITICAL, release);
        new NewVersion(app).checkVersionAndDownloadIfRequired();
        // The check sends the app's current version code as parameter "v".
        assertEquals(String.valueOf(BuildConfig.VERSION_CODE), vendor.getRequests().get(0).get("v"));
        // The check only schedules the install job. Nothing runs it in the test, so it is run by
        // hand below.
        assertEquals(InstallNewApkService.class.getName(),
                app.getSystemService(JobScheduler.class).getPendingJob(BaseIntentService.JOB_ID_INSTALL_NEW).getService().getClassName());

        // the enqueued job runs; the user allows the storage permissions it asks for
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // EXTRA_MANUAL_CHECK false handles the work as it would be after the automatic check.
        Robolectric.buildService(InstallNewApkService.class).create().get()
                .onHandleWork(new Intent().putExtra(InstallNewApkService.EXTRA_MANUAL_CHECK, false));

        // the system's download manager fetches the file and announces the finished download
        long id = prefs.getLong(R.string.key_download_id, -1);
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        // The shadowed DownloadManager fetches nothing, so the file is copied from the request's
        // URI on the vendor server to its destination.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The download is marked successful before ACTION_DOWNLOAD_COMPLETE is sent with its id,
        // and the looper is idled to deliver the broadcast.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(ApkInstaller.MIME_TYPE_APK, install.getType());
        // The installer is given a content Uri. Reading it through the resolver must return
        // exactly the bytes the vendor offered.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(release, in.readAllBytes());
        }
    }
}
