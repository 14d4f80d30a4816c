package co.torrafen.fiskal.util.zxing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Scans a barcode through a scanner app (the ZXing Barcode Scanner or a compatible one) by its
 * SCAN intent; the result comes back to onActivityResult and is read with parseActivityResult.
 */
public class ZxingIntentIntegrator {

    /**
     * The caller must start the scan intent with this request code, or parseActivityResult returns
     * null for the result.
     */
    public static final int REQUEST_CODE = 0x0000c0de;
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    static final String EXTRA_RESULT = "SCAN_RESULT";
    static final String EXTRA_RESULT_FORMAT = "SCAN_RESULT_FORMAT";

    private final Activity activity;

    public ZxingIntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    /**
     * The scan intent for the first installed app that handles it, or null when no app does.
     */
    public Intent createScanIntent() {
        Intent intent = new Intent(ACTION_SCAN);
        // Activities that accept implicit intents declare CATEGORY_DEFAULT, so with it the query
        // matches what startActivity would resolve.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (apps == null || apps.isEmpty()) {
            return null;
        }
        // Pinning the first matching package skips the app chooser when several scanners are
        // installed.
        intent.setPackage(apps.get(0).activityInfo.packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The scan result for REQUEST_CODE (with null contents when the scan was cancelled), or null
     * for any other request code.
     */
    public static ZxingIntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        // A cancelled scan, or a result without an intent, still returns an object with null
        // fields. A null return means only that the request code was not ours.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new ZxingIntentResult(intent.getStringExtra(EXTRA_RESULT),
                    intent.getStringExtra(EXTRA_RESULT_FORMAT));
        }
        return new ZxingIntentResult(null, null);
    }
}
