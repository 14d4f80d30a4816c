package app.usb.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * PrinterService connects to a printer stand-in (Robolectric's Bluetooth socket and USB connection,
 * whose outgoing bytes the test reads) and writes a print job to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterServiceTest {

    @Test
    public void bluetoothConnectsAndWritesTheJobInChunks() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrinterService service = new PrinterService();

        assertEquals(0, service.connectBluetoothDevice("00:19:5D:00:00:01"));
        // The socket is private, so it is read by reflection. Its sink holds every byte the
        // service wrote.
        Printer printer = new Printer(shadowOf((BluetoothSocket) field(service, "btSocket")).getOutputStreamSink());

        // 9000 bytes is far more than a 1 KB pipe holds. The reader thread has to drain the pipe
        // while the service writes, or the write would block.
        byte[] job = job(9000);
        assertEquals(0, service.writeData(job));
        assertArrayEquals(job, printer.await(job.length));
        service.disconnect(0);
    }

    @Test
    public void usbConnectsToThePrinterInterfaceAndWritesTheJob() throws Exception {
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // Bulk endpoint 0x81 has the direction bit set (IN) and 0x01 is OUT, as USB addresses
        // them.
        UsbInterface printerClass = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printerClass.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 0);
        configuration.setInterfaces(new UsbInterface[]{printerClass});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1504, 0x0006, 0, 0, 0, "BIXOLON",
                "SRP-350", "1.00", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        // true grants permission up front, so connectUsb can open the device without asking.
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PrinterService service = new PrinterService();

        assertEquals(0, service.connectUsb(manager, activity, new Handler(Looper.getMainLooper())));
        // The connection sits in the "connection" field of the service's usbConnection object.
        UsbDeviceConnection connection = (UsbDeviceConnection) field(field(service, "usbConnection"), "connection");
        Printer printer = new Printer(shadowOf(connection).getOutgoingDataStream());
        byte[] job = job(20000);
        assertEquals(0, service.writeData(job));
        // Three more bytes than the job: the status-enable command goes out before the data.
        byte[] got = printer.await(3 + job.length);
        // the transport enables automatic status back (GS a 0F) first
        assertArrayEquals(new byte[]{0x1D, 0x61, 0x0F}, Arrays.copyOf(got, 3));
        assertArrayEquals(job, Arrays.copyOfRange(got, 3, got.length));
    }

    /** The link the service opened (private: the stand-in's end of it is read through its shadow). */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static byte[] job(int length) {
        byte[] job = new byte[length];
        for (int i = 0; i < length; i++) {
            // A repeating A to Z pattern, so a dropped or reordered chunk shows up as a mismatch.
            job[i] = (byte) ('A' + i % 26);
        }
        return job;
    }

    /** The printer side: reads everything the driver sends, on its own thread (the pipes hold 1 KB). */
    static class Printer extends Thread {
        private final InputStream in;
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();

        Printer(InputStream in) {
            this.in = in;
            // A daemon thread, so a reader blocked in read does not keep the JVM alive after the
            // test.
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            byte[] buffer = new byte[512];
            try {
                for (int n; (n = in.read(buffer)) >= 0; ) {
                    // Locked because await reads the buffer from the test thread.
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                }
            } catch (IOException ignored) {
                // the connection was closed
            }
        }

        /**
         * Polls up to 100 × 50 ms = 5 s. On timeout it returns whatever arrived, so the assertion
         * shows the shortfall.
         */
        byte[] await(int length) throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                synchronized (received) {
                    if (received.size() >= length) {
                        return received.toByteArray();
                    }
                }
                Thread.sleep(50);
            }
            synchronized (received) {
                return received.toByteArray();
            }
        }
    }
}
