/*
 * Imports business partners from a Google Sheets value range into the local partner table through
 * a greenDAO DAO. importRows skips the header row and turns each remaining row into a Partneri
 * with parsePartner, using the column map inherited from UvozGD. It then updates an existing
 * partner, found first by sifra and then by id, or inserts a new one. Row failures are collected
 * with their row number, the loop stops at 20 of them, and one UvozGdException carrying them is
 * thrown at the end; rows written before a failure stay written.
 */
package co.torrafen.fiskal.uvoz_izvoz.gd;

import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;
import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Partneri;
import co.torrafen.fiskal.dao.PartneriDao;
import co.torrafen.fiskal.util.Common;

import com.google.api.services.sheets.v4.model.ValueRange;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Iterator;
import java.util.List;

public class UvozGDpartneri<T, K> extends UvozGD<T, K> {
    public UvozGDpartneri(AbstractDao<T, K> dao, ValueRange w) {
        super(dao, w);
    }

    @Override
    public void importRows() throws Exception {
        // cnt counts every sheet row including the header, so the number stored with an error is
        // the row's position in the sheet; for example, the first data row is 2.
        long cnt = 0;
        for (List<Object> row : sheet.getValues()) {
            cnt++;
            // prvi red je zaglavlje
            if (cnt == 1) {
                continue;
            }
            try {
                Partneri partner = parsePartner(row);

                // A missing id rejects only this row: the exception is caught below and recorded
                // against cnt.
                if (partner.getId() == null)
                    throw new IllegalArgumentException(FiskalApplicationBase.getStringResource(R.string.errId_partnera_je_obavezan_) + partner.getNaziv());
                // probaj naci partnera po sifri, a zatim po id-u
                Long affectedPartner = null;
                // Without a sifra the id is used as its text, so id 42 gives sifra "42" and the
                // lookup below always has a code to search.
                if (TextUtils.isEmpty(partner.getSifra())) {
                    partner.setSifra("" + partner.getId());
                }

                // Matching by sifra comes first; if several partners share it, orderDesc with
                // limit 1 picks the one with the highest id.
                QueryBuilder<T> preusmjeri = dao.queryBuilder();
                preusmjeri.where(PartneriDao.Properties.Sifra.eq(partner.getSifra()));
                preusmjeri.orderDesc(PartneriDao.Properties.Id);
                preusmjeri.limit(1);

                List<T> l = preusmjeri.list();
                if (!l.isEmpty()) {
                    affectedPartner = ((Partneri) l.get(0)).getId();
                }

                if (affectedPartner == null && partner.getId() != null) {
                    Partneri pp = (Partneri) dao.load((K) partner.getId());
                    if (pp != null) {
                        // partner s ovim id-om vec postoji
                        affectedPartner = pp.getId();
                    }
                }

                // A matched partner is overwritten in place: the imported data takes the matched
                // id and is forced undeleted, whatever the Deleted column said.
                if(affectedPartner!=null){
                    try {
                        partner.setId(affectedPartner);
                        partner.setDeleted(false);

                        dao.update((T) partner);
                    } catch (SQLiteConstraintException sqce) {
                        // postojeceg partnera oznaci kao obrisanog,
                        // a novog uvedi s novim id-om
                        Log.i("FiskalPhone", sqce.getMessage());

                         // When the update breaks a constraint, the matched row is reloaded using
                         // its id as row id, flagged deleted and kept, and the imported partner
                         // goes in as a new row.
                         Partneri pDel = (Partneri) dao.loadByRowId(affectedPartner);
                         pDel.setDeleted(true);

                        dao.update((T) pDel);

                        // Clearing the id keeps the insert from reusing the matched row's key.
                        partner.setId(null);
                        dao.insert((T) partner);
                    }
                } else {
                    dao.insert((T) partner);
                }
            } catch (Exception ex) {
                errors.add(new UvozGD.GdGreska(cnt, ex.getMessage()));
                // Import stops once the errors list holds 20 entries; the remaining rows are
                // neither parsed nor written.
                if (errors.size() >= 20) break;
            }
        }

        if (errors.size() > 0) {
            throw new UvozGD.UvozGdException(errors);
        }
    }

    /**
     * Builds a Partneri from one row: defaults first, then each key of columnIndexes is tested
     * against the partner properties in turn and the first matching branch sets the field. An
     * invalid OIB or a missing OIB on a non-private partner throws to importRows.
     */
    Partneri parsePartner(List<Object> red) {
        Iterator<String> iter = columnIndexes.keySet().iterator();

        // Defaults leave a sparse row usable: a private partner named "?" with empty contact
        // fields, zero discount and zero payment delay.
        Partneri p = new Partneri();
        p.setDeleted(false);
        p.setOib("");
        p.setNaziv("?");
        p.setAdresa("");
        p.setEmail("");
        p.setMobitel("");
        p.setStatus(Common.PartnerStatus.Privatni.ordinal());
        p.setPopust(0.0D);
        p.setDeleted(false);
        p.setOdgodaPlacanja(0);

        while (iter.hasNext()) {
            String colName = iter.next();
            String value = getCellValue(red, colName);

            if (matchesColumn(colName, PartneriDao.Properties.Id, value))
                p.setId(parseLong(value));
            else if (matchesColumn(colName, PartneriDao.Properties.Oib, value)) {
                // A given OIB must pass the current country's tax id check, otherwise the whole
                // row is rejected with the value in the message.
                if (!FiskalApplicationBase.mCountry.isValidTaxId(value))
                    throw new IllegalArgumentException(FiskalApplicationBase.getStringResource(R.string.errNeispravanOib) + " " + value);
                p.setOib(value);
            } else if (matchesColumn(colName, PartneriDao.Properties.Naziv, value)) {
                p.setNaziv(value);
            } else if (matchesColumn(colName, PartneriDao.Properties.Adresa, value)) {
                p.setAdresa(value);
            } else if (matchesColumn(colName, PartneriDao.Properties.Email, value)) {
                p.setEmail(value);
            } else if (matchesColumn(colName, PartneriDao.Properties.Mobitel, value)) {
                p.setMobitel(value);
            } else if (matchesColumn(colName, PartneriDao.Properties.Deleted, value)) {
                p.setDeleted(value != null && value.length() > 0);
            } else if (matchesColumn(colName, PartneriDao.Properties.Status, value)) {
                p.setStatus((int) parseLong(value));
            } else if (matchesColumn(colName, PartneriDao.Properties.Popust, value)) {
                p.setPopust((long) parseFloat(value));
            } else if (matchesColumn(colName, PartneriDao.Properties.OdgodaPlacanja, value)) {
                p.setOdgodaPlacanja((int) parseLong(value));
            } else if (matchesColumn(colName, PartneriDao.Properties.Sifra, value)) {
                p.setSifra(value);
            }
        }

        // Checked after all columns are read, so Status and Oib may appear in any column order: a
        // partner whose status is not private must have an OIB.
        if (TextUtils.isEmpty(p.getOib()) && p.getStatus() != Common.PartnerStatus.Privatni.ordinal()) {
            throw new IllegalArgumentException(FiskalApplicationBase.getStringResource(R.string.errNeispravanOib));
        }

        // NAZIV_UPPER is NOT NULL: the uppercase copy of the name goes with it
        p.setNaziv_upper(p.getNaziv().toUpperCase());
        Log.v("FiskalPhone", "Partner " + p.getId() + " " + p.getNaziv() + " OIB " + p.getOib());
        return p;
    }
}
