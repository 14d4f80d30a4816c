/*
 * Prints over USB host mode to a printer-class device. The constructor finds the device once and
 * builds an ESC/POS encoder from the record's width, codepage and model. printInBackground prints
 * at once when permission is already held; otherwise it asks for permission and leaves the print
 * to a broadcast receiver. On a grant, the receiver calls the base class's background print, which
 * ends in sendToDevice: that opens the device, claims its printer interface and writes each line's
 * bytes to the interface's first OUT endpoint.
 */
package co.torrafen.fiskal.printer_devices;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.reports.encoders.EscPosEncoder;
import co.torrafen.fiskal.reports.fiskalreports.ReportBase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class UsbEscPosPrinter extends PrinterDevice {

    /**
     * Used to register the permission receiver and to build the localized error in sendToDevice.
     */
    private Context context;
    /**
     * Found once in the constructor and not null once construction succeeds; it is not searched
     * again.
     */
    private UsbDevice usbDevice;
    private UsbManager usbManager;

    /**
     * Throws when no matching device is attached, so create fails before any print starts.
     */
    protected UsbEscPosPrinter(Context context, Printeri printeri) throws PrinterException{
        super(printeri,new EscPosEncoder(printeri.getSirinaZnakova(),printeri.getCodepage(), printeri.getPrinterModel()));
        this.context=context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        usbDevice = findPrinterUsbDevice(usbManager);

        if (usbDevice == null) {
            throw new PrinterException(context.getString(R.string.errEscPosPrinterNijePronadjen));
        }
    }

    @Override
    public void printInBackground(final ReportBase report, final int copies, Handler handler) {

        // A receiver is registered only when permission has to be requested, since otherwise no
        // broadcast arrives to unregister it.
        Intent intent = new Intent(ACTION_USB_PERMISSION);
        // The system adds EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to this broadcast once the
        // user answers; request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
        // request.
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        UsbPermissionReceiver receiver = new UsbPermissionReceiver(report, copies, handler);

        // With permission already granted, the requested number of copies is printed directly.
        // The receiver path after a grant passes the same number.
        if (usbManager.hasPermission(usbDevice)) {
            super.printInBackground(report,copies,handler);
        } else {
            context.registerReceiver(receiver, filter);
            usbManager.requestPermission(usbDevice, mPermissionIntent);

            // Each permission request is logged and reported to Crashlytics with the device's
            // vendor and product ids.
            String poruka="vendorId=" + usbDevice.getVendorId() + " productId=" + usbDevice.getProductId();
            Log.i("FiskalPhone", "Unknown USB device " + poruka);

            FirebaseCrashlytics.getInstance().recordException(new IllegalAccessError(poruka));
        }
    }

    /**
     * Action shared by the PendingIntent and the receiver's filter; onReceive checks it before
     * reading the extras.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    /**
     * Holds one print's arguments until the user answers the permission dialog.
     */
    private class UsbPermissionReceiver extends BroadcastReceiver {

        ReportBase report;
        private int copies;
        private Handler handler;

        public UsbPermissionReceiver(ReportBase report, int copies, Handler handler){
            this.report=report;
            this.copies=copies;
            this.handler=handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_USB_PERMISSION.equals(action)) {
                // Prints only if permission was granted and the broadcast carries a device; it
                // calls the base printInBackground directly, so no second permission check runs.
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if(device != null){
                            UsbEscPosPrinter.super.printInBackground(report,copies,handler);
                        }
                    }
                    else {
                        Log.d("FiskalPhone", "permission denied for device " + device);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            }
            // Unregisters after every broadcast it gets, so each receiver handles one answer;
            // after a denial that print is dropped and its handler gets no message.
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void sendToDevice(String printerName, List<String> lines, int copies, int endLines) throws Exception {
        // Takes the first interface of printer class and, below, its first OUT endpoint; if either
        // is missing, FiskalException is thrown before the device is opened.
        UsbInterface intf = null;
        for (int j = 0; j < usbDevice.getInterfaceCount(); j++) {
            Log.i("FiskalPhone", "Intf class " + usbDevice.getInterface(j).getInterfaceClass());
            if (usbDevice.getInterface(j).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                intf = usbDevice.getInterface(j);
                break;
            }
        }
        if (intf == null) {
            throw new FiskalException("gre\u0161ka u USB komunikaciji - no interface found (USB_CLASS_PRINTER)");
        }

        UsbEndpoint endpoint = null;
        for (int j = 0; j < intf.getEndpointCount(); j++) {
            Log.i("FiskalPhone", "Endpont dir " + intf.getEndpoint(j).getDirection());
            if (intf.getEndpoint(j).getDirection() == UsbConstants.USB_DIR_OUT) {
                endpoint = intf.getEndpoint(j);
                break;
            }
        }
        if (endpoint == null) {
            throw new FiskalException(context.getString(R.string.errEscPosGreska_u_usb_komunikaciji_no_usb_dir_out_endpoint_));
        }

        UsbDeviceConnection connection = usbManager.openDevice(usbDevice);

        // force=true lets the claim detach a kernel driver bound to the interface.
        connection.claimInterface(intf, true);

        // Each line goes through encodeText with the constructor's table, and empty results are
        // skipped. Each transfer has a 3000 ms timeout, and its return value is only logged.
        // Example: copies=2, three lines and endLines=4 give at most 2 × (3 + 4) = 14 bulk
        // transfers.
        for (int i = 0; i < copies; i++) {
            for (String line : lines) {
                byte[] bb = PrinterDevice.encodeText(codepageMap, line);
                if (bb.length > 0) {
                    Log.v("FiskalPhone", "line " + line + " transferred " + connection.bulkTransfer(endpoint, bb, bb.length, 3000));
                }
            }
            for (int j = 0; j < endLines; j++) {
                byte[] nl = PrinterDevice.newlineBytes;
                connection.bulkTransfer(endpoint, nl, nl.length, 3000);
            }
        }

        Thread.sleep(1000L);
        connection.releaseInterface(intf);
        connection.close();
    }

    /**
     * Finds a USB printer: either a device of printer class, or a device
     * whose class is defined per interface and which has a printer class interface.
     */

    static UsbDevice findPrinterUsbDevice(UsbManager manager) {
        // Scans the device map in its iteration order. A device of printer class is taken and the
        // scan stops. A per-interface device with a printer interface is kept, but a later match
        // replaces it, since the inner break leaves only the interface loop. Returns null when
        // nothing matches.
        UsbDevice device = null;
        for (UsbDevice usbDevice : manager.getDeviceList().values()) {
            Log.i("FiskalPhone", "Usb name=" + usbDevice.getDeviceName() + " class=" + usbDevice.getDeviceClass() + " vendorid=" + usbDevice.getVendorId() + " productid=" + usbDevice.getProductId());

            if (usbDevice.getDeviceClass() == UsbConstants.USB_CLASS_PER_INTERFACE) {

                for (int j = 0; j < usbDevice.getInterfaceCount(); j++) {

                    if (usbDevice.getInterface(j).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                        device = usbDevice;
                        break;
                    }
                }
                continue;
            }
            if (usbDevice.getDeviceClass() == UsbConstants.USB_CLASS_PRINTER) {
                device = usbDevice;
                break;
            }
        }
        return device;
    }
}
