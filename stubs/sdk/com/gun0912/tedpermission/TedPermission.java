package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TedPermission 2.x (gun0912.ted:tedpermission, not served). The real library asks the
 * user through its own activity; this one checks each permission with
 * ContextCompat.checkSelfPermission and calls onPermissionGranted when all are held, otherwise
 * onPermissionDenied with the ones that are not (and logs the denied message).
 */
public class TedPermission {

    private static final String TAG = "TedPermission";

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];
        private CharSequence deniedMessage;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setDeniedMessage(CharSequence deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public void check() {
            if (listener == null) {
                throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");
            }
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                if (deniedMessage != null) {
                    // The real library shows this message in a dialog after a denial; this stub
                    // only writes it to the log.
                    Log.i(TAG, deniedMessage.toString());
                }
                listener.onPermissionDenied(denied);
            }
        }
    }
}
