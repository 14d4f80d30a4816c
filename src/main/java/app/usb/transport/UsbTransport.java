/*
 * Finds a USB interface with printer class, subclass 1 and protocol 2, opens and claims it, and
 * exchanges bytes over its bulk endpoints. start() tries each attached device through
 * connectDevice, then launches a thread that runs run() and sends startCommand. run() reads from
 * the IN endpoint into the caller's readBuffer, forwards changed status reports to
 * PrinterService.sendStatusBack, and otherwise sets PrinterService.responseReady. sendCommand
 * writes on the OUT endpoint under the object lock. stop() sends stopCommand, releases the
 * connection and clears polling; connection, polling and statusBuffer are shared by the caller's
 * thread and the reader thread.
 */
package app.usb.transport;

import android.app.Activity;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Handler;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class UsbTransport implements Runnable {

    /**
     * startCommand is sent by start() right after the reader thread starts; stopCommand is sent by
     * stop() while the connection is still open.
     */
    private final byte[] startCommand = {0x1d, 0x61, 0x0f};
    private final byte[] stopCommand = {0x1d, 0x61, 0x00};
    /**
     * Last status report forwarded by run(); each new report is compared against bytes 0 to 2 so
     * that repeats are not forwarded again.
     */
    byte[] statusBuffer = new byte[4];

    /**
     * Milliseconds run() sleeps after each report it handles; this class never assigns it, so it
     * keeps its default of 0.
     */
    private int responseWaitTime;
    private UsbInterface usbInterface;
    /**
     * Caller-owned array that run() wraps and fills directly; its length sets the size of each IN
     * request, and it must hold at least 4 bytes because run() reads indexes 0 to 3.
     */
    private byte[] readBuffer;
    private UsbDeviceConnection connection;
    private UsbEndpoint endpointIn, endpointOut;
    private UsbDevice device;
    private UsbManager usbManager;
    private Activity activity;
    private Handler handler;
    /**
     * 1 while run() should keep reading; run() sets it to 1 and stop() resets it to 0.
     */
    private int polling = 0;
    private Thread thread;

    /**
     * The seeded status means a first report of 0x14, 0, 0, 0x0f already counts as unchanged and
     * is not forwarded.
     */
    public UsbTransport(final UsbManager usbManager, final Activity activity, final Handler handler, final byte[] readBuffer) {
        this.statusBuffer[3] = 0x0f;
        this.statusBuffer[0] = 0x14;
        this.usbManager = usbManager;
        this.activity = activity;
        this.handler = handler;
        this.readBuffer = readBuffer;
    }

    /**
     * Returns the first matching interface, or null if there is none; connectDevice treats null as
     * a device to skip.
     */
    private static UsbInterface findUsbInterface(UsbDevice usbDevice) {
        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "findUsbInterface " + usbDevice);

        UsbInterface usbInterface;
        UsbInterface intf = null;
        for (int i = 0, cnt = usbDevice.getInterfaceCount(); i < cnt; i++) {
            usbInterface = usbDevice.getInterface(i);
            DeviceSupport.DebugLog.debug("intf.getInterfaceClass(): " + usbInterface.getInterfaceClass() + "\n" +
                    "intf.getInterfaceSubclass(): " + usbInterface.getInterfaceSubclass() + "\n" +
                    "intf.getInterfaceProtocol(): " + usbInterface.getInterfaceProtocol());

            if ((usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) && (usbInterface
                    .getInterfaceSubclass() == 1)
                    && (usbInterface.getInterfaceProtocol() == 2)) {
                intf = usbInterface;
                break;
            }
        }
        return intf;
    }

    /**
     * Reads this.usbInterface, not the parameter, so the field must be set first; the exception is
     * not caught in connectDevice, so it propagates out of start().
     */
    private void findEndpoints(UsbDevice usbDevice) {
        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "setDevice " + usbDevice);

        UsbEndpoint usbEndpoint;
        UsbEndpoint bulkOut = null;
        UsbEndpoint bulkIn = null;
        for (int i = 0; i < this.usbInterface.getEndpointCount(); i++) {
            usbEndpoint = this.usbInterface.getEndpoint(i);
            if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                // Any direction other than OUT is taken as IN.
                // If there are several bulk endpoints in one direction, the last one wins.
                if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    bulkOut = usbEndpoint;
                } else {
                    bulkIn = usbEndpoint;
                }
            }
        }
        if (bulkOut == null || bulkIn == null) {
            throw new IllegalArgumentException("not all endpoints found");
        }
        endpointOut = bulkOut;
        endpointIn = bulkIn;
    }

    /**
     * Any existing connection is torn down first, so a call with two nulls only disconnects, as
     * stop() does. Returns true only after the claim succeeds; if the claim fails, the newly
     * opened connection is closed.
     */
    private boolean connectDevice(UsbDevice usbDevice, UsbInterface usbInterface) {
        if (connection != null) {
            if (this.usbInterface != null) {
                connection.releaseInterface(this.usbInterface);
                this.usbInterface = null;
            }
            connection.close();
            device = null;
            connection = null;
        }
        if (usbDevice != null && usbInterface != null) {
            UsbDeviceConnection openDevice;
            openDevice = usbManager.openDevice(usbDevice);
            if (openDevice != null) {
                DeviceSupport.DebugLog.logTagged("BXLSERVICE", "open succeeded");
                // The true argument asks Android to detach any kernel driver bound to the
                // interface before claiming it.
                if (openDevice.claimInterface(usbInterface, true)) {
                    DeviceSupport.DebugLog.logTagged("BXLSERVICE", "claim interface succeeded");
                    device = usbDevice;
                    connection = openDevice;
                    this.usbInterface = usbInterface;
                    // Must follow the assignment of this.usbInterface, because findEndpoints reads
                    // that field.
                    findEndpoints(usbDevice);
                    DeviceSupport.DebugLog.logTagged("BXLSERVICE", "call start");
                    return true;
                }
                DeviceSupport.DebugLog.logTagged("BXLSERVICE","claim interface failed");
                openDevice.close();
            }else {
                DeviceSupport.DebugLog.logTagged("BXLSERVICE","open failed");
            }
        }
        return false;
    }

    /**
     * Two lowercase hex digits per byte, separated by spaces; masking with 255 turns (byte)0xF0,
     * which is -16, into "f0", so {0x1d, 0x61, 0x0f} gives "1d 61 0f". Null input returns null.
     */
    private String toHexString(byte[] bArr) {
        if (bArr != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < bArr.length; i++) {
                String toHexString = Integer.toHexString(bArr[i] & 255);
                if (toHexString.length() == 1) {
                    stringBuffer.append('0');
                }
                stringBuffer.append(toHexString);
                if (i < bArr.length - 1) {
                    stringBuffer.append(' ');
                }
            }
            return stringBuffer.toString();
        }
        return null;
    }

    /**
     * Connects to the first device in getDeviceList's iteration order whose matching interface
     * opens and claims. If none does, it returns false and no thread is started.
     */
    public boolean start() {
        boolean isConnected = false;
        for (final UsbDevice usbDevice : this.usbManager.getDeviceList().values()) {
            if (this.connectDevice(usbDevice, findUsbInterface(usbDevice))) {
                isConnected = true;
                break;
            }
        }
        if (isConnected) {
            // The thread starts only after connectDevice, because run() builds its request from
            // connection and endpointIn.
            this.thread = new Thread(this);
            this.thread.start();
            this.sendCommand(startCommand);
        }
        return isConnected;
    }

    /**
     * The stop command goes out before connectDevice(null, null) closes the connection; clearing
     * polling ends run()'s loop at its next check.
     */
    public void stop() {
        sendCommand(stopCommand);
        connectDevice(null, null);
        this.polling = 0;
        this.thread = null;
    }

    /**
     * Returns the number of bytes written, or 0 when there is no connection or an exception is
     * caught. The lock keeps concurrent calls from interleaving chunks; for example, 40000 bytes
     * go out as 16384, 16384 and 7232.
     */
    public int sendCommand(byte[] data) {
        try {
            DeviceSupport.DebugLog.debug("sendCommand(" + data.length + ")");
            int count = 0;
            int offset = 0;
            synchronized (this) {
                if (this.connection != null) {
                    // send in chunks of at most 16384 bytes
                    while (count >= 0 && offset < data.length) {
                        int remaining = data.length - offset;
                        if (remaining >= 16384) {
                            remaining = 16384;
                        }
                        // The chunk is copied because this bulkTransfer overload always sends from
                        // index 0 of the array; the timeout of 0 waits without a limit.
                        byte[] temp = new byte[remaining];
                        for (int i = 0; i < remaining; i++) {
                            temp[i] = data[offset + i];
                        }
                        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "start bulkTransfer");
                        count = this.connection.bulkTransfer(this.endpointOut, temp, remaining, 0);
                        Log.i("BxlService", "data transferred (" + count + ") [" + this.toHexString(temp) + "]");
                        // A short write advances offset only by the bytes actually sent, so the
                        // next chunk starts with the unsent rest.
                        offset += count;
                        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "bulkTransfer(mEndpointOut): " + count + "(total: " + offset + ")");
                    }
                }
            }
            return offset;
        } catch (Exception e) {
            DeviceSupport.DebugLog.logTagged("BXLSERVICE", e.toString());
        }
        return 0;

    }

    @Override
    public void run() {
        // Wrapping shares readBuffer, so each response lands in the caller's array.
        final ByteBuffer byteBuffer = ByteBuffer.wrap(this.readBuffer); //inbound (printer responses)
        UsbRequest usbRequest = new UsbRequest();
        usbRequest.initialize(connection, endpointIn);
        this.polling = 1;

        while (this.polling == 1) {
            // The request is queued again on every pass, and requestWait blocks until a queued
            // request completes.
            usbRequest.queue(byteBuffer, byteBuffer.capacity());

            // A local copy is used because stop() can set the field to null from another thread.
            UsbDeviceConnection currentConnection = connection;
            if (currentConnection != null && currentConnection.requestWait() == usbRequest) {
                DeviceSupport.DebugLog.logTagged("BXLSERVICE", "got status " + toHexString(byteBuffer.array()));
                DeviceSupport.DebugLog.logTagged("BXLSERVICE", "test storebuffer " + toHexString(statusBuffer));
                DeviceSupport.DebugLog.logTagged("BXLSERVICE", "length" + statusBuffer.length);

                // A status report has bit 0x10 set in byte 0 and 0x0f in byte 3; for example, 0x14
                // & 0x10 is 0x10, so 0x14, x, y, 0x0f passes. Any other data marks a response as
                // ready.
                if (((byteBuffer.get(0) & 16) == 16) && (byteBuffer.get(3) == 15)) {
                    // unchanged status: poll again right away
                    if ((statusBuffer[0] == byteBuffer.get(0)) && (statusBuffer[1] == byteBuffer.get(1)) && (statusBuffer[2] == byteBuffer
                            .get(2))) {
                        // Continuing skips both sleeps and the zeroing, so the next request is
                        // queued at once.
                        continue;
                    }
                    statusBuffer[0] = byteBuffer.get(0);
                    statusBuffer[1] = byteBuffer.get(1);
                    statusBuffer[2] = byteBuffer.get(2);
                    statusBuffer[3] = byteBuffer.get(3);

                    // The same statusBuffer array is passed on every call and overwritten by later
                    // reports.
                    PrinterService.sendStatusBack(statusBuffer, this.handler, this.activity);
                    ((Buffer) byteBuffer).clear();
                } else {
                    PrinterService.responseReady = true;
                }
                DeviceSupport.DebugLog.logTagged("BXLSERVICE", "mResponseWaitTime: " + this.responseWaitTime);

                try {
                    Thread.sleep((long) this.responseWaitTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DeviceSupport.DebugLog.logTagged("BXLSERVICE", "UsbLauncher: clear buffer");

                // Absolute puts zero every byte without moving the position, so stale bytes from
                // this report cannot match a later, shorter transfer.
                for (int i = 0; i < byteBuffer.capacity(); ++i) {
                    byteBuffer.put(i, (byte) 0);
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e2) {
                    DeviceSupport.DebugLog.logTagged("BXLSERVICE", e2.toString());
                }
            } else {
                // Reached when connection is null or requestWait returns something other than this
                // request; the reader thread then ends.
                DeviceSupport.DebugLog.logTagged("BXLSERVICE", "requestWait failed, exiting");
                break;
            }
        }
    }
}
