/*
 * Imports product groups. parseGrupe builds a Grupe from defaults and matched cells. importRows
 * then requires an id and updates an existing group, found by code or else by id, or inserts a new
 * one. Every failed row is recorded with its sheet row number, processing continues to the last
 * row, and the errors are then thrown together.
 */
package co.torrafen.fiskal.uvoz_izvoz.gd;

import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Grupe;
import co.torrafen.fiskal.dao.GrupeDao;

import com.google.api.services.sheets.v4.model.ValueRange;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Iterator;
import java.util.List;

public class UvozGDgrupe<T, K> extends UvozGD<T, K> {

    public UvozGDgrupe(AbstractDao<T, K> dao, ValueRange sheet) {
        super(dao, sheet);
    }

    @Override
    public void importRows() throws Exception {
        boolean skipFirstRow = true;
        long rowNo = 0;
        for (List<Object> row : sheet.getValues()) {
            ++rowNo;
            if (skipFirstRow) {
                skipFirstRow = false;
                continue;
            }
            try {
                Grupe grupa = parseGrupe(row);

                // The id is mandatory; a blank Id cell never matches, so the id stays null.
                if (grupa.getId() == null) {
                    throw new IllegalArgumentException(FiskalApplicationBase.getStringResource(R.string.errId_grupe_je_obavezan_) + grupa.getNaziv());
                }

                Long existingId = null;
                // No code is derived from the id here, so a group without a Sifra cell is matched
                // by id alone.
                if (grupa.getSifra() != null) {
                    QueryBuilder<T> existingGroups = dao.queryBuilder();
                    existingGroups.where(GrupeDao.Properties.Sifra.eq(grupa.getSifra()));
                    // No ordering is set, so when several groups share a code, the one used is
                    // whichever the query returns first.
                    List<T> l = existingGroups.list();
                    if (l.size() > 0) {
                        existingId = ((Grupe) l.get(0)).getId();
                    }
                }

                if (existingId == null && grupa.getId() != null) {
                    Grupe ok = (Grupe) dao.load((K) grupa.getId());
                    if (ok != null) {
                        existingId = ok.getId();
                    }
                }
                // An update takes the matched id over the sheet's id and always clears the deleted
                // flag; a constraint failure is not handled specially and becomes an ordinary row
                // error.
                if (existingId == null) {
                    dao.insert((T) grupa);
                } else {
                    grupa.setId(existingId);
                    grupa.setDeleted(false);
                    dao.update((T) grupa);
                }

            } catch (Exception e) {
                errors.add(new GdGreska(rowNo, e.getMessage()));
            }
        }
        if (errors.size() > 0) {
            throw new UvozGdException(errors);
        }
    }

    Grupe parseGrupe(List<Object> rowValues) {
        // Columns are visited in HashMap order, and the else-if chain gives each header at most
        // one property.
        Iterator<String> columns = columnIndexes.keySet().iterator();
        Grupe grupa = new Grupe();
        grupa.setDeleted(false);
        grupa.setNaziv("?");
        grupa.setRedoslijed(0);
        while (columns.hasNext()) {
            String col = columns.next();
            String val = getCellValue(rowValues, col);
            if (matchesColumn(col, GrupeDao.Properties.Id, val)) {
                grupa.setId(parseLong(val));
            } else if (matchesColumn(col, GrupeDao.Properties.Naziv, val)) {
                grupa.setNaziv(val);
            } else if (matchesColumn(col, GrupeDao.Properties.Deleted, val)) {
                // Any non-blank cell sets the flag; a blank cell keeps the false default.
                grupa.setDeleted(val != null && val.length() > 0);
            } else if (matchesColumn(col, GrupeDao.Properties.Redoslijed, val)) {
                grupa.setRedoslijed((int) parseLong(val));
            } else if (matchesColumn(col, GrupeDao.Properties.BojaTeksta, val)) {
                grupa.setBojaTeksta((int) parseHexLong(val));
            } else if (matchesColumn(col, GrupeDao.Properties.BojaPozadine, val)) {
                grupa.setBojaPozadine((int) parseHexLong(val));
            } else if (matchesColumn(col, GrupeDao.Properties.Sifra, val)) {
                grupa.setSifra(val);
            }
        }
        Log.v("FiskalPhone", "Grupa " + grupa.getId() + " " + grupa.getNaziv());
        return grupa;
    }
}
