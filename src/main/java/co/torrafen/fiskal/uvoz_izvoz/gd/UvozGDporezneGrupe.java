/*
 * Imports tax groups from a Google Sheets range. After the header row, each row is parsed by
 * parseTaxGroup, then updated in place if a group with the same id exists or inserted otherwise.
 * Unlike the partner import there is no cap on errors: every failing row is recorded with its
 * sheet row number, and all of them are thrown together in one UvozGdException after the loop.
 */
package co.torrafen.fiskal.uvoz_izvoz.gd;

import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.PorezneGrupeDao;
import co.torrafen.fiskal.util.Common;

import com.google.api.services.sheets.v4.model.ValueRange;

import de.greenrobot.dao.AbstractDao;

import java.util.Iterator;
import java.util.List;

public class UvozGDporezneGrupe<T, K> extends UvozGD<T, K> {
    public UvozGDporezneGrupe(AbstractDao<T, K> dao, ValueRange w) {
        super(dao, w);
    }

    @Override
    public void importRows() throws Exception {
        long cnt = 0;
        for (List<Object> red : sheet.getValues()) {
            cnt++;
            // prvi red je zaglavlje
            if (cnt == 1) {
                continue;
            }

            try {
                PorezneGrupe pg = parseTaxGroup(red);

                if (pg.getId() == null)
                    throw new IllegalArgumentException(FiskalApplicationBase.getStringResource(R.string.errId_porezne_grupe_je_obavezan_) + pg.getNaziv());

                Long insertedId = null;
                if (pg.getId() != null) {
                    // Existence is decided by primary key only; an existing group is overwritten
                    // and forced undeleted even if the sheet marked it deleted.
                    PorezneGrupe pp = (PorezneGrupe) dao.load((K) pg.getId());
                    if (pp != null)
                        insertedId = pp.getId();
                }

                if (insertedId == null) {
                    dao.insert((T) pg);
                } else {
                    pg.setId(insertedId);
                    pg.setDeleted(false);
                    dao.update((T) pg);
                }

            } catch (Exception ex) {
                errors.add(new UvozGD.GdGreska(cnt, ex.getMessage()));
            }
        }

        if (errors.size() > 0) {
            throw new UvozGD.UvozGdException(errors);
        }
    }

    /**
     * Starts from defaults ("?" names, zero rates, not deleted, no zero-rate reason) and applies
     * each mapped column through the first matching branch.
     */
    PorezneGrupe parseTaxGroup(List<Object> red) {
        Iterator<String> iter = columnIndexes.keySet().iterator();

        PorezneGrupe pg = new PorezneGrupe();
        pg.setNaziv("?");
        pg.setNazivKratko("?");
        pg.setStopaPdv(0);
        pg.setStopaPnp(0);
        pg.setDeleted(false);
        pg.setPdv0razlog(null);

        while (iter.hasNext()) {
            String colName = iter.next();
            String value = getCellValue(red, colName);

            if (matchesColumn(colName, PorezneGrupeDao.Properties.Id, value))
                pg.setId(parseLong(value));
            else if (matchesColumn(colName, PorezneGrupeDao.Properties.Naziv, value)) {
                pg.setNaziv(value);
            } else if (matchesColumn(colName, PorezneGrupeDao.Properties.NazivKratko, value)) {
                pg.setNazivKratko(value);
            } else if (matchesColumn(colName, PorezneGrupeDao.Properties.StopaPdv, value)) {
                // Rates are stored as the cell value times 100 and rounded to an integer, so "25"
                // becomes 2500 and "13.5" becomes 1350.
                pg.setStopaPdv(Math.round(100 * parseFloat(value)));
            } else if (matchesColumn(colName, PorezneGrupeDao.Properties.StopaPnp, value)) {
                pg.setStopaPnp(Math.round(100 * parseFloat(value)));
            } else if (matchesColumn(colName, PorezneGrupeDao.Properties.Deleted, value)) {
                pg.setDeleted(value != null && value.length() > 0);
            } else if (matchesColumn(colName, PorezneGrupeDao.Properties.Pdv0razlog, value)) {
                int v = (int) parseLong(value);
                // Only codes from 1 up to the number of Pdv0Razlozi values are kept; 0, negative
                // or larger codes leave the reason null without raising an error.
                if (v > 0 && v <= Common.Pdv0Razlozi.values().length)
                    pg.setPdv0razlog(v);
            }
        }

        Log.v("FiskalPhone", "Porezna grupa " + pg.getId() + " " + pg.getNaziv());
        return pg;
    }
}
