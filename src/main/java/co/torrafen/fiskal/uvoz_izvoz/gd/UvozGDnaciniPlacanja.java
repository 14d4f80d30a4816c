/*
 * Imports payment methods. parseNaciniPlacanja turns each data row into a NaciniPlacanja from
 * defaults plus matched cells. importRows requires an id, fills a missing code from the id, and
 * finds an existing record by code (highest id first) or else by id. Matches are updated; when the
 * update breaks a constraint, the old record is flagged deleted and the row is inserted under a
 * new id. Errors from every failed row are collected, with no cap, and thrown together at the end.
 */
package co.torrafen.fiskal.uvoz_izvoz.gd;

import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;
import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.NaciniPlacanja;
import co.torrafen.fiskal.dao.NaciniPlacanjaDao;
import co.torrafen.fiskal.util.Common;

import com.google.api.services.sheets.v4.model.ValueRange;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Iterator;
import java.util.List;

public class UvozGDnaciniPlacanja<T, K> extends UvozGD<T, K> {

    public UvozGDnaciniPlacanja(AbstractDao<T, K> dao, ValueRange sheet) {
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
                NaciniPlacanja placanje = parseNaciniPlacanja(row);

                // The label is used in the message because the id is missing; it is "?" when the
                // row had no label either.
                if (placanje.getId() == null) {
                    throw new IllegalArgumentException(FiskalApplicationBase.getStringResource(R.string.errId_nacina_placanja_je_obavezan_) + placanje.getOznaka());
                }

                // A missing code becomes the id text, so id 3 gives code "3".
                if (TextUtils.isEmpty(placanje.getSifra())) {
                    placanje.setSifra("" + placanje.getId());
                }

                // Ordering by id descending with limit 1 makes the newest record win when a code
                // is shared.
                QueryBuilder<T> namedPayments = dao.queryBuilder();
                namedPayments.where(NaciniPlacanjaDao.Properties.Sifra.eq(placanje.getSifra()));
                namedPayments.orderDesc(NaciniPlacanjaDao.Properties.Id);
                namedPayments.limit(1);

                List<T> l = namedPayments.list();
                Long existingID = null;
                if (!l.isEmpty()) {
                    existingID = ((NaciniPlacanja) l.get(0)).getId();
                }

                // Checked only when no code match exists; the id is non-null here because of the
                // check above.
                if (existingID == null && placanje.getId() != null) {
                    NaciniPlacanja ok = (NaciniPlacanja) dao.load((K) placanje.getId());
                    if (ok != null) {
                        existingID = ok.getId();
                    }
                }
                // The matched id overrides the sheet's id, and the deleted flag is cleared
                // regardless of any Deleted cell.
                if (existingID != null) {
                    try {
                        placanje.setId(existingID);
                        placanje.setDeleted(false);
                        dao.update((T) placanje);
                    } catch(SQLiteConstraintException sqlex) {
                        Log.i("FiskalPhone", sqlex.getMessage());
                        // id in use, some other payment occupies that id
                        NaciniPlacanja conflicting = (NaciniPlacanja) dao.loadByRowId(existingID);
                        conflicting.setDeleted(true);
                        dao.update((T) conflicting);
                        placanje.setId(null);
                        dao.insert((T) placanje);
                    }
                } else {
                    dao.insert((T) placanje);
                }
            } catch (Exception e) {
                // Unlike the article importer, no cap is applied; every failing row is recorded.
                errors.add(new GdGreska(rowNo, e.getMessage()));
            }
        }
        if (errors.size() > 0) {
            throw new UvozGdException(errors);
        }
    }


    NaciniPlacanja parseNaciniPlacanja(List<Object> rowValues) {
        Iterator<String> columns = columnIndexes.keySet().iterator();
        NaciniPlacanja placanje = new NaciniPlacanja();
        // The type defaults to Common.NACINP_TIP_OSTALO, and the label to "?", when their cells
        // are absent or blank.
        placanje.setOznaka("?");
        placanje.setOznakaf(Common.NACINP_TIP_OSTALO);
        placanje.setDeleted(false);
        while (columns.hasNext()) {
            String col = columns.next();
            String val = getCellValue(rowValues, col);
            if (matchesColumn(col, NaciniPlacanjaDao.Properties.Id, val)) {
                placanje.setId(parseLong(val));
            } else if (matchesColumn(col, NaciniPlacanjaDao.Properties.PaymentProcessor, val)) {
                placanje.setPaymentProcessor(val);
            } else if (matchesColumn(col, NaciniPlacanjaDao.Properties.Oznaka, val)) {
                placanje.setOznaka(val);
            } else if (matchesColumn(col, NaciniPlacanjaDao.Properties.Oznakaf, val)) {
                // The cell text is stored as given, with no check against the known types.
                placanje.setOznakaf(val);
            } else if (matchesColumn(col, NaciniPlacanjaDao.Properties.Deleted, val)) {
                placanje.setDeleted(val != null && val.length() > 0);
            } else if (matchesColumn(col, NaciniPlacanjaDao.Properties.Sifra, val)) {
                placanje.setSifra(val);
            } else if (matchesColumn(col, NaciniPlacanjaDao.Properties.Moneta, val)) {
                // Any non-blank text marks the method as Moneta.
                placanje.setMoneta(val != null && val.length() > 0);
            }
        }
        Log.v("FiskalPhone", "Način plaćanja " + placanje.getId() + " " + placanje.getOznaka());
        return placanje;
    }
}
