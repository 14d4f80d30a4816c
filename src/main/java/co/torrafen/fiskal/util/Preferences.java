/*
 * Wraps the app's default SharedPreferences and dumps them, with device details, into a temporary
 * text file. The export writes the Android ID, the manufacturer and model, and the OS release
 * first. It then writes each stored preference as one "key: value" line in alphabetical key order,
 * leaving out a fixed set of token, expiry, password and developer keys.
 */
package co.torrafen.fiskal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.TreeSet;

public class Preferences {
    private final SharedPreferences sharedPreferences;
    /**
     * Kept for finding the uploads directory and the content resolver during export.
     */
    private Context context;

    public Preferences(Context context) {

        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns null if the temporary file could not be created; if a later write fails, the error
     * is only printed and the partly written file is still returned.
     */
    public File exportToFile() {
        File tmp = null;
        FileWriter fileWriter = null;
        try {
            // createTempFile puts a unique generated part between the prefix and suffix, so
            // repeated exports do not overwrite each other.
            tmp = File.createTempFile("sharedprefs", ".txt", Common.getUploadsDirectory(context));

            fileWriter = new FileWriter(tmp);
            // sensitive keys are left out of the export
            HashSet<String> excludedkeys = new HashSet<>();
            excludedkeys.add("refresh_token");
            excludedkeys.add("access_token");
            excludedkeys.add("expiration_time");
            excludedkeys.add("password");
            excludedkeys.add("oib_developera");

            fileWriter.append("androidId: ").append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).append('\n');
            fileWriter.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
            fileWriter.append("OS: ").append(Build.VERSION.RELEASE).append('\n');

            // TreeSet sorts keys in natural String order, e.g. "a_key" before "b_key", which gives
            // the same line order on every export.
            TreeSet<String> sortedKeys = new TreeSet<String>(sharedPreferences.getAll().keySet());

            for (String key: sortedKeys) {
                if (!excludedkeys.contains(key)) {
                    // Values are written with toString, so booleans, numbers and string sets
                    // appear in their default Java text form.
                    fileWriter.append(key).append(": ").append(sharedPreferences.getAll().get(key).toString()).append('\n');
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally flushes buffered text and releases the file even when writing
            // failed.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return tmp;
    }
}
