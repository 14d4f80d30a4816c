package co.torrafen.fiskal.push;

import com.google.android.gms.iid.InstanceIDListenerService;

import timber.log.Timber;

/**
 * Handles refreshing of the Registration Token and forwarding
 * the Token to the Notification Hub Registration Service.
 */
public class MyInstanceIDService extends InstanceIDListenerService {

    /**
     * Registration runs as queued background work, since fetching a token and registering blocks.
     */
    @Override
    public void onTokenRefresh() {
        // If you need to handle the generation of a token, initially or
        // after a refresh this is where you should do that.
        Timber.i("Refreshing GCM Registration Token");
        // Forward the token to the Notification hub registration intent service.
        RegistrationIntentService.start(this);
    }

}
