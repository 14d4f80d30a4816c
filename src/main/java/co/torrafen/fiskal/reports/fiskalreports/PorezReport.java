/*
 * Prints, for each tax rate, the summed base and tax of receipts from racuni_porezi, kept in
 * cents, followed by the total tax. openCursor returns one row per rate. processCursor turns each
 * row into a PorezReportLine, adds it to dataLines and sums it into totals. The footer prints
 * totals.tax, so processCursor must run first. Subclasses reuse all of this and replace only
 * openCursor, so they must keep the column order base, rate, tax.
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

import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * Za poreze se ispisuju sume osnovice i naplaćenog poreza za sve stope poreza
 * od razdoblja fiskalizacije za koje se ispisuje. Grupira se po stopi uz suma
 * sve stavke za tu stopu.
 */

public class PorezReport extends ReportSql {

    /**
     * Package-private accumulator; it is null until processCursor runs.
     */
    PorezReportLine totals;

    public PorezReport(String ZreportName, Context ctx, DaoSession ss, Npu npu, long from, long to) {
        super(ZreportName, ctx, ss, npu, from, to);
    }

    @Override
    protected List<ReportLineBase> buildFooterLines(long timestamp) {
        final List<ReportLineBase> footerLines = new LinkedList<ReportLineBase>();

        // ukupno
        ReportLineItem ukupno = new ReportLineItem(resources.getString(R.string.report_ukupno), 9,
                ReportLineItem.Alignement.left, ReportLineItem.Style.bold);
        // An empty 12-wide cell under the base column, so the total lands in the 11-wide tax
        // column; 9+12+11 matches the row widths.
        ReportLineItem prazno = new ReportLineItem("", 12, ReportLineItem.Alignement.left, ReportLineItem.Style.bold);
        ReportLineItemDecimal iznosUkupno = new ReportLineItemDecimal((double)totals.tax / 100.0, 2, 11,
                ReportLineItem.Alignement.right, ReportLineItem.Style.bold);

        // The separator is added only when some tax was summed; with zero tax only the total line
        // appears.
        if (totals.tax != 0)
            footerLines.add(new ReportLineCrta('='));
        footerLines.add(new ReportDataLine(ukupno, prazno, iznosUkupno));
        return footerLines;
    }

    @Override
    protected List<ReportLineBase> buildHeaderLines(boolean pdvJeUSustavu) {
        final List<ReportLineBase> headerLines = new LinkedList<ReportLineBase>();

        ReportLineItem stopa = new ReportLineItem(resources.getString(R.string.report_stopa), 9,
                ReportLineItem.Alignement.left, ReportLineItem.Style.normal);
        ReportLineItem osnovica = new ReportLineItem(resources.getString(R.string.report_osnovica), 12,
                ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
        ReportLineItem iznos = new ReportLineItem(resources.getString(R.string.report_iznos), 11,
                ReportLineItem.Alignement.right, ReportLineItem.Style.normal);

        headerLines.add(new ReportDataLine(stopa, osnovica, iznos));
        headerLines.add(new ReportLineCrta('-'));
        return headerLines;
    }

    /**
     * Rate is held in hundredths of a percent and base in cents, so each tax row's tax is
     * base*rate/10000. For example, base 123300 at rate 2500 gives 30825 cents. Tax is rounded per
     * tax row and then summed per rate. When unbounded, only receipts with no matching z row
     * count, because the left join leaves z._id null. Otherwise the two placeholders are filled
     * from kriterij to bound datum_vrijeme.
     */
    @Override
    Cursor openCursor() {
        // round takes the tax to the nearest unit. Example: 308.2 rounds to 308 and 308.5 to
        // 309. The rows are left unordered by rate.
        String sql = "select sum(osnovica), stopa, sum(round(osnovica*stopa/100.0/100.0))"
                + "\r\nfrom \r\n(racuni join racuni_porezi on racuni._id = racuni_porezi.id_racuni)"
                + "left join z on (racuni.id_Z = z._id) where racuni.oznaka_npu_string =  '" + npu.getOznakaNpu()
                + "' and "
                + (unbounded ? " z._id is null " : " racuni.datum_vrijeme between ? and ? ")
                + "group by 2";
        return session.getDatabase().rawQuery(sql, kriterij);
    }

    @Override
    public void processCursor(Cursor c) {
        // totals is replaced on each call, so its sums start from zero.
        totals = new PorezReportLine(0L, 0L, 0L);

        // Columns are read by index: 0 is the summed base, 1 the rate and 2 the summed tax.
        while (c.moveToNext()) {
            // tako produci jedan red u izvješću
            PorezReportLine line = new PorezReportLine(c.getLong(0), c.getLong(1), c.getLong(2));
            totals.base += line.base;
            totals.tax += line.tax;
            dataLines.add(line);
        }
    }

    /**
     * One printed row per rate; it also keeps the cent amounts for the footer totals.
     */
    static public class PorezReportLine extends ReportDataLine {

        public long base, tax;

        public PorezReportLine(long base, long rate, long tax) {
            this.base = base;
            this.tax = tax;

            // Rate 2500 becomes 0.25, which this percent format shows with exactly two decimals,
            // such as 25.00% in the default locale's style.
            NumberFormat pf = NumberFormat.getPercentInstance();
            pf.setMinimumFractionDigits(2);
            pf.setMaximumFractionDigits(2);

            String stopa = pf.format((double)rate / 100.0 / 100.0);
            ReportLineItem stopaItem = new ReportLineItem(stopa, 9, ReportLineItem.Alignement.left,
                    ReportLineItem.Style.normal);
            ReportLineItemDecimal osnovicaItem = new ReportLineItemDecimal((double)base / 100.0, 2, 12,
                    ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
            ReportLineItemDecimal iznosItem = new ReportLineItemDecimal((double)tax / 100.0, 2, 11,
                    ReportLineItem.Alignement.right, ReportLineItem.Style.normal);

            // Items go into the inherited list in header order: rate, base, tax.
            items.add(stopaItem);
            items.add(osnovicaItem);
            items.add(iznosItem);
        }
    }
}
