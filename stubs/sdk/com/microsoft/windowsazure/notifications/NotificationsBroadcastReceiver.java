package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Azure notifications receiver (not served): a GCM message broadcast
 * (com.google.android.c2dm.intent.RECEIVE) goes, with its extras, to the handler registered by
 * NotificationsManager.handleNotifications.
 */
public class NotificationsBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction()) || intent.getExtras() == null) {
            return;
        }
        NotificationsHandler handler = NotificationsManager.getHandler(context);
        if (handler != null) {
            handler.onReceive(context, intent.getExtras());
        }
    }
}
