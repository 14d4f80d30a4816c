/*
 * Closes the register by creating a Z report and stamping its id on the receipts it covers.
 * computeZ picks the span: from the first receipt after the last complete Z (or the earliest
 * receipt ever) to the latest receipt. buildZ then stores the Z. In one transaction it assigns the
 * unassigned receipts in that time range and, when inventory tracking is on, deducts their
 * quantities from stock. All access goes through the DaoSession given to the constructor.
 */
package co.torrafen.fiskal.reports;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.dao.RacuniDao;
import co.torrafen.fiskal.dao.RacuniStavke;
import co.torrafen.fiskal.dao.Z;
import co.torrafen.fiskal.dao.ZDao;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ZakljucakBlagajne
{
	private DaoSession daoSession;

    public ZakljucakBlagajne(DaoSession session)
    {
        this.daoSession = session;
    }

    /**
     * Null times fall back to midnight of today, or of doVrijeme's day for the report date; the
     * receipt ids are stored as given, null included.
     */
    private Z buildZ(Date odVrijeme, Date doVrijeme, Long odRacunId, Long doRacunId) throws FiskalException
    {
        final Z zReport = new Z();
        Calendar calendar = Calendar.getInstance();
        if(doVrijeme != null) calendar.setTimeInMillis(doVrijeme.getTime());
        else calendar.setTimeInMillis(System.currentTimeMillis());
        // Clearing HOUR, AM_PM and the smaller fields gives the start of that day: 14:35:10
        // becomes 00:00:00 on the same date.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.AM_PM, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        zReport.setZaDatum(calendar.getTime());
        // With both times null, from and to are the same midnight instant, so the range query
        // matches only receipts stamped exactly then.
        zReport.setOdDatum(odVrijeme != null ? odVrijeme : calendar.getTime());
        zReport.setDoDatum(doVrijeme != null ? doVrijeme : calendar.getTime());
        zReport.setOdRacunId(odRacunId);
        zReport.setDoRacunId(doRacunId);

        try {
            // runInTx makes the Z insert, receipt assignment and stock changes succeed or fail
            // together; a DaoException is rethrown as FiskalException.
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    // The insert gives zReport its id, which the loop below writes into each
                    // receipt.
                    daoSession.getZDao().insertOrReplace(zReport);

                    QueryBuilder<Racuni> qb = daoSession.getRacuniDao().queryBuilder();
                    // Both bounds are inclusive, so receipts already closed by an earlier Z can
                    // match; the idZ check below skips them.
                    qb.where(RacuniDao.Properties.DatumVrijeme.ge(zReport.getOdDatum()),
                            RacuniDao.Properties.DatumVrijeme.le(zReport.getDoDatum()));

                    List<Racuni> racuni = qb.list();

                    boolean trackInventory = FiskalApplicationBase.getPreferences().getBoolean(R.string.key_zalihe_prati, false);

                    for (Racuni r : racuni) {

                        // An idZ of 0 means unassigned; only those receipts get this Z, and only
                        // they reduce stock, so repeated runs never deduct twice.
                        boolean newlyAssigned = r.getIdZ() == 0;
                        if (newlyAssigned) {
                            r.setIdZ(zReport.getId());
                        }

                        // if enabled inventory update
                        if (trackInventory && newlyAssigned) {
                            for (RacuniStavke rs : r.getItems()) {
                                Artikli art = rs.getArticle();
                                // Quantity is stored in hundredths: 250 deducts 2.5 units.
                                art.setStock(art.getStock() - rs.getQuantity() / 100.0);
                                daoSession.getArtikliDao().update(art);
                            }
                        }
                    }

                    // Every fetched receipt is written back, including those whose idZ did not
                    // change.
                    daoSession.getRacuniDao().updateInTx(racuni);
                }
            });
        }
        catch (DaoException e)
        {
            throw new FiskalException(e);
        }

        return zReport;
    }

    /**
     * If no receipts exist, every bound stays null and buildZ falls back to midnight; such a Z has
     * null receipt ids and is ignored by the lookup of the last Z.
     */
    public Z computeZ() throws FiskalException
    {
        Z zReport;

        // Get the latest receipt
        QueryBuilder<Racuni> qb = daoSession.getRacuniDao().queryBuilder();
        // The newest receipt by time supplies the end bounds.
        qb.orderDesc(RacuniDao.Properties.DatumVrijeme); qb.limit(1);
        List<Racuni> uncommitedReceipt = qb.list();
        Long doRacunId = null;
        Date doVrijeme = null;
        if(uncommitedReceipt.size() > 0)
        {
            doRacunId = uncommitedReceipt.get(0).getRacunId();
            doVrijeme = uncommitedReceipt.get(0).getIssueDate();
        }

        QueryBuilder<Z> qbZ = daoSession.getZDao().queryBuilder();
        // Only Z reports with both receipt ids set count as the previous closing; the highest id
        // is taken as the most recent.
        qbZ.where(ZDao.Properties.OdRacunId.isNotNull(),
                ZDao.Properties.DoRacunId.isNotNull());
        qbZ.orderDesc(ZDao.Properties.Id);
        qbZ.limit(1);

        /*Skupi sve jos neuključene*/
        List<Z> lastZs = qbZ.list();
        Long odRacunId = null;
        Date odVrijeme = null;

        if(lastZs.size() > 0)
        {
            zReport = lastZs.get(0);

            QueryBuilder<Racuni> queryBuilder = daoSession.getRacuniDao().queryBuilder();
            // The new span starts at the earliest-timed receipt whose Id is greater than the
            // previous Z's end receipt id.
            queryBuilder.where(RacuniDao.Properties.Id.gt(zReport.getDoRacunId()));
            queryBuilder.orderAsc(RacuniDao.Properties.DatumVrijeme);
            queryBuilder.limit(1);
            List<Racuni> rac = queryBuilder.list();
            if(rac.size() > 0) {
                odRacunId = rac.get(0).getRacunId();
                odVrijeme = rac.get(0).getIssueDate();
            }
            else
            {
                // If no receipt follows the previous Z's end receipt, both end values are cleared
                // and buildZ falls back to midnight bounds.
                doVrijeme = null;
                doRacunId = null;
            }
        }
        else // No Z report
        {
            // With no earlier Z, the span starts at the earliest receipt ever recorded.
            QueryBuilder<Racuni> queryBuilder = daoSession.getRacuniDao().queryBuilder();
            queryBuilder.orderAsc(RacuniDao.Properties.DatumVrijeme);
            queryBuilder.limit(1);
            List<Racuni> rac = queryBuilder.list();
            if(rac.size() > 0)
            {
                odRacunId = rac.get(0).getRacunId();
                odVrijeme = rac.get(0).getIssueDate();
            }
        }

        // create a new Z combining from/to/timestamps
        zReport = buildZ(odVrijeme, doVrijeme, odRacunId, doRacunId);

        return zReport;
    }
}
