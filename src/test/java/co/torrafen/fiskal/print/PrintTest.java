package co.torrafen.fiskal.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Narudzbe;
import co.torrafen.fiskal.dao.PrintJobs;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.fiskalizacija.RacunIspisNakonFiskalizacije;
import co.torrafen.fiskal.fiskalizacija.RacunIspisNakonFiskalizacije.RacunOdrediste;
import co.torrafen.fiskal.printer_devices.PrinterDevice;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.util.Common;

/**
 * A fiscalised bill goes to its printer after fiscalisation (RacunIspisNakonFiskalizacije); the
 * printers are Robolectric's Bluetooth socket and USB connection, which keep the bytes they get.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrintTest.PrinterSocket.class, PrintTest.PrinterUsbConnection.class})
public class PrintTest {

    /** The Bluetooth printer: keeps what the driver writes; off, it refuses the connection. */
    @Implements(BluetoothSocket.class)
    public static class PrinterSocket extends ShadowBluetoothSocket {
        static final ByteArrayOutputStream received = new ByteArrayOutputStream();
        static volatile boolean off;

        @Implementation
        protected void connect() throws IOException {
            if (off) {
                throw new IOException("printer off");
            }
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return received;
        }
    }

    /** The USB printer: keeps what the driver sends to it. */
    @Implements(UsbDeviceConnection.class)
    public static class PrinterUsbConnection extends ShadowUsbDeviceConnection {
        static final ByteArrayOutputStream received = new ByteArrayOutputStream();

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            received.write(buffer, 0, length);
            return length;
        }
    }

    private FiskalApplicationBase app;
    private DaoSession session;
    private FiskalPreferences prefs;

    @Before
    public void setUp() {
        // as Android 14 does: a receiver for the app's own broadcasts must say whether it is exported
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        prefs = FiskalPreferences.getInstance(app);
        prefs.getPreferences().edit().clear().commit();
        BazniActivity.mOperater = null;
        session = app.getDaoSession();
        PrinterSocket.received.reset();
        PrinterSocket.off = false;
        PrinterUsbConnection.received.reset();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    @Test
    public void demoBillPrintsOnBluetoothAndUsbPrinters() throws Exception {
        prefs.setString(R.string.key_mode, Common.MODE_DEMO_KAFIC);
        Racuni racun = fiscalisedBill();

        print(racun, printer(Common.DriverPrinterTip.BLUETOOTH, "00:11:22:33:AA:BB"));
        waitUntilCopies(1);
        assertBill(PrinterSocket.received);

        attachUsbPrinter();
        print(racun, printer(Common.DriverPrinterTip.USB, "usb"));
        waitUntilCopies(2);
        assertBill(PrinterUsbConnection.received);
    }

    @Test
    public void croatianLettersPrintInTheCodepageOfThePrinter() throws Exception {
        prefs.setString(R.string.key_mode, Common.MODE_DEMO_KAFIC);
        Racuni racun = fiscalisedBill(Arrays.asList(stavka("ČŠŽ čšž", 100, 150)));
        PrinterDevice.Codepage[] codepages = {PrinterDevice.Codepage.CP8859_2, PrinterDevice.Codepage.CP1250};
        String[] charsets = {"ISO-8859-2", "windows-1250"};
        for (int i = 0; i < codepages.length; i++) {
            PrinterSocket.received.reset();
            print(racun, printer(Common.DriverPrinterTip.BLUETOOTH, "00:11:22:33:AA:BB", codepages[i]));
            waitUntilCopies(i + 1);
            String text = new String(PrinterSocket.received.toByteArray(), charsets[i]);
            assertTrue(text, text.contains("ČŠŽ čšž"));
        }
    }

    @Test
    public void failedPrintIsSavedAndTheSpoolerFromItsNotificationPrintsIt() throws Exception {
        prefs.setString(R.string.key_mode, Common.MODE_DEMO_KAFIC);
        Racuni racun = fiscalisedBill();
        PrinterSocket.off = true;

        print(racun, printer(Common.DriverPrinterTip.BLUETOOTH, "00:11:22:33:AA:BB"));
        for (int i = 0; i < 200 && session.getPrintJobsDao().count() == 0; i++) {
            idle();
        }
        List<PrintJobs> jobs = session.getPrintJobsDao().loadAll();
        assertEquals(1, jobs.size());
        assertTrue(new File(jobs.get(0).getPath()).exists());
        assertEquals(0, PrinterSocket.received.size());

        // the printer is back; the user taps the notification
        PrinterSocket.off = false;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(2);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        PrintSpooler spooler = Robolectric.buildService(PrintSpooler.class, intent).create().get();
        spooler.onStartCommand(intent, 0, 1);
        // the job scheduler hands the queued intent to the service
        spooler.onHandleWork(intent);

        assertBill(PrinterSocket.received);
        assertEquals(0, session.getPrintJobsDao().count());
        assertFalse(new File(jobs.get(0).getPath()).exists());
    }

    @Test
    public void withoutLicenceThePrinterIsRefusedAndNothingIsSent() throws Exception {
        prefs.setString(R.string.key_mode, Common.MODE_NORMAL);
        prefs.setBoolean(R.string.key_demo_cert, false);
        Racuni racun = fiscalisedBill();

        print(racun, printer(Common.DriverPrinterTip.BLUETOOTH, "00:11:22:33:AA:BB"));
        idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.errNemateLicencuZaPrinter)));
        assertEquals(0, PrinterSocket.received.size());
        assertEquals(0, session.getPrintJobsDao().count());
    }

    @Test
    public void billSharedAsHtmlWritesTheBillsLines() throws Exception {
        Racuni racun = fiscalisedBill();

        new RacunIspisNakonFiskalizacije(app, session, racun).print(RacunOdrediste.EMAIL, null);

        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String html = new String(Files.readAllBytes(new File(Common.getCacheDirectory(app), uri.getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Kava") && html.contains("Sok") && html.contains("5,20"));
    }

    private Racuni fiscalisedBill() throws Exception {
        return fiscalisedBill(Arrays.asList(stavka("Kava", 200, 150), stavka("Sok", 100, 220)));
    }

    private Racuni fiscalisedBill(List<Narudzbe> stavke) throws Exception {
        Racuni racun = Common.createRacun(app, null, session, stavke, 1L, 1L, new Date(), null, 0, null,
                prefs.getOznakaNpu(), false, Common.FormatRacuna.Maloprodajni, null, null, false, null);
        // what fiscalisation gives a Slovenian bill: the protective mark (hex) and the EOR
        racun.setZki("0123456789abcdef0123456789abcdef");
        racun.setJir("a1b2c3d4-1111-2222-3333-444455556666");
        racun.setFiskaliziran(true);
        racun.setDatumVrijemeFiskalizacije(new Date());
        session.getRacuniDao().update(racun);
        return racun;
    }

    private Narudzbe stavka(String naziv, long kolicina, long cijena) {
        Narudzbe n = new Narudzbe(null, kolicina, cijena, 1, 1, naziv, true, 1L, null, 4L, 0, 0);
        session.getNarudzbeDao().insert(n);
        return n;
    }

    private Printeri printer(Common.DriverPrinterTip tip, String adresa) {
        return printer(tip, adresa, PrinterDevice.Codepage.CP852);
    }

    private Printeri printer(Common.DriverPrinterTip tip, String adresa, PrinterDevice.Codepage codepage) {
        Printeri p = new Printeri(null, tip.toString(), tip.getId(), adresa, 32, false, true,
                codepage.ordinal(), 2, null);
        session.getPrinteriDao().insert(p);
        return p;
    }

    private void print(Racuni racun, Printeri printer) {
        new RacunIspisNakonFiskalizacije(app, session, racun).print(RacunOdrediste.PRINTER1, String.valueOf(printer.getId()));
    }

    private void attachUsbPrinter() {
        UsbInterface intf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        intf.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 0);
        config.setInterfaces(new UsbInterface[] {intf});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, UsbConstants.USB_CLASS_PER_INTERFACE,
                0, 0, "POS", "Printer", "1.0", new UsbConfiguration[] {config}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    /** Runs the main looper until the print job's handler has recorded the given number of copies. */
    private void waitUntilCopies(long copies) throws InterruptedException {
        for (int i = 0; i < 200 && session.getKopijeRacunaDao().count() < copies; i++) {
            idle();
        }
        assertEquals(copies, session.getKopijeRacunaDao().count());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private void assertBill(ByteArrayOutputStream received) {
        // long lines wrap at the printer's width
        String bytes = new String(received.toByteArray(), StandardCharsets.ISO_8859_1).replaceAll("[\r\n]", "");
        assertTrue(bytes, bytes.contains("Kava") && bytes.contains("Sok"));
        assertTrue(bytes, bytes.contains(app.getString(R.string.RacunReport_za_platiti)) && bytes.contains("5,20"));
        assertTrue(bytes, bytes.contains("0123456789abcdef0123456789abcdef") && bytes.contains("a1b2c3d4-1111-2222-3333-444455556666"));
    }
}
