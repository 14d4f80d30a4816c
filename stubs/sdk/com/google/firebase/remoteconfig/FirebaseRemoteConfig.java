package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FirebaseStorage;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import android.util.Xml;

/**
 * Stand-in for Firebase Remote Config (firebase-config, not served). Values are the defaults from the
 * XML resource given to setDefaultsAsync (a defaultsMap of entry/key/value, as in the real library).
 * The remote side is a local file: fetchAndActivate reads <filesDir>/firebase-remoteconfig/remote_config.xml,
 * in the same format, when it exists, and its values then win over the defaults. Every task is
 * complete when returned.
 */
public class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    static final String REMOTE_DIR = "firebase-remoteconfig";
    static final String REMOTE_FILE = "remote_config.xml";

    private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        // one instance per application (a new Application, as in each Robolectric test, is a new app)
        Context application = FirebaseStorage.currentApplication();
        if (instance == null || instance.context != application) {
            instance = new FirebaseRemoteConfig(application);
        }
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            Map<String, String> values = parse(parser);
            defaults.clear();
            defaults.putAll(values);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are ignored here. The real library applies them, such as the minimum fetch
        // interval.
        return Tasks.forResult(null);
    }

    /**
     * Reads the local remote file; true when it held values that were activated.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        File remote = new File(new File(context.getFilesDir(), REMOTE_DIR), REMOTE_FILE);
        if (!remote.isFile()) {
            return Tasks.forResult(false);
        }
        try (InputStream in = new FileInputStream(remote)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            Map<String, String> values = parse(parser);
            activated.clear();
            activated.putAll(values);
            // This stub gives true whenever the file exists, even if the same values were already
            // activated. The real library gives false when nothing new was activated.
            return Tasks.forResult(true);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized String getString(String key) {
        String value = activated.containsKey(key) ? activated.get(key) : defaults.get(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        return TRUE_REGEX.matcher(value.trim()).matches();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }

    private static Map<String, String> parse(XmlPullParser parser) throws Exception {
        Map<String, String> values = new HashMap<>();
        String tag = null;
        String key = null;
        String value = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
            } else if (event == XmlPullParser.END_TAG) {
                if ("entry".equals(parser.getName())) {
                    if (key != null && value != null) {
                        values.put(key, value);
                    }
                    key = null;
                    value = null;
                }
                tag = null;
            } else if (event == XmlPullParser.TEXT) {
                if ("key".equals(tag)) {
                    key = parser.getText();
                } else if ("value".equals(tag)) {
                    value = parser.getText();
                }
            }
            event = parser.next();
        }
        return values;
    }
}
