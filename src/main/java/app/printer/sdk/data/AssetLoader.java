package app.printer.sdk.data;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetLoader {

    private static final String TAG = "AssetLoader";

    private AssetLoader() {
    }

    /**
     * Reads the asset at path (for example "srp_3xx/kor.bin") fully. A missing or unreadable asset
     * gives an empty array, so the caller writes nothing.
     */
    public static byte[] readAsset(Context context, String path) {
        // Grows as needed, so assets of any size are read whole.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the asset stream whether reading succeeds or fails.
        try (InputStream in = context.getAssets().open(path)) {
            byte[] buffer = new byte[4096];
            int n;
            // read may return fewer bytes than the buffer holds, so only the first n are copied.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Logged instead of thrown; a failure part way through also discards the bytes already
            // read.
            Log.e(TAG, "cannot read asset " + path, e);
            return new byte[0];
        }
        return out.toByteArray();
    }
}
