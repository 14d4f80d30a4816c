/*
 * Posts notifications on one fixed channel through the system NotificationManager. The static
 * method builds a one-off receipt notification that opens RacunActivity for a given receipt. An
 * instance keeps one reusable builder, so repeated showNotification calls with the same id replace
 * one notification.
 */
package co.torrafen.fiskal.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.ui.activity.RacunActivity;

public class Notifikacije {
    private NotificationManager notificationManager;

    private NotificationCompat.Builder builder;

    public Notifikacije(Context context)
    {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context.getApplicationContext());
    }

    public static void showReceiptNotification(Context context, Racuni racun, String title, String content)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());

        Intent intent = new Intent(context, RacunActivity.class);
        intent.putExtra(RacunActivity.EXTRA_IDRACUNA, racun.getId());

        // Because the id is fixed, each new receipt notification replaces the previous one instead
        // of stacking.
        int id = 8;
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier pending intent, so tapping
        // delivers only the newest receipt id.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setSmallIcon(R.drawable.ic_stat_racun_preview);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);
        builder.setContentIntent(pIntent);
        // On Android 8 and later, the notification appears only if a channel with this id exists.
        builder.setChannelId("fiskalphone_notification_channel_1");

        notificationManager.notify(id, builder.build());
    }



    public void showNotification(int id, final CharSequence title, final CharSequence content, int iconId, final boolean autoCancel, final PendingIntent pIntent, boolean alertOnlyOnce) {
        // The builder is shared across calls, so each setter overwrites the last call's value.
        // With alertOnlyOnce, updates under the same id stay silent.
        builder.setOnlyAlertOnce(alertOnlyOnce);

        builder.setSmallIcon(iconId);

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(autoCancel);
        builder.setChannelId("fiskalphone_notification_channel_1");
        builder.setContentIntent(pIntent);

        notificationManager.notify(id, builder.build());
    }
}
