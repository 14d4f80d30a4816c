/*
 * Static setup and logging hooks; UsbTransport sends its trace messages through DebugLog's debug
 * and logTagged.
 */
package app.usb.transport;

import android.content.Context;

public class DeviceSupport {

    public static void initialize(Context context, int i) {

    }

    public static class DebugLog {
        public static void debug(String s) {

        }

        public static void logTagged(String s, String message) {

        }
    }
}
