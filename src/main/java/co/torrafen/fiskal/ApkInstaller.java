package co.torrafen.fiskal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import timber.log.Timber;

/**
 * Otvara instalaciju preuzete APK datoteke (nova verzija aplikacije, NewVersionDonwloadedReceiver).
 */
public class ApkInstaller {

    public static final String MIME_TYPE_APK = "application/vnd.android.package-archive";

    /**
     * Pokrece sistemski instalacijski ekran za APK na zadanoj putanji; uri ide kroz FileProvider
     * (FiskalApplicationBase.getUriForFile), s dozvolom citanja za instalater.
     */
    public static void install(Context context, String apkPath) {
        File apkFile = new File(apkPath);
        // A missing file is only logged; the caller gets no error and no installer opens.
        if (!apkFile.exists()) {
            Timber.w("APK %s ne postoji", apkPath);
            return;
        }
        Uri uri = FiskalApplicationBase.getUriForFile(context, apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, MIME_TYPE_APK);
        // NEW_TASK allows starting from a context that is not an Activity. The read grant lets the
        // installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
