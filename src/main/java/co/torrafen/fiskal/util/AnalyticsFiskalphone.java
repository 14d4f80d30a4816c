/*
 * Sends usage analytics through Firebase Analytics. One FirebaseAnalytics instance turns named
 * events with optional string parameters into logged events. setUserProperties copies app settings
 * and database counts into the user ID and user properties. Public string constants supply the
 * event names and categories. setUserProperties reads the app-wide preferences store and the given
 * DAO session, and any exception it raises is sent to Crashlytics instead of reaching the caller.
 */
package co.torrafen.fiskal.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.uvoz_izvoz.SyncData;
import co.torrafen.fiskal.webservice.License;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AnalyticsFiskalphone {
    public static final String CATEGORY_SETTINGS = "postavke";
    /**
     * Obtained once in the constructor and used for every event and user property this object
     * sends.
     */
    private final FirebaseAnalytics firebaseAnalytics;

    public AnalyticsFiskalphone(Context context)
    {
        // getInstance returns the process-wide analytics instance, so several wrappers built from
        // different contexts log through the same object.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    // promjene postavki
    public static final String ACTION_PROMJENA_NACINA_RADA = "Promjena načina rada";
    public static final String ACTION_UREDJIVANJE_PODATAKA = "Uređivanje podataka";
    public static final String ACTION_IZVJESCE = "Izvješće";
    public static final String CATEGORY_REDOVNI_RAD = "rad";
    public static final String ACTION_RACUN_KREIRAN = "Račun kreiran";
    public static final String RACUN_KREIRAN_NIJE_FISKALIZIRAN = "JIR nedostupan";
    public static final String RACUN_KREIRAN_FISKALIZIRAN = "Fiskaliziran";
    public static final String UREDJIVANJE_PODATAKA_ARTIKLI = "Artikli";
    public static final String UREDJIVANJE_PODATAKA_BRZI_UNOS = "Brzi unos";
    public static final String UREDJIVANJE_PODATAKA_NP = "Načini plaćanja";
    public static final String UREDJIVANJE_PODATAKA_GRUPE = "Grupe";
    public static final String UREDJIVANJE_PODATAKA_OPERATERI = "Operateri";
    public static final String UREDJIVANJE_PODATAKA_PARTNERI = "Partneri";
    public static final String UREDJIVANJE_PODATAKA_PG = "Porezne grupe";
    public static final String IZVJESCE_PROMET_PO_DANIMA = "Promet po danima";
    public static final String IZVJESCE_Z = "Zaključak (Z)";
    public static final String IZVJESCE_KONTROLNA = "Kontrolna traka";
    public static final String IZVJESCE_ZALIHE = "Zalihe";
    public static final String IZVJESCE_ZAKLJUCCI_PERIOD = "Zaključci za period";
    public static final String IZVJESCE_ZAKLJUCCI_PO_DANIMA = "Zaključci po danima";
    public static final String ACTION_UVOZ_PODATAKA_GD_TABLICA = "Uvoz Google disk tablica";
    public static final String ACTION_UVOZ_PODATAKA_GD_DATOTEKA = "Uvoz Google disk datoteka";
    public static final String ACTION_UVOZ_PODATAKA_LOKALNA_DATOTEKA = "Uvoz lokalna datoteka";
    public static final String UVOZ_CERTIFIKATA_GD = "Google disk";
    public static final String UVOZ_CERTIFIKATA_LOKALNA_DATOTEKA = "Lokalna datoteka";
    public static final String ACTION_UVOZ_CERTIFIKATA = "Uvoz certifikata";

    // FB event names
    public static final String FB_EVENT_RACUN_START = "RACUN_FISKALIZACIJA_START";
    public static final String FB_EVENT_GOOGLE_LOGIN_START = "GOOGLE_LOGIN_START";
    public static final String FB_EVENT_GOOGLE_LOGIN_END = "GOOGLE_LOGIN_END";
    public static final String FB_EVENT_SLANJE_PODRSCI_START = "SLANJE_PODRSCI_START";
    public static final String FB_EVENT_SLANJE_PODRSCI_END = "SLANJE_PODRSCI_END";
    public static final String FB_EVENT_UVOZ_PODATAKA_START = "UVOZ_PODATAKA_START";
    public static final String FB_EVENT_UVOZ_PODATAKA_END = "UVOZ_PODATAKA_END";
    public static final String FB_EVENT_BRZI_UVOZ_PODATAKA = "BRZI_UVOZ_PODATAKA";
    public static final String FB_EVENT_OPERATER_LOGIN= "OPERATER_LOGIN ";
    public static final String FB_EVENT_OPERATER_LOGOUT= "OPERATER_LOGOUT ";
    public final static String FB_EVENT_STORNO = "STORNO";
    public final static String FB_EVENT_PROMJENA_NACINA_RADA = "PROMJENA_NACINA_RADA";
    public final static String FB_EVENT_IZVJESTAJ = "IZVJESTAJ";
    public final static String FB_EVENT_ZATVARANJE_PP = "ZATVARANJE_PP";
    public final static String FB_EVENT_ZATRAZI_PONUDU = "ZATRAZI_PONUDU";
    public final static String FB_EVENT_BACKUP = "BACKUP";
    public final static String FB_EVENT_RESTORE = "RESTORE";
    public final static String FB_EVENT_BARCODE_SCAN = "BARCODE_SCAN ";

    public final static String FB_EVENT_RACUN_FISKALIZACIJA_FAILURE = "RACUN_FISKALIZACIJA_FAILURE";
    public final static String FB_EVENT_RACUN_FISKALIZACIJA_SUCCESS = "RACUN_FISKALIZACIJA_SUCCESS";
    public final static String FB_EVENT_FISKALIZACIJA_SETUP_START = "FISKALIZACIJA_SETUP_START";
    public final static String FB_EVENT_FISKALIZACIJA_SETUP_END = "FISKALIZACIJA_SETUP_END";

    /**
     * Numbered slots kept beside the property names; setUserProperties below sets properties by
     * string name and does not read these numbers.
     */
    public static final int CUSTOM_DIMENSION_NACIN_RADA = 1;
    public static final int CUSTOM_DIMENSION_IS_DEMO_CERT = 2;
    public static final int CUSTOM_DIMENSION_GOOGLE_LOGGED_IN = 3;
    public static final int CUSTOM_DIMENSION_FORMAT_RACUNA = 4;
    public static final int CUSTOM_DIMENSION_PRINTER_1_NAME = 5;
    public static final int CUSTOM_DIMENSION_PRINTER_1_DRIVER = 6;

    public static final int CUSTOM_METRIC_BROJ_ARTIKALA = 1;
    public static final int CUSTOM_METRIC_BROJ_PARTNERA = 2;
    public static final int CUSTOM_METRIC_BROJ_OPERATERA = 3;


    // only the category is sent as the event name
    public void logSimpleEvent(String category, String action, String label) {
        logEvent(category);
    }

    /**
     * Each pair becomes a string parameter keyed by its first element. With no pairs an empty
     * bundle is sent, and if two pairs share a key the later value replaces the earlier one.
     */
    public void logEvent(String event, Pair<String, String>... properties) {

        Bundle bundle = new Bundle();
        for (Pair<String, String> p : properties) {
            bundle.putString(p.first, p.second);
        }

        firebaseAnalytics.logEvent(event, bundle);
    }

    public void setUserProperties(DaoSession daoSession) {
        try {
            // The preference holds the enum ordinal and defaults to Maloprodajni. A stored number
            // outside the enum's range throws ArrayIndexOutOfBoundsException, which the catch
            // below records; no user property is then set at all, because every set call comes
            // later.
            Common.FormatRacuna formatRacuna = Common.FormatRacuna.values()[FiskalApplicationBase.getPreferences().getInt(R.string.key_format_racuna, Common.FormatRacuna.Maloprodajni.ordinal())];

            // Stays "Not set" when no default printer is stored, and becomes "Unknown" when an id
            // is stored but no row matches it.
            String drajverPrintera = "Not set";
            String printerId = FiskalApplicationBase.getPreferences().getString(R.string.key_default_printer_racuna, null);
            if(!TextUtils.isEmpty(printerId)) {
                String nazivPrintera;
                // The id is kept as a string preference, so a non-numeric value throws
                // NumberFormatException and ends the whole method in the catch.
                final Printeri printer = daoSession.getPrinteriDao().load(Long.parseLong(printerId));
                if (printer != null) {
                    Common.DriverPrinterTip drajver = Common.DriverPrinterTip.fromId(printer.getDriver());
                    drajverPrintera = drajver.toString();
                    nazivPrintera = printer.getNaziv();
                } else {
                    nazivPrintera = "Unknown (id=" + printerId + ")";
                    drajverPrintera = "Unknown";
                }
            }

            // Counts are taken before any property is set, so a database failure here also leaves
            // every property unchanged.
            final long brojVirtualnihNPU = daoSession.getNpuDao().count();
            final long brojOperatera = daoSession.getOperateriDao().count();

            // The user ID falls back to an empty string when no OIB is stored.
            firebaseAnalytics.setUserId(FiskalApplicationBase.getPreferences().getString(R.string.key_oib_poduzetnika, ""));
            // Booleans are concatenated into "true" or "false" because user property values are
            // strings.
            firebaseAnalytics.setUserProperty("google_logged_in", "" + FiskalApplicationBase.getPreferences().getBoolean(R.string.key_google_login, false));
            firebaseAnalytics.setUserProperty("format_racuna", formatRacuna.toString());
            firebaseAnalytics.setUserProperty("printer_1_driver", drajverPrintera);
            firebaseAnalytics.setUserProperty("fiskalizacija", "" + FiskalApplicationBase.getPreferences().getBoolean(R.string.key_fiskalizacija, false));
            firebaseAnalytics.setUserProperty("zalihe", "" + FiskalApplicationBase.getPreferences().getBoolean(R.string.key_zalihe_prati, false));

            final boolean jeValuta2Postavljena = !TextUtils.isEmpty(FiskalApplicationBase.getPreferences().getString(R.string.key_valuta2, ""));
            firebaseAnalytics.setUserProperty("valuta2_set", "" + jeValuta2Postavljena);

            // Sent as the stored ordinal number, not the enum name; the default is the ordinal of
            // FISKALPHONE_NATIVE_XML.
            int exportFormat = FiskalApplicationBase.getPreferences().getInt(R.string.key_export_format, SyncData.FileSetType.FISKALPHONE_NATIVE_XML.ordinal());
            firebaseAnalytics.setUserProperty("export_format", "" + exportFormat);

            // Only whether any NPU rows exist is reported: a count of 3 becomes "true" and a count
            // of 0 becomes "false".
            firebaseAnalytics.setUserProperty("virtualni_npu", "" + (brojVirtualnihNPU > 0));
            firebaseAnalytics.setUserProperty("broj_operatera", "" + brojOperatera);
            firebaseAnalytics.setUserProperty("do_isteka_licence", "" + License.getExpirePeriodInDays());

            // Read again with "?" as the default, so with no OIB stored the "oib" property shows
            // "?" while the user ID above got an empty string.
            String oib = FiskalApplicationBase.getPreferences().getString(R.string.key_oib_poduzetnika, "?");

            firebaseAnalytics.setUserProperty("oib", "" + oib);
        } catch (Exception e) {
            // A failure part way through leaves the properties set before it in place; the
            // exception is printed and also recorded in Crashlytics as a non-fatal report.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
