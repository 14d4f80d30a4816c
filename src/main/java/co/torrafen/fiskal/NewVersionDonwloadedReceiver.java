/*
 * Installs a freshly downloaded APK once the system reports that a download has finished. The
 * download id in the intent is compared with the id saved in FiskalPreferences, so other downloads
 * are ignored. For a match, it queries DownloadManager for that row. If the status is successful,
 * the local file path goes to ApkInstaller.install. A failed status or a missing row is only
 * logged.
 */
package co.torrafen.fiskal;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import timber.log.Timber;

public class NewVersionDonwloadedReceiver extends BroadcastReceiver {

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = FiskalPreferences.getInstance(context).getLong(R.string.key_download_id, -1l);
        long enqueued = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1l);

        // Both reads default to -1 when nothing is stored or sent. Testing downloadId != -1 keeps
        // two missing ids from counting as a match.
        if(downloadId != -1 && enqueued == downloadId) {
            Timber.v("New APK download finished, installing...");
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(enqueued);
            Cursor c = dm.query(query);
            // moveToFirst is false when no row matches the filtered id.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    // COLUMN_LOCAL_URI is a URI string, and getPath() drops its scheme so the
                    // installer gets a plain file path.
                    String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Timber.v("path %s", Uri.parse(fileUri).getPath());
                    ApkInstaller.install(context, Uri.parse(fileUri).getPath());
                } else {
                    Timber.w("Download Failed");
                }
            } else {
                Timber.d("Empty row");
            }
        }
    }
}
