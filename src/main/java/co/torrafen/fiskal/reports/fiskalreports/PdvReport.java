package co.torrafen.fiskal.reports.fiskalreports;

import android.content.Context;
import android.database.Cursor;

import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Npu;

/**
 * Ispis poreza na dodanu vrijednost. Baziraj se na {@link PorezReport} koji
 * u suštini radi isto što i ovaj, samo koristi posebnu tablicu u bazi u kojoj
 * su podaci u istom formatu.
 */

public class PdvReport extends PorezReport {

    public PdvReport(String ZreportName, Context ctx, DaoSession ss, Npu npu, long from, long to) {
        super(ZreportName, ctx, ss, npu, from, to);
    }

    @Override
    Cursor openCursor() {
        // Tax per row is base*rate/10000, rounded half away from zero. Example: base 1234 at rate
        // 2500 gives 308.5, stored as 309.
        String sql = "select sum(osnovica), stopa, sum(round(osnovica*stopa/100.0/100.0))" +
                "\r\nfrom \r\n(racuni join racuni_pdv on racuni._id = racuni_pdv.id_racuni)left " +
                "join z on (racuni.id_Z = z._id) where racuni.oznaka_npu_string =  '" +
                npu.getOznakaNpu() +
                "' and " +
                (unbounded ? " z._id is null " : " racuni.datum_vrijeme between ? and ? ") +
                "group by 2 order by stopa";
        return session.getDatabase().rawQuery(sql, kriterij);
    }

}
