package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for Firebase Storage's StorageReference (firebase-storage, not served): an object in a
 * local bucket folder (see FirebaseStorage). putFile copies the file there and writes its custom
 * metadata next to it as <name>.metadata (a properties file). The returned task is complete.
 */
public class StorageReference {

    static final String METADATA_SUFFIX = ".metadata";

    private final FirebaseStorage storage;
    private final String bucket;
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        String child = normalize(pathString);
        return new StorageReference(storage, bucket, path.isEmpty() ? child : path + "/" + child);
    }

    /**
     * Uploads (copies) the file at the uri to this object, with its metadata.
     */
    public Task<StorageMetadata> putFile(Uri uri, StorageMetadata metadata) {
        try {
            if (path.isEmpty()) {
                throw new IllegalArgumentException("Cannot upload to the root of a bucket");
            }
            File target = getLocalFile();
            File dir = target.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new java.io.IOException("Cannot create " + dir);
            }
            InputStream in = storage.getContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new java.io.FileNotFoundException(String.valueOf(uri));
            }
            try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
                input.transferTo(out);
            }
            Properties props = new Properties();
            if (metadata != null) {
                for (String key : metadata.getCustomMetadataKeys()) {
                    props.setProperty(key, metadata.getCustomMetadata(key));
                }
            }
            try (OutputStream out = new FileOutputStream(new File(dir, target.getName() + METADATA_SUFFIX))) {
                props.store(out, toString());
            }
            // The task holds the metadata passed in, or an empty one. In the real library, the
            // upload result carries the stored object's metadata as the server reports it.
            return Tasks.forResult(metadata != null ? metadata : new StorageMetadata.Builder().build());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Where this object is kept: <filesDir>/firebase-storage/<bucket>/<path>.
     */
    File getLocalFile() {
        return new File(new File(storage.getRootDir(), bucket), path);
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }

    static String normalize(String path) {
        if (path == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                throw new IllegalArgumentException("Invalid path segment: " + path);
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(segment);
        }
        return sb.toString();
    }
}
