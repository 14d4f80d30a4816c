/*
 * Shows, updates and clears one notification for an app update download on a low-importance
 * channel. showDownloadStarted must be called first because it creates the NotificationManager and
 * builder. updateProgress and showDownloadFinished then reuse that builder and the stored title
 * and content intent. All three post under id 4, so each call replaces the same notification.
 */
package co.torrafen.fiskal.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import co.torrafen.fiskal.R;

public class NotificationHelper {
    /**
     * The builder posts with this id, so it must match the channel registered by
     * createNotificationChannel.
     */
    public static final String CHANNEL_ID = "fiskalphone_notification_channel_1";
    private CharSequence title;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private Context context;
    private PendingIntent contentIntent;


    /**
     * Channels exist only from Android 8.0 (API 26). There the channel must be registered before
     * notifications posted to it can be shown.
     */
    public static void createNotificationChannel(Context context) {
            // Create the NotificationChannel, only on API 26+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = context.getString(R.string.channel_name);
                String description = context.getString(R.string.channel_description);
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.setDescription(description);

                // Register the channel with the system
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                manager.createNotificationChannel(channel);
            }
    }

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showDownloadFinished(String changelogUrl) {
        // Id 4 matches the one used by showDownloadStarted and updateProgress, so this replaces
        // the progress notification.
        final int notificationId = 4;
        // A null or empty URL cancels the notification instead of showing a finished message.
        if(!TextUtils.isEmpty(changelogUrl)) {
            title = context.getString(R.string.InstallNewApkService_preuzimanje_dovrseno);
            String message = context.getString(R.string.InstallNewApkService_kliknite_da_biste_vidjeli_sto_je_novoga_u_ovoj_verziji);
            Uri uri = Uri.parse(changelogUrl);
            // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent, so the tap opens this
            // changelog URL.
            contentIntent = PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW, uri), PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_stat_info)
                    .setAutoCancel(true)
                    .setOngoing(false)
            ;

            notificationManager.notify(notificationId, builder.build());
        } else {
            notificationManager.cancel(notificationId);
        }
    }

    public void showDownloadStarted() {
        final int notificationId = 4;
        // Both the manager and the builder are created only here, and the other two methods use
        // them.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence tickerText = context.getString(R.string.InstallNewApkService_preuzimanje_nove_verzije);

        final long when = System.currentTimeMillis(); // notification time
        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker(tickerText)
                .setChannelId(CHANNEL_ID)
                .setWhen(when)
        ;

        title = context.getString(R.string.InstallNewApkService_preuzimanje_nove_verzije_sa_servera);
        int progress = 0;
        String message = String.format(context.getString(R.string.InstallNewApkService_format_posto_dovrseno), progress);

        Intent notificationIntent = new Intent();
        // The intent names no action or component.
        contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        builder.setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setOngoing(true)
        ;

        notificationManager.notify(notificationId, builder.build());
    }

    public void updateProgress(int progress) {
        // For example, a progress of 42 is put into the percent format string. The title and
        // content intent come from showDownloadStarted.
        String message = String.format(context.getString(R.string.InstallNewApkService_format_posto_dovrseno), progress);
        builder.setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
        ;

        notificationManager.notify(4, builder.build());
    }

}
