package co.torrafen.fiskal.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.torrafen.fiskal.BlagajnaActivity;
import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.LicencaException;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.printer_devices.PrinterDevice;
import co.torrafen.fiskal.service.NewVersionTest;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.util.Common;
import example.vendor.service.VendorServer;

/**
 * The licence check at start asks the vendor server (stand-in, always refuses).
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private FiskalApplicationBase app;
    private FiskalPreferences prefs;
    private VendorServer vendor;

    @Before
    public void setUp() throws Exception {
        app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        prefs = FiskalPreferences.getInstance(app);
        // The preferences object is shared by all tests, so stored licence state is wiped to keep
        // one test's result from leaking into the next.
        prefs.getPreferences().edit().clear().commit();
        // Static field survives between tests and is reset by hand.
        BazniActivity.mOperater = null;
        NewVersionTest.clearJobIntentServiceEnqueuers();
        // Fixed device id so every run sends the same id to the vendor server.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        vendor = new VendorServer().start();
        // normal mode with an installed (non-demo) certificate
        prefs.setBoolean(R.string.key_demo_cert, false);
        // Starts from PLUS so a drop to DEMO is visible in the assertions.
        prefs.setInt(R.string.key_licenca_tip, License.TIP_LICENCE_PLUS);
    }

    @After
    public void tearDown() {
        vendor.stop();
    }

    @Test
    public void vendorRefusesSoTheLicenceIsDemoAndPrintingIsRefused() throws Exception {
        startAndRunLicenceCheck();

        assertEquals("2", vendor.getRequests().get(0).get("m"));
        assertEquals(License.TIP_LICENCE_DEMO, prefs.getInt(R.string.key_licenca_tip, -1));
        assertEquals(VendorServer.LICENCE_REFUSED, prefs.getString(R.string.key_licenca_poruka, null));
        assertPrintingRefused(app);
    }

    @Test
    public void withoutAnAnswerForMoreThanSevenDaysTheLicenceFallsBackToDemo() {
        // With the server stopped, the licence check gets no answer.
        vendor.stop();

        // Three days is within the seven-day limit, so the licence stays PLUS.
        prefs.setLong(R.string.key_licenca_last_check, System.currentTimeMillis() - 3 * DAY);
        app.onCreate();
        startAndRunLicenceCheck();
        assertEquals(License.TIP_LICENCE_PLUS, prefs.getInt(R.string.key_licenca_tip, -1));

        // Eight days is past the limit, so the licence falls back to DEMO.
        prefs.setLong(R.string.key_licenca_last_check, System.currentTimeMillis() - 8 * DAY);
        app.onCreate();
        startAndRunLicenceCheck();
        assertEquals(License.TIP_LICENCE_DEMO, prefs.getInt(R.string.key_licenca_tip, -1));
    }

    /** Starts the launcher, then runs the licence job it enqueued, as the job scheduler would. */
    private void startAndRunLicenceCheck() {
        Robolectric.buildActivity(BlagajnaActivity.class).setup();
        // Job id 1000 must match the id the launcher schedules under, otherwise job is null here.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1000);
        assertEquals(CheckLicenseIntentService.class.getName(), job.getService().getClassName());
        // Runs the work synchronously instead of waiting for the scheduler.
        Robolectric.buildService(CheckLicenseIntentService.class).create().get().onHandleWork(new Intent());
    }

    /** A printer cannot be opened: printing needs the licence. */
    public static void assertPrintingRefused(Context app) throws Exception {
        Printeri printer = new Printeri();
        printer.setDriver(Common.DriverPrinterTip.BLUETOOTH.getId());
        try {
            PrinterDevice.create(app, printer);
            // Reached only if creating the printer did not throw.
            fail("printing without a licence");
        } catch (LicencaException expected) {
        }
    }
}
