/*
 * Stores and reads the app's settings in the default SharedPreferences, and every key is the text
 * of a string resource. One lazily created instance holds the application's Resources and
 * preferences. Callers get it through getInstance and then either use the bulk methods or the
 * typed getters and setters for single keys. The bulk methods copy a Postavke object's fields to
 * keys (saveSettings, saveExtendedSettings) and back again (loadSettings). Getters read the raw
 * stored object and convert it through its text form, so a missing key yields the caller's default
 * and a key written as one type can often be read as another.
 */
package co.torrafen.fiskal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import co.torrafen.fiskal.dao.Postavke;

public class FiskalPreferences {
    public static final String BACKED_UP_INITIALLY = "BACKED_UP_INITIALLY";

    /**
     * Stays null until the first getInstance call, then is reused for the rest of the process.
     */
    static FiskalPreferences instance;

    private Resources resources;
    private SharedPreferences preferences;

    /**
     * Private, so getInstance is the only way to build one; both fields are fixed here and never
     * reassigned.
     */
    private FiskalPreferences(Context context) {
        resources = context.getResources();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static FiskalPreferences getInstance(Context context) {
        // Uses the application context so the cached instance holds the application's resources,
        // not those of the activity or service that happened to call first. Contexts passed on
        // later calls are ignored once the instance exists.
        if(instance == null) instance = new FiskalPreferences(context.getApplicationContext());
        return instance;
    }

    public void setBackedUpInitially(boolean backedUp) {
        setBoolean(R.string.key_backed_up_initially, backedUp);
    }

    /**
     * Writes the core fields through one editor and one commit, so they are stored together. A
     * null field removes its key, so the next loadSettings falls back to that key's default; for
     * example, a null BrojRacuna removes the key and loadSettings then reports 1.
     */
    public void saveSettings(Postavke postavke) {
        SharedPreferences.Editor editor = preferences.edit();
        if(postavke.getSifraBlagajne() != null) editor.putLong(resources.getString(R.string.key_datum_pocetka_primjene), postavke.getSifraBlagajne()); else editor.remove(resources.getString(R.string.key_datum_pocetka_primjene));
        if(postavke.getIspisRacuna() != null) editor.putBoolean(resources.getString(R.string.key_demo_cert), postavke.getIspisRacuna()); else editor.remove(resources.getString(R.string.key_demo_cert));
        if(postavke.getFiskalizacijaAktivna() != null) editor.putBoolean(resources.getString(R.string.key_fiskalizacija), postavke.getFiskalizacijaAktivna()); else editor.remove(resources.getString(R.string.key_fiskalizacija));

        if(postavke.getOib() != null) editor.putString(resources.getString(R.string.key_oib_poduzetnika), postavke.getOib()); else editor.remove(resources.getString(R.string.key_oib_poduzetnika));
        if(postavke.getGrad() != null) editor.putString(resources.getString(R.string.key_oznaka_npu), postavke.getGrad()); else editor.remove(resources.getString(R.string.key_oznaka_npu));
        if(postavke.getAdresa() != null) editor.putString(resources.getString(R.string.key_oznaka_pp), postavke.getAdresa()); else editor.remove(resources.getString(R.string.key_oznaka_pp));
        if(postavke.getBrojRacuna() != null) editor.putLong(resources.getString(R.string.key_oznaka_prvog_racuna), postavke.getBrojRacuna()); else editor.remove(resources.getString(R.string.key_oznaka_prvog_racuna));
        if(postavke.getPdvObveznik() != null) editor.putBoolean(resources.getString(R.string.key_pdv_je_u_sustavu), postavke.getPdvObveznik()); else editor.remove(resources.getString(R.string.key_pdv_je_u_sustavu));
        if(postavke.getR1r2() != null) editor.putString(resources.getString(R.string.key_r1r2), postavke.getR1r2()); else editor.remove(resources.getString(R.string.key_r1r2));
        if(postavke.getOib() != null) editor.putString(resources.getString(R.string.key_oib_poduzetnika), postavke.getOib()); else editor.remove(resources.getString(R.string.key_oib_poduzetnika));

        if(postavke.getOpis() != null) editor.putString(resources.getString(R.string.key_tvrtka), postavke.getOpis()); else editor.remove(resources.getString(R.string.key_tvrtka));
        // commit writes synchronously before returning, so a loadSettings on the next line already
        // sees these values.
        editor.commit();
    }

    /**
     * Uses three policies for null fields. Most nulls remove their key. Boolean fields with a
     * default resource write that default instead. Url, KorisnickoIme, NazivFirme and SufiksRacuna
     * have no else branch, so a null leaves their previously stored value untouched.
     */
    public void saveExtendedSettings(Postavke postavke){
        SharedPreferences.Editor editor = preferences.edit();

        if(postavke.getLozinka() != null) editor.putString(resources.getString(R.string.key_adresa_dodatak_kbr), postavke.getLozinka()); else editor.remove(resources.getString(R.string.key_adresa_dodatak_kbr));
        // The default comes from a string resource run through Boolean.parseBoolean, which yields
        // true only when the text equals "true" ignoring case.
        if(postavke.getStornoDozvoljen() != null) editor.putBoolean(resources.getString(R.string.key_adresa_je_fizicka), postavke.getStornoDozvoljen()); else editor.putBoolean(resources.getString(R.string.key_adresa_je_fizicka), Boolean.parseBoolean(resources.getString(R.string.default_adresa_je_fizicka, false)));
        if(postavke.getIban() != null) editor.putString(resources.getString(R.string.key_adresa_kbr), postavke.getIban()); else editor.remove(resources.getString(R.string.key_adresa_kbr));
        if(postavke.getPin() != null) editor.putString(resources.getString(R.string.key_adresa_naselje), postavke.getPin()); else editor.remove(resources.getString(R.string.key_adresa_naselje));
        if(postavke.getCertifikat() != null) editor.putString(resources.getString(R.string.key_adresa_opcina), postavke.getCertifikat()); else editor.remove(resources.getString(R.string.key_adresa_opcina));
        if(postavke.getTelefon() != null) editor.putString(resources.getString(R.string.key_adresa_ostalo), postavke.getTelefon()); else editor.remove(resources.getString(R.string.key_adresa_ostalo));
        if(postavke.getPutanjaCertifikata() != null) editor.putString(resources.getString(R.string.key_adresa_ptt), postavke.getPutanjaCertifikata()); else editor.remove(resources.getString(R.string.key_adresa_ptt));
        if(postavke.getMobitel() != null) editor.putString(resources.getString(R.string.key_adresa_ulica), postavke.getMobitel()); else editor.remove(resources.getString(R.string.key_adresa_ulica));

        // SharedPreferences has no double type, so these values are narrowed to float; for example
        // 12.345678901 is stored as 12.345679, and getDouble later returns 12.345679.
        if(postavke.getStopaPopusta() != null) editor.putFloat(resources.getString(R.string.key_adresa_BuildingNumber), postavke.getStopaPopusta().floatValue()); else editor.remove(resources.getString(R.string.key_adresa_BuildingNumber));
        if(postavke.getCijena() != null) editor.putFloat(resources.getString(R.string.key_adresa_BuildingSectionNumber), postavke.getCijena().floatValue()); else editor.remove(resources.getString(R.string.key_adresa_BuildingSectionNumber));
        if(postavke.getIznosPdv() != null) editor.putFloat(resources.getString(R.string.key_adresa_CadastralNumber), postavke.getIznosPdv().floatValue()); else editor.remove(resources.getString(R.string.key_adresa_CadastralNumber));

        // Written without a null check; passing null to Editor.putString acts like removing the
        // key, so a null Zaglavlje makes loadSettings return "".
        editor.putString(resources.getString(R.string.key_artikli_tipke), postavke.getZaglavlje());

        if(postavke.getPodnozje() != null) editor.putString(resources.getString(R.string.key_broj_stolova), postavke.getPodnozje()); else editor.remove(resources.getString(R.string.key_broj_stolova));
        // TextUtils.isEmpty treats both null and "" as empty, so an empty title removes the key
        // and loadSettings then reports "1" rather than "".
        if(!TextUtils.isEmpty(postavke.getNaslov())) editor.putString(resources.getString(R.string.key_broj_kopija), postavke.getNaslov()); else editor.remove(resources.getString(R.string.key_broj_kopija));
        if(postavke.getNapomena() != null) editor.putString(resources.getString(R.string.key_connectionTimeOutSec), postavke.getNapomena()); else editor.remove(resources.getString(R.string.key_connectionTimeOutSec));

        // No else branch: a null here keeps whatever value was stored before, unlike the
        // neighbouring fields that remove their key.
        if(postavke.getUrl() != null) editor.putString(resources.getString(R.string.key_default_printer_racuna), postavke.getUrl());
        if(postavke.getKorisnickoIme() != null) editor.putString(resources.getString(R.string.key_default_printer_racuna2), postavke.getKorisnickoIme());

        if(postavke.getSaveLog() != null) editor.putBoolean(resources.getString(R.string.key_dnevno_artikli), postavke.getSaveLog()); else editor.putBoolean(resources.getString(R.string.key_dnevno_artikli), Boolean.parseBoolean(resources.getString(R.string.default_dnevno_artikli, false)));
        if(postavke.getOffline() != null) editor.putBoolean(resources.getString(R.string.key_dnevno_grupe), postavke.getOffline()); else editor.putBoolean(resources.getString(R.string.key_dnevno_grupe), Boolean.parseBoolean(resources.getString(R.string.default_dnevno_grupe, false)));
        if(postavke.getDebugMode() != null) editor.putBoolean(resources.getString(R.string.key_dnevno_operateri), postavke.getDebugMode()); else editor.putBoolean(resources.getString(R.string.key_dnevno_operateri), Boolean.parseBoolean(resources.getString(R.string.default_dnevno_operateri, false)));
        if(postavke.getBarcodeScan() != null) editor.putBoolean(resources.getString(R.string.key_dnevno_sati), postavke.getBarcodeScan()); else editor.putBoolean(resources.getString(R.string.key_dnevno_sati), Boolean.parseBoolean(resources.getString(R.string.default_dnevno_sati, false)));

        if(postavke.getJezik() != null) editor.putString(resources.getString(R.string.key_email), postavke.getJezik()); else editor.remove(resources.getString(R.string.key_email));
        // The fallback comes from a boolean resource, and loadSettings uses the same resource when
        // this key is missing.
        if(postavke.getIspisPorezaUkupno() != null) editor.putBoolean(resources.getString(R.string.key_fiskaliziraj_transakcijske), postavke.getIspisPorezaUkupno()); else editor.putBoolean(resources.getString(R.string.key_fiskaliziraj_transakcijske), resources.getBoolean(R.bool.fiskaliziraj_transakcijske_default));
        if(postavke.getNazivFirme() != null) editor.putString(resources.getString(R.string.key_password), postavke.getNazivFirme());

        if(postavke.getOneClick() != null) editor.putBoolean(resources.getString(R.string.key_period_artikli), postavke.getOneClick()); else editor.putBoolean(resources.getString(R.string.key_period_artikli), Boolean.parseBoolean(resources.getString(R.string.default_period_artikli, false)));
        if(postavke.getAutoSync() != null) editor.putBoolean(resources.getString(R.string.key_period_grupe), postavke.getAutoSync()); else editor.putBoolean(resources.getString(R.string.key_period_grupe), Boolean.parseBoolean(resources.getString(R.string.default_period_grupe, false)));
        if(postavke.getShowLogo() != null) editor.putBoolean(resources.getString(R.string.key_period_operateri), postavke.getShowLogo()); else editor.putBoolean(resources.getString(R.string.key_period_operateri), Boolean.parseBoolean(resources.getString(R.string.default_period_operateri, false)));
        if(postavke.getPrintTotal() != null) editor.putBoolean(resources.getString(R.string.key_period_sati), postavke.getPrintTotal()); else editor.putBoolean(resources.getString(R.string.key_period_sati), Boolean.parseBoolean(resources.getString(R.string.default_period_sati, false)));

        if(postavke.getPdvRegija() != null) editor.putString(resources.getString(R.string.key_radni_nalog_naslov), postavke.getPdvRegija()); else editor.remove(resources.getString(R.string.key_radni_nalog_naslov));
        if(postavke.getRadniNalogFooter() != null) editor.putString(resources.getString(R.string.key_radni_nalog_footer), postavke.getRadniNalogFooter()); else editor.remove(resources.getString(R.string.key_radni_nalog_footer));
        if(postavke.getSufiks() != null) editor.putString(resources.getString(R.string.key_racun_footer), postavke.getSufiks()); else editor.remove(resources.getString(R.string.key_racun_footer));
        if(postavke.getPrefiks() != null) editor.putString(resources.getString(R.string.key_racun_header), postavke.getPrefiks()); else editor.remove(resources.getString(R.string.key_racun_header));

        if(postavke.getEmail() != null) editor.putString(resources.getString(R.string.key_radno_vrijeme), postavke.getEmail()); else editor.remove(resources.getString(R.string.key_radno_vrijeme));
        if(postavke.getValuta() != null) editor.putString(resources.getString(R.string.key_socketTimeoutSec), postavke.getValuta()); else editor.remove(resources.getString(R.string.key_socketTimeoutSec));
        // Stored as decimal text, not as an int; loadSettings reads it back with Integer.parseInt,
        // so only a whole number is read back correctly.
        if(postavke.getBrojDecimala() != null) editor.putString(resources.getString(R.string.key_artikli_sort), String.valueOf(postavke.getBrojDecimala())); else editor.remove(resources.getString(R.string.key_artikli_sort));
        if(postavke.getKontakt() != null) editor.putString(resources.getString(R.string.key_mobitel_z1), postavke.getKontakt()); else editor.remove(resources.getString(R.string.key_mobitel_z1));
        if(postavke.getNacinPlacanja() != null) editor.putString(resources.getString(R.string.key_mail_z1), postavke.getNacinPlacanja()); else editor.remove(resources.getString(R.string.key_mail_z1));

        if(postavke.getSufiksRacuna() != null) editor.putString(resources.getString(R.string.key_printer_z2), postavke.getSufiksRacuna());

        // All extended fields are committed in one synchronous write.
        editor.commit();

    }

    public void setOznakaNpu(String rowId) {
        setString(R.string.key_oznaka_npu, rowId);
    }

    /**
     * True whenever the key exists, whatever type its value was stored with.
     */
    public boolean contains(int stringResId){
        return this.preferences.contains(resources.getString(stringResId));
    }

    public boolean isBackedUpInitially() { return getBoolean(R.string.key_backed_up_initially, false); }

    /**
     * The default is the resource's text parsed as a boolean, so any text other than "true",
     * ignoring case, gives false.
     */
    public boolean getBooleanWithDefaultRes(int stringResId, int defaultStringResId){
        return getBooleanByKey(resources.getString(stringResId), Boolean.parseBoolean(resources.getString(defaultStringResId)));
    }

    public boolean getBoolean(int stringResId, boolean defaultVal){
        return getBooleanByKey(resources.getString(stringResId), defaultVal);
    }

    /**
     * Reads the raw object from getAll instead of calling getBoolean, so a value stored as a
     * String or another type does not throw ClassCastException. The result is true only when the
     * value's text is "true" ignoring case; a stored Long 1 or the string "yes" both give false.
     */
    protected boolean getBooleanByKey(String key, boolean defaultVal){
        Object value = this.preferences.getAll().get(key);
        if(value == null){
            return defaultVal;
        }else{
            return Boolean.parseBoolean(String.valueOf(value));
        }
    }

    public double getDouble(int stringResId, double defaultVal) {
        return getDoubleByKey(resources.getString(stringResId), defaultVal);
    }

    /**
     * Converts through the text form. A Float 0.1f becomes "0.1" and then 0.1, not the widened
     * 0.10000000149, and an Integer 5 becomes 5.0. Text that is not a number throws
     * NumberFormatException.
     */
    protected double getDoubleByKey(String key, double defaultVal){
        Object value = this.preferences.getAll().get(key);
        if(value == null){
            return defaultVal;
        }else{
            return Double.parseDouble(String.valueOf(value));
        }
    }

    /**
     * A default resource id of 0 means "use 0" and looks up no resource; any other id must name
     * text that parses as an int.
     */
    public int getIntWithDefaultRes(int stringResId, int defaultStringResId){
        int defaultVal = defaultStringResId == 0 ?  0 : Integer.parseInt(resources.getString(defaultStringResId));
        return getIntByKey(resources.getString(stringResId), defaultVal);
    }

    /**
     * Accepts an Integer, or a Long or String whose text is a whole int. A Long such as 3000000000
     * is out of int range, and a Float such as 2.0f gives "2.0"; both make Integer.parseInt throw
     * NumberFormatException.
     */
    protected int getIntByKey(String key, int defaultVal){
        Object value = this.preferences.getAll().get(key);
        if(value == null){
            return defaultVal;
        }else{
            return Integer.parseInt(String.valueOf(value));
        }
    }

    public int getInt(int stringResId, int defaultVal){
        return getIntByKey(resources.getString(stringResId), defaultVal);
    }

    /**
     * As with the int variant, 0 stands for a zero default without a resource lookup; loadSettings
     * relies on this.
     */
    public long getLongWithDefaultRes(int stringResId, int defaultStringResId) {
        long defaultVal = defaultStringResId == 0 ?  0L : Long.parseLong(resources.getString(defaultStringResId));
        return getLongByKey(resources.getString(stringResId), defaultVal);
    }

    public long getLong(int stringResId, long defaultVal){
        return getLongByKey(resources.getString(stringResId), defaultVal);
    }

    /**
     * An Integer 42 or a String "42" both read back as 42L, but a stored Float such as 3.0f gives
     * "3.0" and throws NumberFormatException.
     */
    protected long getLongByKey(String key, long defaultVal){
        Object value = this.preferences.getAll().get(key);
        if(value == null){
            return defaultVal;
        }else{
            return Long.parseLong(String.valueOf(value));
        }
    }

    /**
     * Falls back to "1" when the key has never been written or was removed.
     */
    public String getOznakaNpu(){
        return getString(R.string.key_oznaka_npu, "1");
    }

    /**
     * Fills the given object in place, or a new one when null is passed, and returns that same
     * object. Every field listed is overwritten, and a missing key gives the default written
     * beside it.
     */
    public Postavke loadSettings(Postavke postavke){
        if(postavke == null) postavke = new Postavke();

        postavke.setNapomena(getString(R.string.key_adresa_dodatak_kbr, ""));
        postavke.setStornoDozvoljen(getBooleanWithDefaultRes(R.string.key_adresa_je_fizicka, R.string.key_adresa_je_fizicka));
        postavke.setIban(getString(R.string.key_adresa_kbr, ""));
        postavke.setPin(getString(R.string.key_adresa_naselje, ""));
        postavke.setCertifikat(getString(R.string.key_adresa_opcina, ""));
        postavke.setTelefon(getString(R.string.key_adresa_ostalo, ""));
        postavke.setPutanjaCertifikata(getString(R.string.key_adresa_ptt, ""));
        postavke.setMobitel(getString(R.string.key_adresa_ulica, ""));
        postavke.setZaglavlje(getString(R.string.key_artikli_tipke, ""));

        postavke.setStopaPopusta(getDouble(R.string.key_adresa_BuildingNumber, 0));
        postavke.setCijena(getDouble(R.string.key_adresa_BuildingSectionNumber, 0));
        postavke.setIznosPdv(getDouble(R.string.key_adresa_CadastralNumber, 0));
        postavke.setPodnozje(getString(R.string.key_broj_stolova, "0"));
        postavke.setNaslov(getString(R.string.key_broj_kopija, "1"));
        // The default is the text of a separate string resource, not a literal.
        postavke.setNapomenaKratka(getStringWithDefaultRes(R.string.key_connectionTimeOutSec, R.string.default_connectionTimeOutSec));

        // Passing 0 as the default resource gives 0 when the key is missing.
        postavke.setSifraBlagajne(getLongWithDefaultRes(R.string.key_datum_pocetka_primjene, 0));

        postavke.setUrl(getString(R.string.key_default_printer_racuna, ""));
        postavke.setKorisnickoIme(getString(R.string.key_default_printer_racuna2, ""));

        // This is the only boolean here whose default is true when the key is absent.
        postavke.setCijenaSaPdv(getBoolean(R.string.key_demo_cert, true));

        postavke.setSaveLog(getBoolean(R.string.key_dnevno_artikli, false));
        postavke.setOffline(getBoolean(R.string.key_dnevno_grupe, false));
        postavke.setDebugMode(getBoolean(R.string.key_dnevno_operateri, false));
        postavke.setBarcodeScan(getBoolean(R.string.key_dnevno_sati, false));

        // A null default keeps the field null, not "", when the key was never saved.
        postavke.setJezik(getString(R.string.key_email, null));
        postavke.setFiskalizacijaAktivna(getBoolean(R.string.key_fiskalizacija, false));
        postavke.setIspisPorezaUkupno(getBoolean(R.string.key_fiskaliziraj_transakcijske, resources.getBoolean(R.bool.fiskaliziraj_transakcijske_default)));
        postavke.setOpis(getString(R.string.key_tvrtka, ""));
        postavke.setOib(getString(R.string.key_oib_poduzetnika, ""));
        // Goes through getOznakaNpu so the "1" default is defined in a single place.
        postavke.setGrad(getOznakaNpu());
        postavke.setAdresa(getString(R.string.key_oznaka_pp, "1"));
        // Defaults to 1 when the key is missing.
        postavke.setBrojRacuna(getLong(R.string.key_oznaka_prvog_racuna, 1l));
        postavke.setPosta(getStringWithDefaultRes(R.string.key_oznaka_slijednosti, R.string.default_oznaka_sijednosti));
        postavke.setNazivFirme(getString(R.string.key_password, null));
        postavke.setPdvObveznik(getBoolean(R.string.key_pdv_je_u_sustavu, false));

        postavke.setOneClick(getBoolean(R.string.key_period_artikli, false));
        postavke.setAutoSync(getBoolean(R.string.key_period_grupe, false));
        postavke.setShowLogo(getBoolean(R.string.key_period_operateri, false));
        postavke.setFiskalizacijaAktivna2(getBoolean(R.string.key_period_sati, false));

        postavke.setPdvRegija(getString(R.string.key_radni_nalog_naslov, ""));
        postavke.setRadni_nalog_footer(getString(R.string.key_radni_nalog_footer, ""));
        postavke.setSufiks(getString(R.string.key_racun_footer, ""));
        postavke.setPrefiks(getString(R.string.key_racun_header, ""));

        postavke.setEmail(getString(R.string.key_radno_vrijeme, ""));
        postavke.setDatumFormat(getStringWithDefaultRes(R.string.key_r1r2, R.string.default_r1r2));
        postavke.setValuta(getStringWithDefaultRes(R.string.key_socketTimeoutSec, R.string.default_socketTimeoutSec));
        // Integer.parseInt throws if the stored or default text is not a whole number, which stops
        // the load part-way and leaves the object only partly filled.
        postavke.setBrojDecimala(Integer.parseInt(getStringWithDefaultRes(R.string.key_artikli_sort, R.string.default_artikli_sort)));

        postavke.setSufiksRacuna(getString(R.string.key_printer_z2, null));

        postavke.setNacinPlacanja(getString(R.string.key_mobitel_z1, null));
        postavke.setKontakt(getString(R.string.key_mail_z1, null));

        // These last three keys are never written by saveSettings or saveExtendedSettings; they
        // are filled only by direct setter calls.
        postavke.setPrintTotal(getBoolean(R.string.key_google_login, false));
        postavke.setPoruka(getString(R.string.key_refresh_token, null));
        postavke.setBrojBlagajne(getLongWithDefaultRes(R.string.key_expiration_time, 0));

        return postavke;
    }

    /**
     * Gives direct access to the store. Values written through it must use the same
     * resource-derived keys if the typed getters are to find them.
     */
    public SharedPreferences getPreferences(){ return this.preferences; }

    /**
     * Both the key and the default are string resources, resolved on every call.
     */
    public String getStringWithDefaultRes(int stringResId, int defaultStringResId){
        return getStringByKey(resources.getString(stringResId), resources.getString(defaultStringResId));
    }

    public String getString(int stringResId, String defaultVal){
        return getStringByKey(resources.getString(stringResId), defaultVal);
    }

    /**
     * Returns any stored type as text, for example Boolean true as "true" and Float 1.5f as "1.5";
     * a stored String is returned as it is.
     */
    protected String getStringByKey(String key, String defaultVal){
        Object value = this.preferences.getAll().get(key);
        if(value == null){
            return defaultVal;
        }else{
            return String.valueOf(value);
        }
    }

    /**
     * Each single-key setter opens its own editor and commits it at once, so a run of setter calls
     * means one synchronous write per call; the bulk save methods group their writes instead.
     */
    public void setBoolean(int res, boolean bool){
        SharedPreferences.Editor prefsEditor = this.preferences.edit();
        prefsEditor.putBoolean(resources.getString(res), bool);
        prefsEditor.commit();
    }

    /**
     * Narrowed to float for storage, so 1.23456789 is stored as 1.2345679f and getDouble returns
     * 1.2345679.
     */
    public void setDouble(int res, double d){
        SharedPreferences.Editor prefsEditor = this.preferences.edit();
        prefsEditor.putFloat(resources.getString(res), (float) d);
        prefsEditor.commit();
    }


    public void setInt(int res, int i){
        SharedPreferences.Editor prefsEditor = this.preferences.edit();
        prefsEditor.putInt(resources.getString(res), i);
        prefsEditor.commit();
    }

    public void setLong(int res, long l){
        SharedPreferences.Editor prefsEditor = this.preferences.edit();
        prefsEditor.putLong(resources.getString(res), l);
        prefsEditor.commit();
    }

    /**
     * A null str acts like remove, so getString then returns the caller's default.
     */
    public void setString(int res, String str){
        SharedPreferences.Editor prefsEditor = this.preferences.edit();
        prefsEditor.putString(resources.getString(res), str);
        prefsEditor.commit();
    }

    /**
     * After removal every getter for this key returns its default until the key is written again.
     */
    public void remove(int res){
        SharedPreferences.Editor prefsEditor = this.preferences.edit();
        prefsEditor.remove(resources.getString(res));
        prefsEditor.commit();
    }
}
