/*
 * Reads the license data that ResponseLicense stores in preferences (type, expiry time in
 * milliseconds, ordered flag) and turns it into display values and a Status. getStatus decides by
 * mode first, then by expiry: absent, already past, inside the warning window, or later. Stored
 * times of 0 or before the year 2000 count as no expiry date, so getExpireDate,
 * getExpireDateFormatted and getStatus agree on that case.
 */
package co.torrafen.fiskal.webservice;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.versions.Flavours;

import java.text.DateFormat;
import java.util.Date;

public class License {

    public enum Status {
        expired,
        expires_soon,
        new_order,
        ordered_expires_soon,
        ordered_expired,
        ordered_new_order,
        does_not_matter,
        licence_valid
    }

    /**
     * Compared against the integer stored under key_licenca_tip, which ResponseLicense copies from
     * the server's "t" field.
     */
    public static int TIP_LICENCE_DEMO = 0;
    public static int TIP_LICENCE_FREE = 1;
    public static int TIP_LICENCE_PLUS = 2;

    /**
     * Midnight UTC on 1 January 2000 in epoch milliseconds; earlier stored times are treated as
     * unset.
     */
    private static final long TIME_YEAR_2000_MS = 946684800000L;
    /**
     * Days before expiry from which getStatus reports the expires-soon states.
     */
    private static final int WARN_BEFORE_DAYS = 14;

    public static int getDescriptionResId(int tipLicence) {
        if (tipLicence == TIP_LICENCE_DEMO)
            return R.string.licence_demo;
        else if (tipLicence == TIP_LICENCE_FREE)
            return R.string.licence_free;
        else if (tipLicence == TIP_LICENCE_PLUS)
            return R.string.licence_komercijalna;
        else
            return R.string.licence_unknown;
    }

    public static Date getExpireDate() {
        FiskalPreferences prefs = FiskalApplicationBase.getPreferences();
        long milliseconds = prefs.getLong(R.string.key_licenca_expires_time, 0);
        return isExpireDateEmpty(milliseconds) ? null : new Date(milliseconds);
    }

    public static String getExpireDateFormatted() {
        Date expireDate = getExpireDate();
        return expireDate == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale()).format(expireDate);
    }

    /**
     * A missing expiry defaults to now and gives 0; division truncates toward zero, so 36 hours
     * left gives 1 and 12 hours past expiry also gives 0. It skips the pre-2000 check, so a stored
     * 0 yields a large negative count.
     */
    public static int getExpirePeriodInDays() {
        FiskalPreferences prefs = FiskalApplicationBase.getPreferences();
        long now = System.currentTimeMillis();
        long expireTime = prefs.getLong(R.string.key_licenca_expires_time, now);
        long diffMS = expireTime - now;
        return (int)(diffMS / 1000 / 60 / 60 / 24);
    }

    public static Status getStatus() {
        long now = System.currentTimeMillis();
        FiskalPreferences prefs = FiskalApplicationBase.getPreferences();
        // Non-normal modes return before any license data is read.
        if (Flavours.isNonNormalMode(prefs.getStringWithDefaultRes(R.string.key_mode, R.string.default_mode)))
            return Status.does_not_matter;
        int tipLicence = prefs.getInt(R.string.key_licenca_tip, TIP_LICENCE_DEMO);
        long expirationTime = prefs.getLong(R.string.key_licenca_expires_time, 0);
        boolean ordered = prefs.getBoolean(R.string.key_licence_ordered, false);
        // No usable date: PLUS counts as valid, every other type needs an order.
        if (isExpireDateEmpty(expirationTime)) {
            if (tipLicence == TIP_LICENCE_PLUS)
                return Status.licence_valid;
            else
                return ordered ? Status.ordered_new_order : Status.new_order;
        }
        else if (expirationTime < now) {
            return ordered ? Status.ordered_expired : Status.expired;
        }
        else if (expirationTime - now < (WARN_BEFORE_DAYS * 24 * 60 * 60 * 1000)) {
            // The window is 14 days = 1,209,600,000 ms, which fits in an int; expiry 10 days ahead
            // gives expires_soon, 20 days ahead falls through to the next branch.
            return ordered ? Status.ordered_expires_soon : Status.expires_soon;
        }
        else {
            // Beyond the window only PLUS is valid; other types report new_order whatever the
            // ordered flag says.
            if (tipLicence == TIP_LICENCE_PLUS)
                return Status.licence_valid;
            else
                return Status.new_order;
        }
    }

    private static boolean isExpireDateEmpty(long milliseconds) {
        return milliseconds == 0 || milliseconds < TIME_YEAR_2000_MS;
    }
}
