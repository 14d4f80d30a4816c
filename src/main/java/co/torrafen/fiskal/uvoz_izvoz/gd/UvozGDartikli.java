/*
 * Imports articles from a sheet. parseArtikli builds each data row into an Artikli from defaults
 * plus matched cells. importRows then requires an id, fills a missing code from the id, and looks
 * for an existing article, first by code and then by id. A match is updated in place under its
 * stored id, and anything else is inserted. Failed rows are recorded with their sheet row number,
 * the loop stops after twenty errors, and all recorded errors are then thrown together.
 */
package co.torrafen.fiskal.uvoz_izvoz.gd;

import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;
import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.ArtikliDao;

import com.google.api.services.sheets.v4.model.ValueRange;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Iterator;
import java.util.List;

public class UvozGDartikli<T, K> extends UvozGD<T, K> {
    public UvozGDartikli(AbstractDao<T, K> dao, ValueRange sheet) {
        super(dao, sheet);
    }


    @Override
    public void importRows() throws Exception {
        boolean skipFirstRow = true;
        // Counts sheet rows from 1, including the header, so the first data row is reported as row
        // 2.
        long rowNo = 0;
        for (List<Object> row : sheet.getValues()) {
            ++rowNo;
            if (skipFirstRow) {
                skipFirstRow = false;
                continue;
            }
            try {
                Artikli artikl = parseArtikli(row);

                // A blank or missing Id cell leaves the id null, because parseArtikli only sets it
                // from a non-blank cell.
                if (artikl.getId() == null) {
                    throw new IllegalArgumentException(FiskalApplicationBase.getStringResource(R.string.errId_artikla_je_obavezan_) + artikl.getNaziv());
                }

                // The code falls back to the id text, so id 42 gives code "42" and every article
                // can be looked up by code.
                if (TextUtils.isEmpty(artikl.getSifra())) {
                    artikl.setSifra("" + artikl.getId());
                }

                // When several articles share the code, ordering by id descending with limit 1
                // picks the one with the highest id.
                QueryBuilder<T> existingArticles = dao.queryBuilder();
                existingArticles.where(ArtikliDao.Properties.Sifra.eq(artikl.getSifra()));
                existingArticles.orderDesc(ArtikliDao.Properties.Id);
                existingArticles.limit(1);

                List<T> l = existingArticles.list();
                Long existingId = null;
                if (!l.isEmpty()) {
                    existingId = ((Artikli) l.get(0)).getId();
                }

                // Reached only when no article matched by code; an article already stored under
                // the sheet's id is then updated instead of inserted.
                if (existingId == null && artikl.getId() != null) {
                    Artikli ok = (Artikli) dao.load((K) artikl.getId());
                    if (ok != null) {
                        existingId = ok.getId();
                    }
                }
                // A code match replaces the sheet's id. For example, a row with Id 7 and code A1,
                // where articles 3 and 9 carry A1, updates article 9. The deleted flag is cleared
                // on every update, so a Deleted cell only takes effect on inserts.
                if (existingId != null) {
                    try {
                        artikl.setId(existingId);
                        artikl.setDeleted(false);
                        dao.update((T) artikl);
                    } catch(SQLiteConstraintException sqlex) {
                        Log.i("FiskalPhone", sqlex.getMessage());
                        // id in use, some other article occupies that id
                        Artikli conflictingArt = (Artikli) dao.loadByRowId(existingId);
                        conflictingArt.setDeleted(true);
                        dao.update((T) conflictingArt);
                        artikl.setId(null);
                        dao.insert((T) artikl);
                    }
                } else {
                    dao.insert((T) artikl);
                }
            } catch (Exception e) {
                // Any exception, parse errors included, rejects only this row; this method does
                // not undo rows already written.
                errors.add(new GdGreska(rowNo, e.getMessage()));
                // Once 20 errors are recorded, the remaining rows are not processed.
                if (errors.size() >= 20) {
                    break;
                }
            }
        }
        if (!errors.isEmpty()) {
            throw new UvozGdException(errors);
        }
    }

