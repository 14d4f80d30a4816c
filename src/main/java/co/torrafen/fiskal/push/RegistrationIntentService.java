/*
 * Registers this device's GCM token with an Azure Notification Hub in background work. start
 * enqueues the job. onHandleWork fetches the token for the configured sender ID and compares it
 * with the registration ID and token kept in default shared preferences. It calls the hub only
 * when either is missing or the token changed, then saves both. Any failure is logged as a warning
 * and swallowed, so the stored pair stays as before and the next run tries again.
 */
package co.torrafen.fiskal.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.JobIntentService;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.service.BaseIntentService;

import com.google.android.gms.iid.InstanceID;

import com.microsoft.windowsazure.messaging.NotificationHub;
import timber.log.Timber;

public class RegistrationIntentService extends BaseIntentService {

    public static void start(Context context) {
        // The work needs no parameters, so an empty Intent is enqueued under JOB_ID_REGISTRATION.
        JobIntentService.enqueueWork(context, RegistrationIntentService.class, JOB_ID_REGISTRATION, new Intent());
    }

    @Override
    protected void onHandleWork(Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try
        {
            // getToken is a blocking call, which is acceptable here because onHandleWork runs on a
            // background thread.
            String FCM_token = InstanceID.getInstance(this)
                    .getToken(getString(R.string.push_gcm_sender_id),
                            "GCM");
            Timber.i("Got GCM Registration Token: " + FCM_token);

            String regID  = sharedPreferences.getString("registrationID", null);
            String storedToken = sharedPreferences.getString("FCMtoken", null);

            // A stored registration ID skips the hub call unless the token has changed
            // since it was saved.
            if (regID == null || storedToken == null || !storedToken.equals(FCM_token)) {

                NotificationHub hub =
                        new NotificationHub(
                                getString(R.string.push_hub_name),
                                getString(R.string.push_hub_listen_connection_string), this);

                Timber.i("Attempting to register with NH using token : " + FCM_token);
                // register blocks until the hub replies; if it throws, nothing is saved.
                regID = hub.register(FCM_token).getRegistrationId();
                Timber.i("Registered Successfully - RegId : " + regID);
                // Both keys are written in one edit so the next comparison sees the token that
                // belongs to this registration ID.
                sharedPreferences.edit().putString("registrationID", regID)
                        .putString("FCMtoken", FCM_token).apply();

            } else {
                String message = "Previously Registered Successfully - RegId : " + regID;
            }
        }
        catch(Exception e)
        {
            Timber.w(e, "Failed to complete token refresh");
        }
    }
}
