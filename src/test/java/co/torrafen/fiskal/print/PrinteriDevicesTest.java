package co.torrafen.fiskal.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.PrinteriDao;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.maticni.EditListActivity;
import co.torrafen.fiskal.ui.maticni.PrinteriEditFragment;
import co.torrafen.fiskal.ui.maticni.PrinteriEditListFragment;
import co.torrafen.fiskal.util.Common;

/**
 * Printers that come from the device: the paired Bluetooth printers and an attached USB printer.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinteriDevicesTest {

    private FiskalApplicationBase app;
    private PrinteriDao printeri;

    @Before
    public void setUp() {
        // Cleared before the test, so the default printer found below is the one this test's
        // refresh stored.
        FiskalPreferences.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit().clear().commit();
        BazniActivity.mOperater = null;
        app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        printeri = app.getDaoSession().getPrinteriDao();
    }

    @Test
    public void theRefreshAddsThePairedBluetoothPrintersOnce() {
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        paired.add(device("00:11:22:33:44:55", "SPP-R200II"));
        paired.add(device("66:77:88:99:AA:BB", "InnerPrinter"));
        // The third paired device is not a printer and must not be added.
        paired.add(device("CC:DD:EE:FF:00:11", "JBL Flip 5"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);

        // the printers' list, as the launcher opens it
        Intent intent = new Intent(app, EditListActivity.class)
                .putExtra(EditListActivity.EXTRA_LIST_FRAGMENT_CLASS, PrinteriEditListFragment.class)
                .putExtra(EditListActivity.EXTRA_EDIT_FRAGMENT_CLASS, PrinteriEditFragment.class);
        EditListActivity list = Robolectric.buildActivity(EditListActivity.class, intent).setup().get();
        assertTrue(shadowOf(list).clickMenuItem(R.id.itemRefresh));
        assertEquals(app.getString(R.string.PrinteriActivity_azuriranjePokrenuto_toast), ShadowToast.getTextOfLatestToast());
        // The refresh only schedules the work and shows the toast. Nothing is added until the
        // service runs.
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());

        // the job scheduler hands the work to the service, twice
        for (int run = 0; run < 2; run++) {
            // A second run must find the same two printers and add no duplicate.
            PrinteriRefreshService service = Robolectric.buildService(PrinteriRefreshService.class).create().get();
            service.onHandleWork(new Intent());
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Sorted by address, so the first is 00:11:22:33:44:55.
        List<Printeri> found = printeri.queryBuilder().orderAsc(PrinteriDao.Properties.Adresa).list();
        assertEquals(2, found.size());
        assertEquals("SPP-R200II", found.get(0).getNaziv());
        // Each paired printer gets the driver that matches its name. The second one also gets a
        // printer model.
        assertEquals(Common.DriverPrinterTip.FISKALPHONE.getId(), found.get(0).getDriver());
        assertEquals("66:77:88:99:AA:BB", found.get(1).getAdresa());
        assertEquals(Common.DriverPrinterTip.SUNMI.getId(), found.get(1).getDriver());
        assertEquals("ESCPOS", found.get(1).getPrinterModel());
        // the first one found became the bills' printer, and the open list shows both
        assertEquals("" + found.get(0).getId(), FiskalPreferences.getInstance(app).getString(R.string.key_default_printer_racuna, ""));
        ListView rows = ((androidx.fragment.app.ListFragment) list.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void attachingAUsbPrinterAddsItAndReattachingActivatesIt() {
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usbPrinter());

        UsbDetectedActivity activity = Robolectric.buildActivity(UsbDetectedActivity.class, attached).setup().get();
        // The activity handles the attach intent and then finishes at once, without showing a
        // screen.
        assertTrue(activity.isFinishing());
        Printeri usb = printeri.queryBuilder().unique();
        assertEquals(Common.DriverPrinterTip.USB.getId(), usb.getDriver());
        // A USB printer is named by its device path.
        assertEquals("/dev/bus/usb/001/002", usb.getNaziv());
        assertTrue(usb.getAktivan());

        usb.setAktivan(false);
        printeri.update(usb);
        // The same device attached again must not add a row, but it must set the existing printer
        // active again.
        Robolectric.buildActivity(UsbDetectedActivity.class, attached).setup();
        assertEquals(1, printeri.count());
        printeri.refresh(usb);
        assertTrue(usb.getAktivan());
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    private static UsbDevice usbPrinter() {
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 7, 1, 2, "Winbond", "POS58", "1.0",
                new UsbConfiguration[0], "0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        // Matches the serial the device was built with, so both report the same
                        // serial.
                        return "0001";
                    }
                });
    }
}
