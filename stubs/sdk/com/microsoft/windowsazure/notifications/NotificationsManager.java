package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Azure notifications manager (not served): remembers which NotificationsHandler
 * subclass receives push messages, for NotificationsBroadcastReceiver. The real one also registers
 * with GCM; here the token comes from the InstanceID stand-in (RegistrationIntentService).
 */
public class NotificationsManager {

    private static final String PREFS = "com.microsoft.windowsazure.notifications";
    private static final String KEY_HANDLER_CLASS = "handler_class";

    public static <E extends NotificationsHandler> void handleNotifications(Context context, String gcmAppId,
                                                                         Class<E> notificationsHandlerClass) {
        // gcmAppId is ignored here, so no GCM registration happens, unlike the real manager.
        prefs(context).edit()
                .putString(KEY_HANDLER_CLASS, notificationsHandlerClass.getName())
                .apply();
    }

    /**
     * A new instance of the registered handler, or null when none is registered.
     */
    static NotificationsHandler getHandler(Context context) {
        String className = prefs(context).getString(KEY_HANDLER_CLASS, null);
        if (className == null) {
            return null;
        }
        try {
            return (NotificationsHandler) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create notifications handler " + className, e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
