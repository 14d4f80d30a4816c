/*
 * Imports operators. parseOperateri builds an Operateri from defaults, validating the tax number
 * and password as it reads them. importRows requires a tax number and an id, fills a missing code
 * from the id, and then updates an operator found by code (highest id first) or else by id, or
 * inserts a new one. A constraint failure on update flags the old record deleted and inserts the
 * row anew. Failed rows are collected with their sheet row numbers and thrown together after the
 * loop.
 */
package co.torrafen.fiskal.uvoz_izvoz.gd;

import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;
import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.OperateriDao;

import com.google.api.services.sheets.v4.model.ValueRange;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class UvozGDoperateri<T, K> extends UvozGD<T, K> {
    public UvozGDoperateri(AbstractDao<T, K> dao, ValueRange sheet) {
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
                Operateri operater = parseOperateri(row);

                // The tax number defaults to "", so a missing or blank Oib cell fails here; when
                // both the tax number and the id are missing, this message is the one reported.
                if (TextUtils.isEmpty(operater.getOib())) {
                    throw new IllegalArgumentException(FiskalApplicationBase.getStringResource(R.string.errOib_operatera_je_obavezan_) + operater.getOznaka());
                }
                if (operater.getId() == null) {
                    throw new IllegalArgumentException(FiskalApplicationBase.getStringResource(R.string.errId_operatera_je_obavezan_) + operater.getOznaka());
                }

                // A missing code becomes the id text, so id 5 gives code "5".
                if (TextUtils.isEmpty(operater.getSifra())) {
                    operater.setSifra("" + operater.getId());
                }

                // Orders by id descending with limit 1, so when a code is shared, the operator
                // with the highest id is updated.
                QueryBuilder<T> existingOperators = dao.queryBuilder();
                existingOperators.where(OperateriDao.Properties.Sifra.eq(operater.getSifra()));
                existingOperators.orderDesc(OperateriDao.Properties.Id);
                existingOperators.limit(1);

                List<T> l = existingOperators.list();
                Long existingId = null;
                if (!l.isEmpty()) {
                    existingId = ((Operateri) l.get(0)).getId();
                }

                // Reached only without a code match; an operator stored under the sheet's id is
                // then reused.
                if (existingId == null && operater.getId() != null) {
                    Operateri ok = (Operateri) dao.load((K) operater.getId());
                    if (ok != null) {
                        existingId = ok.getId();
                    }
                }
                // Every update takes the matched id and clears the deleted flag, so a Deleted cell
                // only matters on insert.
                if (existingId != null) {
                    try {
                        operater.setId(existingId);
                        operater.setDeleted(false);
                        dao.update((T) operater);
                    } catch(SQLiteConstraintException sqlex) {
                        Log.i("FiskalPhone", sqlex.getMessage());
                        // id in use, some other operator occupies that id
                        Operateri conflicting = (Operateri) dao.loadByRowId(existingId);
                        conflicting.setDeleted(true);
                        dao.update((T) conflicting);
                        operater.setId(null);
                        dao.insert((T) operater);
                    }
                } else {
                    dao.insert((T) operater);
                }
            } catch (Exception e) {
                // Validation exceptions thrown in parseOperateri land here too, so a bad tax
                // number or password rejects just that row.
                errors.add(new GdGreska(rowNo, e.getMessage()));
            }
        }

        if (errors.size() > 0) {
            throw new UvozGdException(errors);
        }
    }

    Operateri parseOperateri(List<Object> rowValues) {
        // Headers are visited in HashMap order, and each header fills at most one property through
        // the else-if chain.
        Iterator<String> columns = columnIndexes.keySet().iterator();
        // Every permission starts false and is granted only by a non-blank cell in its column.
        Operateri operater = new Operateri();
        operater.setDeleted(false);
        operater.setOib("");
        operater.setOznaka("?");
        operater.setAdmin(false);
        operater.setMozeX(false);
        operater.setMozeZ(false);
        operater.setMozeUnosCijene(false);
        operater.setMozeStorno(false);
        operater.setDeleted(false);
        while (columns.hasNext()) {
            String col = columns.next();
            String val = getCellValue(rowValues, col);
            if (matchesColumn(col, OperateriDao.Properties.Id, val)) {
                operater.setId(parseLong(val));
            } else if (matchesColumn(col, OperateriDao.Properties.Oib, val)) {
                // The cell goes through parseLong, so non-digit text throws NumberFormatException
                // and leading zeros are dropped before formatOib receives the number; a result
                // that fails isValidTaxId throws and rejects the row.
                String oib = FiskalApplicationBase.mCountry.formatOib(parseLong(val));
                if (!FiskalApplicationBase.mCountry.isValidTaxId(oib)) {
                    throw new IllegalArgumentException(FiskalApplicationBase.getStringResource(R.string.errNeispravan_oib) + " " + oib);
                }
                operater.setOib(oib);
            } else if (matchesColumn(col, OperateriDao.Properties.Oznaka, val)) {
                operater.setOznaka(val);
            } else if (matchesColumn(col, OperateriDao.Properties.Admin, val)) {
                // Any non-blank text grants the permission, including "0".
                operater.setAdmin(val != null && val.length() > 0);
            } else if (matchesColumn(col, OperateriDao.Properties.MozeX, val)) {
                operater.setMozeX(val != null && val.length() > 0);
            } else if (matchesColumn(col, OperateriDao.Properties.Sifra, val)) {
                operater.setSifra(val);
            } else if (matchesColumn(col, OperateriDao.Properties.MozeZ, val)) {
                operater.setMozeZ(val != null && val.length() > 0);
            } else if (matchesColumn(col, OperateriDao.Properties.Deleted, val)) {
                operater.setDeleted(val != null && val.length() > 0);
            } else if (matchesColumn(col, OperateriDao.Properties.MozeStorno, val)) {
                operater.setMozeStorno(val != null && val.length() > 0);
            } else if (matchesColumn(col, OperateriDao.Properties.Lozinka, val)) {
                // The password must be digits only: "1234" passes and "12a4" throws; a blank cell
                // never reaches this branch.
                if (!Pattern.matches(  "[0-9]*", val)) {
                    throw new IllegalArgumentException(FiskalApplicationBase.getStringResource(R.string.errLozinka_se_moze_sastojati_samo_od_brojeva_0_9));
                }
                operater.setLozinka(val);
            } else if (matchesColumn(col, OperateriDao.Properties.MozeUnosCijene, val)) {
                operater.setMozeUnosCijene(val != null && val.length() > 0);
            }
        }
        Log.v("FiskalPhone", "Operater " + operater.getId() + " " + operater.getOib() + " " + operater.getOznaka());
        return operater;
    }
}
