package com.google.firebase.storage;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for Firebase Storage (firebase-storage, not served). The buckets are local folders:
 * gs://bucket/path is the file <filesDir>/firebase-storage/bucket/path.
 */
public class FirebaseStorage {

    static final String ROOT_DIR = "firebase-storage";

    private static FirebaseStorage instance;

    private final Context context;

    private FirebaseStorage(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseStorage getInstance() {
        // one instance per application (a new Application, as in each Robolectric test, is a new app)
        Context application = currentApplication();
        if (instance == null || instance.context != application) {
            instance = new FirebaseStorage(application);
        }
        return instance;
    }

    /**
     * A reference from a gs:// URI or a https://firebasestorage.googleapis.com/v0/b/bucket/o/path
     * URL; anything else is refused, as by the real library.
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (fullUrl == null || fullUrl.isEmpty()) {
            throw new IllegalArgumentException("location must not be null or empty");
        }
        Uri uri = Uri.parse(fullUrl);
        String bucket;
        String path;
        if ("gs".equalsIgnoreCase(uri.getScheme())) {
            bucket = uri.getAuthority();
            path = uri.getPath();
        } else if (("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme()))
                && "firebasestorage.googleapis.com".equalsIgnoreCase(uri.getHost())
                && uri.getPathSegments().size() >= 3 && "b".equals(uri.getPathSegments().get(1))) {
            bucket = uri.getPathSegments().get(2);
            path = uri.getPathSegments().size() >= 5 ? uri.getPathSegments().get(4) : "";
        } else {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        if (bucket == null || bucket.isEmpty()) {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        return new StorageReference(this, bucket, StorageReference.normalize(path));
    }

    Context getContext() {
        return context;
    }

    File getRootDir() {
        return new File(context.getFilesDir(), ROOT_DIR);
    }

    /**
     * The application, as FirebaseApp would hold it (the real library takes it from FirebaseInitProvider);
     * the Remote Config stand-in finds it here too.
     */
    public static Context currentApplication() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app == null) {
                throw new IllegalStateException("No application yet");
            }
            return app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process", e);
        }
    }
}
