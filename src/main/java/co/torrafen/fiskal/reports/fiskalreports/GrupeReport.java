/*
 * Builds a sales report grouped by product group for one Npu, with the same choice of period and
 * the same discount formula as the per-article report, reaching groups through artikli.id_grupe.
 * processCursor fills the data lines and totals of quantity, gross and discount, and
 * buildFooterLines reads those totals, so it needs processCursor to have run first. Values are
 * integer hundredths that are divided by 100 for display.
 */
package co.torrafen.fiskal.reports.fiskalreports;

import android.content.Context;
import android.database.Cursor;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Npu;
import co.torrafen.fiskal.reports.ReportDataLine;
import co.torrafen.fiskal.reports.ReportLineBase;
import co.torrafen.fiskal.reports.ReportLineCrta;
import co.torrafen.fiskal.reports.ReportLineItem;
import co.torrafen.fiskal.reports.ReportLineItemDecimal;

import java.util.LinkedList;
import java.util.List;

public class GrupeReport extends ReportSql {

    /**
     * Sum over all groups; it is null until processCursor has run.
     */
    GrupeReportLine totals;
    public GrupeReport(String title, Context context, DaoSession session, Npu npu, long from, long to) {
        super(title, context, session, npu, from, to);
    }

    @Override
    protected List<ReportLineBase> buildFooterLines(long now) {
        List<ReportLineBase> ret = new LinkedList<ReportLineBase>();
        String ukupnoLabel = resources.getString(R.string.report_ukupno);
        // The footer uses widths 22+11+11, the same as the header and the data lines, so the
        // totals sit under their columns.
        ReportLineItem ukupno = new ReportLineItem(ukupnoLabel, 22, ReportLineItem.Alignement.left, ReportLineItem.Style.bold);
        // Group quantities add up in hundredths: 250 plus 150 gives 400, shown as 4.00.
        ReportLineItemDecimal qtyStr = new ReportLineItemDecimal(totals.quantity / 100d, 2, 11, ReportLineItem.Alignement.right, ReportLineItem.Style.bold);
        ReportLineItemDecimal iznosStr = new ReportLineItemDecimal((totals.amount - totals.discountAmount) / 100d, 2, 11, ReportLineItem.Alignement.right, ReportLineItem.Style.bold);
        ret.add(new ReportLineCrta('='));
        ret.add(new ReportDataLine(ukupno, qtyStr, iznosStr));
        return ret;
    }

    @Override
    protected List<ReportLineBase> buildHeaderLines(boolean isPdv) {
        List<ReportLineBase> ret = new LinkedList<ReportLineBase>();
        ReportLineItem pos1 = new ReportLineItem(resources.getString(R.string.report_naziv), 22, ReportLineItem.Alignement.left, ReportLineItem.Style.normal);
        ReportLineItem pos3 = new ReportLineItem(resources.getString(R.string.report_kolicina), 11, ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
        ReportLineItem pos4 = new ReportLineItem(resources.getString(R.string.report_iznos), 11, ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
        ret.add(new ReportDataLine(pos1, pos3, pos4));
        ret.add(new ReportLineCrta('-'));
        return ret;
    }

    @Override
    Cursor openCursor() {
        // Columns are 0 minVrijeme, 1 maxVrijeme, 2 _id, 3 gnaziv, 4 kolicina, 5 iznos, 6
        // iznosPopusta. The inner join on grupe leaves out articles whose id_grupe matches no
        // group. As an example of the discount, take quantity 200, list price 1000, price 900,
        // povratna_naknada 0, item 10% and receipt 0%: 200*100/100 = 200 plus 200*900*0.1/100 =
        // 180 rounds to 380, shown as 3.80.
        Cursor cursor = session.getDatabase().rawQuery(
                "select min(racuni.datum_vrijeme) as minVrijeme,max(racuni.datum_vrijeme) as maxVrijeme,"+
                        " grupe._id _id, grupe.naziv gnaziv, sum(racuni_stavke.kolicina) kolicina, sum("+
                        "round(racuni_stavke.kolicina*racuni_stavke.list_cijena/100.0 )) iznos, "+
                        "sum(round(racuni_stavke.kolicina*(racuni_stavke.list_cijena-racuni_stavke.cijena)/100.0 + "+
                        "racuni_stavke.kolicina * (racuni_stavke.cijena-racuni_stavke.povratna_naknada)"+
                        " * (1-(1-racuni_stavke.popust_posto/100.0)*(1-racuni.popust_posto/100.0))/100.0)) iznosPopusta"+
                        " from ((( racuni_stavke join artikli on racuni_stavke.ID_ARTIKLI=artikli._id ) "+
                        "\t\t\tjoin racuni on (racuni._id = racuni_stavke.ID_RACUNI)) join grupe on grupe._id=artikli.id_grupe)  "+
                        " left join z on (racuni.id_Z = z._id) where racuni.oznaka_npu_string =  '" + npu.getOznaka() +"' and "+
                        (unbounded ? " z._id is null " : " racuni.datum_vrijeme between ? and ? ") +
                        "\t\t\tgroup by grupe._id           order by gnaziv"
                , kriterij
        );
        return cursor;
    }

    @Override
    void processCursor(Cursor c) {
        // Totals are reset on each pass so that repeated loads do not pile up.
        totals = new GrupeReportLine("", 0, 0, 0);
        while (c.moveToNext()) {
            // Reads name from 3, quantity from 4, gross from 5 and discount from 6.
            GrupeReportLine line = new GrupeReportLine(c.getString(3), c.getLong(4), c.getLong(5),c.getLong(6));
            totals.quantity += line.quantity;
            totals.amount += line.amount;
            totals.discountAmount += line.discountAmount;
            dataLines.add(line);
        }
    }

    public static class GrupeReportLine extends ReportDataLine {
        public long quantity;
        public long amount;
        public long discountAmount;
        public GrupeReportLine(String naziv, long quantity, long amount, long discountAmount){
            this.quantity = quantity;
            this.amount = amount;
            this.discountAmount = discountAmount;
            // Group names get a fixed width of 22, unlike article names, which are widened in
            // steps of 32.
            ReportLineItem name = new ReportLineItem(naziv, 22, ReportLineItem.Alignement.left, ReportLineItem.Style.normal);
            ReportLineItemDecimal qty = new ReportLineItemDecimal(quantity / 100d, 2, 11, ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
            ReportLineItemDecimal iznos = new ReportLineItemDecimal((amount-discountAmount) / 100d, 2, 11, ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
            items.add(name); items.add(qty);items.add(iznos);
        }
    }
}
