/*
 * Lists PNP bases and taxes per rate. It reuses PorezReport's header, footer and row handling and
 * replaces only the query, which reads racuni_pnp and sorts rows by rate.
 */
package co.torrafen.fiskal.reports.fiskalreports;

import android.content.Context;
import android.database.Cursor;

import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Npu;

public class PnpReport extends PorezReport {

    public PnpReport(String ZreportName, Context ctx, DaoSession ss, Npu npu, long from, long to) {
        super(ZreportName, ctx, ss, npu, from, to);
    }

    @Override
    Cursor openCursor() {
        // Unlike its siblings, this query filters receipts with IN, so getNpuFilter() must return
        // a parenthesised SQL list or subquery. The column order of base, rate, tax must stay,
        // because PorezReport.processCursor reads them by index.
        String sql = "select sum(osnovica), stopa, sum(round(osnovica*stopa/100.0/100.0))" +
                "\r\nfrom \r\n(racuni join racuni_pnp on racuni._id = racuni_pnp.id_racuni) " +
                "left join z on (racuni.id_Z = z._id) where racuni.oznaka_npu_string in " +
                getNpuFilter() +
                " and " +
                (unbounded ? " z._id is null " : " racuni.datum_vrijeme between ? and ? ") +
                "group by 2 order by stopa";
        return session.getDatabase().rawQuery(sql, kriterij);
    }

}
