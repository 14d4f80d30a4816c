package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Azure notifications handler (com.microsoft.azure:notifications-handler, not
 * served): the app's subclass receives each push message's extras.
 */
public class NotificationsHandler {

    public void onReceive(Context context, Bundle bundle) {
    }
}
