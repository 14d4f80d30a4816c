package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Azure Notification Hub client (not served; a push service is not rebuilt): a
 * registration of a device token in this hub, kept on the device.
 */
public class NotificationHub {
    private final String hubName;
    private final SharedPreferences prefs;

    public NotificationHub(String hubName, String connectionString, Context context) {
        this.hubName = hubName;
        this.prefs = context.getSharedPreferences("notification_hub", Context.MODE_PRIVATE);
    }

    public Registration register(String token) {
        // This stub makes the id from the hub name and token, so the same token always gets the
        // same id. The real client gets the id from the hub over the network.
        String id = UUID.nameUUIDFromBytes((hubName + "|" + token).getBytes()).toString();
        prefs.edit().putString(id, token).apply();
        return new Registration(id);
    }

    public static class Registration {
        private final String registrationId;

        Registration(String registrationId) {
            this.registrationId = registrationId;
        }

        public String getRegistrationId() {
            return registrationId;
        }
    }
}
