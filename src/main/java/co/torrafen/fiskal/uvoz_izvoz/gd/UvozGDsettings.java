/*
 * Imports application settings from a Google Sheets range laid out as one setting per row, with
 * key, description and value columns. importRows feeds every row into applySetting, which fills a
 * single Postavke object. If any row fails, an UvozGdException is thrown before anything is saved.
 * Only a fully successful sheet is written through FiskalPreferences: first the basic settings,
 * then the extended ones as well while the key_fiskalizacija preference is false.
 */
package co.torrafen.fiskal.uvoz_izvoz.gd;

import android.text.TextUtils;
import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Postavke;
import co.torrafen.fiskal.dao.PostavkeDao;
import co.torrafen.fiskal.util.SimpleProtector;

import com.google.api.services.sheets.v4.model.ValueRange;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class UvozGDsettings<T, K> extends UvozGD<T, K> {
    /**
     * Destination for the imported settings; it is set once in the constructor and used only at
     * the end of importRows.
     */
    private FiskalPreferences preferences;

    public UvozGDsettings(AbstractDao<T, K> dao, ValueRange w, FiskalPreferences fp) {
        super(dao, w);
        this.preferences = fp;
    }

    @Override
    public void importRows() throws Exception {
        // A new Postavke is filled, so settings with no non-empty row in the sheet start from a
        // fresh object, not from the current preferences.
        Postavke postavke = new Postavke();
        postavke.setDirty(true);

        // No row is skipped as a header. Each row is read through its "id", "opis" and
        // "vrijednost" columns, and a row whose key matches no setting is only logged.
        for (List<Object> row : sheet.getValues()) {
            try {
                applySetting(row, postavke);
            } catch (Exception ex) {
                // Errors carry no row number because this loop keeps no counter.
                errors.add(new UvozGD.GdGreska(null, ex.getMessage()));
            }
        }

        // Throwing here means one bad row stops every setting in this sheet from being saved.
        if (errors.size() > 0) {
            throw new UvozGD.UvozGdException(errors);
        }

        // In demo mode, if the sheet set no password, the built-in demo certificate password is
        // stored, encrypted the same way as an imported one.
        if(FiskalApplicationBase.mCountry.isDemoMode() && TextUtils.isEmpty(postavke.getPassword()))
            postavke.setPassword(SimpleProtector.encrypt(FiskalApplicationBase.getStringResource(R.string.password_demo_cert)));

        preferences.saveSettings(postavke);

        // The preference is read with default false, so extended settings are also saved when it
        // was never set.
        if (!preferences.getBoolean(R.string.key_fiskalizacija, false))
            preferences.saveExtendedSettings(postavke);
    }

    /**
     * Applies one row to postavke and returns that same object. The key is compared
     * case-insensitively with the DAO column names, and the first match wins. Rows are applied in
     * sheet order, so a repeated key keeps the last non-empty value.
     */
    Postavke applySetting(List<Object> row, Postavke postavke) throws Exception {
        // trim() needs getCellValue to return a string for each of these columns; an exception
        // here is caught by importRows and recorded as a row error.
        String keyColumn = getCellValue(row, "id").trim();
        String description = getCellValue(row, "opis").trim();
        String preferenceValue = getCellValue(row, "vrijednost").trim();
        // An empty value changes nothing, so a blank value cannot clear a setting.
        if (!TextUtils.isEmpty(preferenceValue)) {
            // In the chain below, flags are true only for the exact text "1", so "true" or "yes"
            // set false. Numeric settings go through the inherited parseDouble and parseLong
            // helpers, and the password is passed through SimpleProtector.encrypt before it is
            // stored.
            if (PostavkeDao.Properties.Adresa_dodatak_kbr.columnName.equalsIgnoreCase(keyColumn))
                postavke.setAdresa_dodatak_kbr(preferenceValue);
            else if (PostavkeDao.Properties.Adresa_je_fizicka.columnName.equalsIgnoreCase(keyColumn))
                postavke.setAdresa_je_fizicka("1".equalsIgnoreCase(preferenceValue));
            else if (PostavkeDao.Properties.Adresa_kbr.columnName.equalsIgnoreCase(keyColumn))
                postavke.setAdresa_kbr(preferenceValue);
            else if (PostavkeDao.Properties.Adresa_naselje.columnName.equalsIgnoreCase(keyColumn))
                postavke.setAdresa_naselje(preferenceValue);
            else if (PostavkeDao.Properties.Adresa_opcina.columnName.equalsIgnoreCase(keyColumn))
                postavke.setAdresa_opcina(preferenceValue);
            else if (PostavkeDao.Properties.Adresa_ostalo.columnName.equalsIgnoreCase(keyColumn))
                postavke.setAdresa_ostalo(preferenceValue);
            else if (PostavkeDao.Properties.Adresa_ptt.columnName.equalsIgnoreCase(keyColumn))
                postavke.setAdresa_ptt(preferenceValue);
            else if (PostavkeDao.Properties.Adresa_ulica.columnName.equalsIgnoreCase(keyColumn))
                postavke.setAdresa_ulica(preferenceValue);
            else if (PostavkeDao.Properties.Artikli_kao_tipke.columnName.equalsIgnoreCase(keyColumn))
                postavke.setArtikli_kao_tipke(preferenceValue);
            else if (PostavkeDao.Properties.Adresa_BuildingNumber.columnName.equalsIgnoreCase(keyColumn))
                postavke.setAdresa_BuildingNumber(parseDouble(preferenceValue));
            else if (PostavkeDao.Properties.Adresa_BuildingSectionNumber.columnName.equalsIgnoreCase(keyColumn))
                postavke.setAdresa_BuildingSectionNumber(parseDouble(preferenceValue));
            else if (PostavkeDao.Properties.Adresa_CadastralNumber.columnName.equalsIgnoreCase(keyColumn))
                postavke.setAdresa_CadastralNumber(parseDouble(preferenceValue));
            else if (PostavkeDao.Properties.Broj_kopija_racuna.columnName.equalsIgnoreCase(keyColumn))
                postavke.setBroj_kopija_racuna(preferenceValue);
            else if (PostavkeDao.Properties.Broj_stolova.columnName.equalsIgnoreCase(keyColumn))
                postavke.setBroj_stolova(preferenceValue);
            else if (PostavkeDao.Properties.ConnectionTimeOutSec.columnName.equalsIgnoreCase(keyColumn))
                postavke.setConnectionTimeOutSec(preferenceValue);
            else if (PostavkeDao.Properties.Datum_pocetka_primjene.columnName.equalsIgnoreCase(keyColumn))
                postavke.setDatum_pocetka_primjene(parseLong(preferenceValue));
            else if (PostavkeDao.Properties.Dnevno_artikli.columnName.equalsIgnoreCase(keyColumn))
                postavke.setDnevno_artikli("1".equalsIgnoreCase(preferenceValue));
            else if (PostavkeDao.Properties.Dnevno_grupe.columnName.equalsIgnoreCase(keyColumn))
                postavke.setDnevno_grupe("1".equalsIgnoreCase(preferenceValue));
            else if (PostavkeDao.Properties.Dnevno_operateri.columnName.equalsIgnoreCase(keyColumn))
                postavke.setDnevno_operateri("1".equalsIgnoreCase(preferenceValue));
            else if (PostavkeDao.Properties.Dnevno_sati.columnName.equalsIgnoreCase(keyColumn))
                postavke.setDnevno_sati("1".equalsIgnoreCase(preferenceValue));
            else if (PostavkeDao.Properties.EmailPoduzetnika.columnName.equalsIgnoreCase(keyColumn))
                postavke.setEmailPoduzetnika(preferenceValue);
            else if (PostavkeDao.Properties.FiskalizirajTransakcijski.columnName.equalsIgnoreCase(keyColumn))
                postavke.setFiskalizirajTransakcijski("1".equalsIgnoreCase(preferenceValue));
            else if (PostavkeDao.Properties.Oib_poduzetnika.columnName.equalsIgnoreCase(keyColumn))
                postavke.setOib_poduzetnika(preferenceValue);
            else if (PostavkeDao.Properties.Oznaka_npu.columnName.equalsIgnoreCase(keyColumn))
                postavke.setOznaka_npu(preferenceValue);
            else if (PostavkeDao.Properties.Oznaka_pp.columnName.equalsIgnoreCase(keyColumn))
                postavke.setOznaka_pp(preferenceValue);
            else if (PostavkeDao.Properties.Oznaka_prvog_racuna.columnName.equalsIgnoreCase(keyColumn))
                postavke.setOznaka_prvog_racuna(parseLong(preferenceValue));
            else if (PostavkeDao.Properties.Password.columnName.equalsIgnoreCase(keyColumn))
                postavke.setPassword(SimpleProtector.encrypt(preferenceValue));
            else if (PostavkeDao.Properties.Pdv_je_u_sustavu.columnName.equalsIgnoreCase(keyColumn))
                postavke.setPdv_je_u_sustavu("1".equalsIgnoreCase(preferenceValue));
            else if (PostavkeDao.Properties.Period_artikli.columnName.equalsIgnoreCase(keyColumn))
                postavke.setPeriod_artikli("1".equalsIgnoreCase(preferenceValue));
            else if (PostavkeDao.Properties.Period_grupe.columnName.equalsIgnoreCase(keyColumn))
                postavke.setPeriod_grupe("1".equalsIgnoreCase(preferenceValue));
            else if (PostavkeDao.Properties.Period_operateri.columnName.equalsIgnoreCase(keyColumn))
                postavke.setPeriod_operateri("1".equalsIgnoreCase(preferenceValue));
            else if (PostavkeDao.Properties.Period_sati.columnName.equalsIgnoreCase(keyColumn))
                postavke.setPeriod_sati("1".equalsIgnoreCase(preferenceValue));
            else if (PostavkeDao.Properties.R1r2.columnName.equalsIgnoreCase(keyColumn))
                postavke.setR1r2(preferenceValue);
            else if (PostavkeDao.Properties.Racun_footer.columnName.equalsIgnoreCase(keyColumn))
                postavke.setRacun_footer(preferenceValue);
            else if (PostavkeDao.Properties.Radni_nalog_footer.columnName.equalsIgnoreCase(keyColumn))
                postavke.setRadni_nalog_footer(preferenceValue);
            else if (PostavkeDao.Properties.Radni_nalog_naslov.columnName.equalsIgnoreCase(keyColumn))
                postavke.setRadni_nalog_naslov(preferenceValue);
            else if (PostavkeDao.Properties.Racun_header.columnName.equalsIgnoreCase(keyColumn))
                postavke.setRacun_header(preferenceValue);
            else if (PostavkeDao.Properties.Radno_vrijeme.columnName.equalsIgnoreCase(keyColumn))
                postavke.setRadno_vrijeme(preferenceValue);
            else if (PostavkeDao.Properties.SocketTimeoutSec.columnName.equalsIgnoreCase(keyColumn))
                postavke.setSocketTimeoutSec(preferenceValue);
            else if (PostavkeDao.Properties.SortiranjeArtikala.columnName.equalsIgnoreCase(keyColumn))
                postavke.setSortiranjeArtikala((int) parseLong(preferenceValue));
            else if (PostavkeDao.Properties.Zmobitel1.columnName.equalsIgnoreCase(keyColumn))
                postavke.setZmobitel1(preferenceValue);
            else if (PostavkeDao.Properties.Zemails.columnName.equalsIgnoreCase(keyColumn))
                postavke.setZemails(preferenceValue);
            else if (PostavkeDao.Properties.Naziv_poduzetnika.columnName.equalsIgnoreCase(keyColumn))
                postavke.setNaziv_poduzetnika(preferenceValue);
        }

        // lozinka se ne zapisuje u log
        String loggedValue = PostavkeDao.Properties.Password.columnName.equalsIgnoreCase(keyColumn) ? "***" : preferenceValue;
        // Every row is logged, including empty or unmatched ones; only the password value is
        // replaced by ***.
        Log.v("FiskalPhone", "Postavka " + description + " " + loggedValue);
        return postavke;
    }
}
