/*
 * Lists stock for every non-service article: the starting stock, the quantity sold on receipts
 * with id_z=0, and the remaining stock. It has no Npu and no date range, since it passes null, 0
 * and 0 to the base class. openCursor's query feeds processCursor, which creates one
 * ArtikliStanjeReportLine per row.
 */
package co.torrafen.fiskal.reports.fiskalreports;

import android.content.Context;
import android.database.Cursor;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.reports.ReportDataLine;
import co.torrafen.fiskal.reports.ReportLineBase;
import co.torrafen.fiskal.reports.ReportLineCrta;
import co.torrafen.fiskal.reports.ReportLineItem;
import co.torrafen.fiskal.reports.ReportLineItemDecimal;

import java.util.LinkedList;
import java.util.List;

public class ArtikliStanjeReport extends ReportSql {

    public ArtikliStanjeReport(String title, Context context, DaoSession session) {
        super(title, context, session, null, 0, 0);
        this.session = session;
    }

    @Override
    public List<ReportLineBase> buildHeaderLines(boolean isPdv) {
        List<ReportLineBase> ret = new LinkedList<ReportLineBase>();
        ReportLineItem pos1 = new ReportLineItem(resources.getString(R.string.report_naziv), 32, ReportLineItem.Alignement.left, ReportLineItem.Style.normal);
        ReportLineItem pos3 = new ReportLineItem(resources.getString(R.string.report_pocetno_stanje), 11, ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
        ReportLineItem pos4 = new ReportLineItem(resources.getString(R.string.report_izlaz), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
        ReportLineItem pos5 = new ReportLineItem(resources.getString(R.string.report_stanje), 11, ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
        ret.add(new ReportDataLine(pos1, pos3, pos4, pos5));
        ret.add(new ReportLineCrta('-'));
        return ret;
    }

    @Override
    public List<ReportDataLine> getDataLines() {
        return dataLines;
    }

    @Override
    Cursor openCursor() {
        // Columns are 0 _id, 1 naziv, 2 pocetno_stanje, 3 sum_izlaz, 4 jmj, 5 sifra. The subquery
        // divides kolicina by 100.0, so izlaz is in whole units, while pocetno_stanje is used as
        // stored. The left join with ifnull gives 0 for articles that have no matching receipt
        // items, and HAVING drops rows where both values are zero. The query has no bind
        // parameters.
        Cursor cursor = session.getDatabase().rawQuery(
                "select  artikli._id, artikli.naziv, artikli.pocetno_stanje, sum(ifnull(x.izlaz,0)) sum_izlaz, " +
                        "artikli.jmj, artikli.sifra from artikli left join "+
                        "(select racuni_stavke.ID_ARTIKLI, sum(racuni_stavke.kolicina/100.0) izlaz "+
                        "from racuni_stavke join racuni  on (racuni._id = racuni_stavke.ID_RACUNI) "+
                        "where racuni.id_z=0 group by racuni_stavke.ID_ARTIKLI ) x on artikli._id = x.id_artikli "+
                        "where artikli.usluga=0 group by artikli._id having pocetno_stanje<>0 or sum_izlaz<>0 "+
                        "order by naziv ",null
                );
        return cursor;
    }

    @Override
    public void processCursor(Cursor c) {
        while (c.moveToNext()) {
            // Reads name from 1, sifra from 5, starting stock from 2 and outflow from 3, all as
            // doubles apart from the strings.
            ArtikliStanjeReportLine line = new ArtikliStanjeReportLine(c.getString(1), c.getString(5), c.getDouble(2), c.getDouble(3));
            dataLines.add(line);
        }
    }

    public static class ArtikliStanjeReportLine extends ReportDataLine {
        public ArtikliStanjeReportLine(String naziv, String sifra, double pocetno_stanje, double izlaz){
            // Uses the same rounding-up rule as the article report: the name width is the next
            // multiple of 32 above its length.
            ReportLineItem name = new ReportLineItem(naziv, (naziv.length()/32+1)*32, ReportLineItem.Alignement.left, ReportLineItem.Style.normal);
            ReportLineItemDecimal po_stanje = new ReportLineItemDecimal(pocetno_stanje, 4, 11, ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
            ReportLineItemDecimal izlazItem = new ReportLineItemDecimal(izlaz, 4, 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
            // The remaining stock is start minus outflow at 4 decimals, so a start of 10 and an
            // outflow of 2.5 give 7.5000.
            ReportLineItemDecimal rez = new ReportLineItemDecimal(pocetno_stanje - izlaz, 4, 11, ReportLineItem.Alignement.right, ReportLineItem.Style.bold);
            items.add(name);
            items.add(po_stanje);
            items.add(izlazItem);
            items.add(rez);
        }
    }
}
