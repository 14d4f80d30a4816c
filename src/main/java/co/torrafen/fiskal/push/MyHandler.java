/*
 * Handles an incoming push notification by opening PushActivity and passing it the whole received
 * bundle as the EXTRA_DATA extra.
 */
package co.torrafen.fiskal.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.microsoft.windowsazure.notifications.NotificationsHandler;

public class MyHandler extends NotificationsHandler {
    Context context;

    @Override
    public void onReceive(Context context, Bundle bundle) {
        // The context is kept in a field because launchActivity builds the intent from it, so it
        // must be set before that call.
        this.context = context;
        launchActivity(bundle);
    }

    private void launchActivity(Bundle bundle) {

        Intent intent = new Intent(context, PushActivity.class);
        intent.putExtra(PushActivity.EXTRA_DATA, bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK lets the start succeed when the received context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
