/*
 * Builds a per-article sales report for one Npu, matched by its oznaka, limited to either service
 * or non-service articles. openCursor runs one grouped SQL query, either over receipts dated
 * between the `kriterij` bounds or, when `unbounded`, over receipts whose id_Z matches no z row.
 * processCursor turns each row into an ArtikliReportLine and adds it to running totals, which
 * buildFooterLines then reads, so the footer can only be built after processCursor has run.
 * Quantities and money are integer hundredths that are divided by 100 only for display.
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

public class ArtikliReport extends ReportSql {

    /**
     * Chooses which articles the query keeps: true filters on artikli.usluga=1, false on
     * artikli.usluga=0.
     */
    private final boolean isService;
    /**
     * Sum of all data lines; it is created in processCursor and stays null before then, so
     * buildFooterLines would throw if called first.
     */
    private ArtikliReportLine totals;

    public ArtikliReport(boolean isService, String title, Context context, DaoSession session, Npu npu, long from, long to) {
        super(title, context, session, npu, from, to);
        this.isService = isService;
    }

    @Override
    public List<ReportLineBase> buildFooterLines(long now) {
        List<ReportLineBase> ret = new LinkedList<ReportLineBase>();
        String ukupnoLabel = resources.getString(R.string.report_ukupno);
        ReportLineItem ukupno = new ReportLineItem(ukupnoLabel, ukupnoLabel.length(), ReportLineItem.Alignement.left, ReportLineItem.Style.bold);
        // The net total is gross minus discount, converted from hundredths: for example, amount
        // 12550 and discountAmount 550 give 120.00.
        double iznosUkupno = (totals.amount-totals.discountAmount) / 100d;
        // The width is 32 minus the label length, so label and amount together fill exactly 32
        // columns; a 7-character label leaves 25 columns for the amount.
        ReportLineItemDecimal iznosStr = new ReportLineItemDecimal(iznosUkupno, 2, 32-ukupnoLabel.length(), ReportLineItem.Alignement.right, ReportLineItem.Style.bold);
        ret.add(new ReportLineCrta('='));
        ret.add(new ReportDataLine(ukupno, iznosStr));
        return ret;
    }

    @Override
    public List<ReportLineBase> buildHeaderLines(boolean isPdv) {
        List<ReportLineBase> ret = new LinkedList<ReportLineBase>();
        ReportLineItem pos1 = new ReportLineItem(resources.getString(R.string.report_naziv), 32, ReportLineItem.Alignement.left, ReportLineItem.Style.normal);
        // An empty 10-wide column that keeps the header at four columns like the data lines.
        ReportLineItem pos2 = new ReportLineItem("", 10, ReportLineItem.Alignement.left, ReportLineItem.Style.normal);
        ReportLineItem pos3 = new ReportLineItem(resources.getString(R.string.report_kolicina), 11, ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
        ReportLineItem amount = new ReportLineItem(resources.getString(R.string.report_iznos), 11, ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
        ret.add(new ReportDataLine(pos1, pos2, pos3, amount));
        ret.add(new ReportLineCrta('-'));
        return ret;
    }

    @Override
    Cursor openCursor() {
        // Column order matters because processCursor reads by index: 0 minVrijeme, 1 maxVrijeme, 2
        // _id, 3 anaziv, 4 kolicina, 5 iznos, 6 jmj, 7 sifra, 8 iznosPopusta. The discount has two
        // parts: the gap between list price and price, plus a compounded item and receipt
        // percentage applied to the price minus povratna_naknada. For example, item 10% and
        // receipt 5% give 1-(0.9*0.95)=0.145.
        Cursor cursor = session.getDatabase().rawQuery(
                "select  min(racuni.datum_vrijeme) as minVrijeme, max(racuni.datum_vrijeme) as maxVrijeme,"
                        + " artikli._id _id, artikli.naziv anaziv, sum(racuni_stavke.kolicina) kolicina, sum("
                        + "round( racuni_stavke.kolicina*racuni_stavke.list_cijena/100.0 )) iznos,  "
                        + "artikli.jmj jmj, artikli.sifra, sum(round(racuni_stavke.kolicina*(racuni_stavke.list_cijena-racuni_stavke.cijena)/100.0 "
                        + "+ racuni_stavke.kolicina*(racuni_stavke.cijena-racuni_stavke.povratna_naknada) "
                        + "* (1-(1-racuni_stavke.popust_posto/100.0)*(1-racuni.popust_posto/100.0))/100.0)) iznosPopusta "
                        + "from (( racuni_stavke join artikli on racuni_stavke.ID_ARTIKLI=artikli._id )join racuni on "
                        + "(racuni._id = racuni_stavke.ID_RACUNI)) left join z on (racuni.id_Z = z._id) where racuni.oznaka_npu_string = '"+
                        npu.getOznaka()+"' and " + (unbounded ? " z._id is null " : " racuni.datum_vrijeme between ? and ?  ") +
                        "and artikli.usluga="+(isService ? "1" : "0")+
                        " group by artikli._id order by anaziv "
                        , kriterij
        );
        return cursor;
    }

    @Override
    public void processCursor(Cursor c) {
        // Totals restart at zero on every pass, so reloading does not add to the previous run.
        totals = new ArtikliReportLine("", "", 0, 0, 0);
        while (c.moveToNext()) {
            // The row is read as name from 3, sifra from 7, quantity from 4, gross from 5 and
            // discount from 8.
            ArtikliReportLine line = new ArtikliReportLine(c.getString(3), c.getString(7), c.getLong(4), c.getLong(5),c.getLong(8));
            totals.quantity += line.quantity;
            totals.amount += line.amount;
            totals.discountAmount += line.discountAmount;
            dataLines.add(line);
        }
    }

    /**
     * Holds the raw hundredths next to the formatted items so that the report can add them into
     * its totals.
     */
    public static class ArtikliReportLine extends ReportDataLine {
        public long quantity;
        public long amount;
        public long discountAmount;
        public String code;
        public ArtikliReportLine(String naziv, String code, long quantity, long amount, long discountAmount){
            // A null article code becomes an empty string, so the code column is then one space
            // wide.
            this.code = code==null?"":code;
            this.quantity = quantity;
            this.amount = amount;
            this.discountAmount = discountAmount;
            // The name width is rounded up to the next multiple of 32 that is strictly greater
            // than the length: 10 chars give 32, 32 give 64 and 40 give 64.
            ReportLineItem name = new ReportLineItem(naziv, (naziv.length()/32+1)*32, ReportLineItem.Alignement.left, ReportLineItem.Style.normal);
            ReportLineItem codeItem = new ReportLineItem(this.code, this.code.length()+1, ReportLineItem.Alignement.left, ReportLineItem.Style.normal);
            // The quantity is stored in hundredths, so 150 displays as 1.50.
            ReportLineItemDecimal qty = new ReportLineItemDecimal(quantity / 100d, 2, 11, ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
            ReportLineItemDecimal iznos = new ReportLineItemDecimal((amount-discountAmount) / 100d, 2, 11, ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
            items.add(name); items.add(codeItem);items.add(qty);items.add(iznos);
        }
    }
}
