/*
 * Gson target for the license reply, keyed by short JSON names, plus the logic that persists it.
 * On success the type, message, action URL, check time and expiry in epoch milliseconds go to
 * preferences; on failure only the license type may change, dropping to demo once the last
 * successful check is more than seven days old.
 */
package co.torrafen.fiskal.webservice;

import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ResponseLicense {

	protected static final int MAX_DAYS_WITHOUT_CHECK = 7;

    /**
     * The pattern has no time zone, so parsing uses the device's default zone.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

	/**
	 * Set by WebService after parsing rather than read from the reply.
	 */
	public boolean success;
	
	@SerializedName("t")
	public int tipLicence;

	@SerializedName("m")
	public String message;
	
	@SerializedName("a")
	public String urlZaAkciju;

	@SerializedName("e")
    public String expireDate;

    public Date getExpireDate() throws ParseException {
        if (expireDate != null) {
            return sdf.parse(expireDate);
        }
        else
            return null;
    }

    public void saveLicenseToLocalStorage(FiskalPreferences prefs) {
		if (success) {
            // Countries that ignore the license keep whatever is already stored.
            if (FiskalApplicationBase.mCountry.ignoresLicence())
                return;

			prefs.setInt(R.string.key_licenca_tip, tipLicence);
			prefs.setString(R.string.key_licenca_poruka, message);
			prefs.setString(R.string.key_licenca_akcija, urlZaAkciju);
			prefs.setLong(R.string.key_licenca_last_check, System.currentTimeMillis());
            // An absent or unparsable date is stored as 0, which License treats as no expiry.
            long longExpirationDate = 0;
            try {
                if (getExpireDate() != null)
                    longExpirationDate = getExpireDate().getTime();
            } catch (ParseException ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            prefs.setLong(R.string.key_licenca_expires_time, longExpirationDate);
        }
		else {
			long timeOfLastLicenceCheck = prefs.getLongWithDefaultRes(R.string.key_licenca_last_check, 0);
			// A never-stored check time of 0 gives a huge count and forces demo at the first
			// failure; 8.5 days ago gives 8, above 7, so reset, while 7.9 days gives 7 and keeps
			// the type.
			int daysSinceLastLicenceCheck = (int) ((System.currentTimeMillis() - timeOfLastLicenceCheck) / 86400000);
			if (daysSinceLastLicenceCheck > MAX_DAYS_WITHOUT_CHECK) {
				Log.i("FiskalPhone", "License Check failed, reset to DEMO");
				prefs.setInt(R.string.key_licenca_tip, License.TIP_LICENCE_DEMO);
			}
            String msg = "License Check failed: " + message;
            FirebaseCrashlytics.getInstance().recordException(new FiskalException(msg));
            Log.e("FiskalPhone", msg);
		}
	}
}