    Artikli parseArtikli(List<Object> rowValues) {
        // Headers are visited in HashMap order, which is unspecified, so if two headers match the
        // same property, which value wins is not fixed.
        Iterator<String> columns = columnIndexes.keySet().iterator();
        Artikli artikl = new Artikli();
        // Defaults apply when a column is absent or blank: name "?", price 0, order 0, group and
        // tax group 1.
        artikl.setNaziv("?");
        artikl.setCijena(0L);
        artikl.setRedoslijed(0);
        artikl.setFavoritRedoslijed(0);
        artikl.setDeleted(false);
        artikl.setIdGrupe(1L);
        artikl.setIdPorezneGrupe(1L);
        while (columns.hasNext()) {
            String col = columns.next();
            String val = getCellValue(rowValues, col);
            // The else-if chain lets each header fill at most one property: the first in this
            // order that it matches.
            if (matchesColumn(col, ArtikliDao.Properties.Id, val)) {
                artikl.setId(parseLong(val));
            } else if (matchesColumn(col, ArtikliDao.Properties.Usluga, val)) {
                // A flag becomes true for any non-blank text, including "0"; blank cells never
                // reach this branch.
                artikl.setUsluga(val != null && val.length() > 0);
            } else if (matchesColumn(col, ArtikliDao.Properties.Naziv, val)) {
                artikl.setNaziv(val);
            } else if (matchesColumn(col, ArtikliDao.Properties.NazivZaTipku, val)) {
                artikl.setNazivZaTipku(val);
            } else if (matchesColumn(col, ArtikliDao.Properties.Cijena, val)) {
                // Prices are stored in hundredths: "19,99" parses to 19.99f, times 100 gives about
                // 1998.9999, which rounds to 1999.
                artikl.setCijena(Math.round(100 * parseFloat(val)));
            } else if (matchesColumn(col, ArtikliDao.Properties.PovratnaNaknada, val)) {
                artikl.setPovratnaNaknada(Math.round(100 * parseFloat(val)));
            } else if (matchesColumn(col, ArtikliDao.Properties.Jmj, val)) {
                artikl.setJmj(val);
            } else if (matchesColumn(col, ArtikliDao.Properties.Sifra, val)) {
                artikl.setSifra(val);
            } else if (matchesColumn(col, ArtikliDao.Properties.FavoritRedoslijed, val)) {
                artikl.setFavoritRedoslijed((int) parseLong(val));
            } else if (matchesColumn(col, ArtikliDao.Properties.Deleted, val)) {
                artikl.setDeleted(val != null && val.length() > 0);
            } else if (matchesColumn(col, ArtikliDao.Properties.UvijekUnosKolicine, val)) {
                artikl.setUvijekUnosKolicine(val != null && val.length() > 0);
            } else if (matchesColumn(col, ArtikliDao.Properties.Redoslijed, val)) {
                artikl.setRedoslijed((int) parseLong(val));
            } else if (matchesColumn(col, ArtikliDao.Properties.BojaTeksta, val)) {
                // Colours are hex text cast to int, so an eight-digit value above 7FFFFFFF becomes
                // negative.
                artikl.setBojaTeksta((int) parseHexLong(val));
            } else if (matchesColumn(col, ArtikliDao.Properties.BojaPozadine, val)) {
                artikl.setBojaPozadine((int) parseHexLong(val));
            } else if (matchesColumn(col, ArtikliDao.Properties.IdGrupe, val)) {
                artikl.setIdGrupe(parseLong(val));
            } else if (matchesColumn(col, ArtikliDao.Properties.IdPorezneGrupe, val)) {
                artikl.setIdPorezneGrupe(parseLong(val));
            } else if (matchesColumn(col, ArtikliDao.Properties.IdPrinteri, val)) {
                artikl.setIdPrinteri(parseLong(val));
            } else if (matchesColumn(col, ArtikliDao.Properties.PocetnoStanje, val)) {
                artikl.setPocetnoStanje(parseFloat(val));
            }
        }
        Log.v("FiskalPhone", "Artikl " + artikl.getId() + " " + artikl.getNaziv());
        return artikl;
    }
}
