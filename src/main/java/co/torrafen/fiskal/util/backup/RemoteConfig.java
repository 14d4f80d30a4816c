package co.torrafen.fiskal.util.backup;

import co.torrafen.fiskal.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Helps with the firebase remote config
 */
public class RemoteConfig {
    private final FirebaseRemoteConfig remoteConfig;

    /**
     * fetchAndActivate runs asynchronously. Reads right after construction see the last activated
     * values or the XML defaults. Fetches are limited to one per hour.
     */
    public RemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings config = builder.build();

        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.setConfigSettingsAsync(config);
        remoteConfig.fetchAndActivate();
    }

    public boolean isBackupEnabled() {
        return remoteConfig.getBoolean("backup_all");
    }

    public long getBackupDelayHours() {
        return remoteConfig.getLong("backup_delay_hours");
    }

    public boolean isShowQrByDefault() { return remoteConfig.getBoolean("default_show_qr"); }

    public String getFirebaseUrl() {
        return remoteConfig.getString("firebase_url");
    }
}
