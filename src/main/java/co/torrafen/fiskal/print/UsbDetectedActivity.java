/*
 * Runs when a USB device is attached, shows no screen and finishes inside onCreate. If USB-driver
 * printer rows exist, they are all marked active. If there are none, one USB printer row named
 * after the device is inserted, and the printers-refresh action is broadcast.
 */
package co.torrafen.fiskal.print;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.PrinteriDao;
import co.torrafen.fiskal.printer_devices.PrinterDevice;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.util.Common;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class UsbDetectedActivity extends BazniActivity {

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String action = getIntent().getAction();
        // Calling equalsIgnoreCase on the constant means a null action just fails the test.
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equalsIgnoreCase(action)) {
            UsbDevice usbDevice = getIntent().getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (usbDevice !=null) {
                // UsbDevice and its extra only exist from API 12 (HONEYCOMB_MR1), which is why the
                // lint warning is suppressed above.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1) {
                    Log.i("FiskalPhone", "USB device detected: " + usbDevice.getDeviceName());
                    QueryBuilder<Printeri> queryBuilder = mDaoSession.getPrinteriDao().queryBuilder();
                    queryBuilder.where(PrinteriDao.Properties.Driver.eq(Common.DriverPrinterTip.USB.getId()));
                    List<Printeri> printerList = queryBuilder.list();
                    // Every existing USB row is reactivated, whichever device was plugged in, and
                    // no broadcast is sent on this path.
                    if (printerList.size()>0) {
                        for (Printeri printeri:printerList) {
                            printeri.setAktivan(true);
                            mDaoSession.update(printeri);
                        }
                    } else {
                        Printeri printeri = new Printeri();
                        printeri.setDriver(Common.DriverPrinterTip.USB.getId());
                        printeri.setSirinaZnakova(32);
                        printeri.setNaziv(usbDevice.getDeviceName());
                        printeri.setAktivan(true);
                        // The row is stored with an empty address and the CP437 codepage, unlike
                        // Bluetooth rows, which store the MAC address and use CP852.
                        printeri.setAdresa("");
                        printeri.setCodepage(PrinterDevice.Codepage.CP437.ordinal());
                        printeri.setMozeHtml(false);
                        mDaoSession.getPrinteriDao().insert(printeri);
                        Intent localIntent = new Intent();
                        localIntent.setAction(getString(R.string.key_broadcast_action_printers_refresh));
                        sendBroadcast(localIntent);
                    }
                }
            }
        }

        // Reached on every path, so the activity never stays open.
        finish();
    }
}
