/*
 * Builds a per-day turnover report. openCursor groups receipts by local calendar day and sums each
 * day's total, VAT and PNP. processCursor turns each result row into two printed lines in
 * dataLines and adds its values into a running totals line, which buildFooterLines then prints, so
 * processCursor must run before the footer is built. Header, rows and footer each use two printed
 * lines whose widths add up to 32 (9+23, then 12+11+9 or 12+11), so a width changed in one place
 * must be changed in all three.
 */
package co.torrafen.fiskal.reports.fiskalreports;

import android.content.Context;
import android.database.Cursor;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Npu;
import co.torrafen.fiskal.reports.ReportDataLine;
import co.torrafen.fiskal.reports.ReportLineBase;
import co.torrafen.fiskal.reports.ReportLineCrta;
import co.torrafen.fiskal.reports.ReportLineItem;
import co.torrafen.fiskal.reports.ReportLineItemDecimal;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Izvješće u kojem je prikazana suma prometa po danima, uz osnovicu i iznos
 * PDV-a te iznos PNP-a za taj dan.
 */

public class PoDanimaReport extends ReportSql {

    /**
     * Running sums over every day row. processCursor sets it and buildFooterLines reads it, so it
     * is null until the cursor has been processed.
     */
    private PodanimaReportLine totals;

    public PoDanimaReport(String ZreportName, Context ctx, DaoSession ss,
                          Npu npu, long dateFrom, long dateTo) {
        super(ZreportName, ctx, ss, npu, dateFrom, dateTo);
    }

    @Override
    public List<ReportLineBase> buildFooterLines(long timestamp) {
        final List<ReportLineBase> footerLines = new LinkedList<ReportLineBase>();

        // ukupno
        ReportLineItem ukupno = new ReportLineItem(resources.getString(R.string.report_ukupno), 9,
                ReportLineItem.Alignement.left, ReportLineItem.Style.bold);

        // Amounts are whole cents, so dividing by 100.0 and showing two decimals gives units; for
        // example, 123456 prints as 1234.56.
        ReportLineItemDecimal iznosUkupno = new ReportLineItemDecimal((double) totals.total / 100.0, 2, 23,
                ReportLineItem.Alignement.right, ReportLineItem.Style.bold);
        ReportLineItemDecimal osnovicaPDV = new ReportLineItemDecimal((double)totals.pdvBase / 100.0, 2, 12,
                ReportLineItem.Alignement.right, ReportLineItem.Style.bold);
        ReportLineItemDecimal iznosPDV = new ReportLineItemDecimal((double)totals.pdvTax / 100.0, 2, 11,
                ReportLineItem.Alignement.right, ReportLineItem.Style.bold);
        ReportLineItemDecimal iznosPNP = new ReportLineItemDecimal((double)totals.pnpTax / 100.0, 2, 9,
                ReportLineItem.Alignement.right, ReportLineItem.Style.bold);

        footerLines.add(new ReportLineCrta('='));
        // The PNP column appears only when mCountry.hasPnp() is true. Header, data rows and footer all
        // test the same flag so the column counts stay consistent.
        footerLines.add(new ReportDataLine(ukupno, iznosUkupno));
        if (FiskalApplicationBase.mCountry.hasPnp())
            footerLines.add(new ReportDataLine(osnovicaPDV, iznosPDV, iznosPNP));
        else
            footerLines.add(new ReportDataLine(osnovicaPDV, iznosPDV));
        return footerLines;
    }

    @Override
    public List<ReportLineBase> buildHeaderLines(boolean pdvJeUSustavu) {
        final List<ReportLineBase> headerLines = new LinkedList<ReportLineBase>();

        // Widths 9 and 23, then 12, 11 and 9, match the row items built in PodanimaReportLine, so
        // headings sit above their values.
        ReportLineItem datum = new ReportLineItem(resources.getString(R.string.po_danima_datum), 9,
                ReportLineItem.Alignement.left, ReportLineItem.Style.normal);
        ReportLineItem iznosZr = new ReportLineItem(resources.getString(R.string.po_danima_iznos), 23,
                ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
        ReportLineItem osnovicaPDV = new ReportLineItem(resources.getString(R.string.po_danima_osnovica), 12,
                ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
        ReportLineItem iznosPDV = new ReportLineItem(resources.getString(R.string.po_danima_pdv), 11,
                ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
        ReportLineItem iznosPNP = new ReportLineItem(resources.getString(R.string.po_danima_pnp), 9,
                ReportLineItem.Alignement.right, ReportLineItem.Style.normal);

        headerLines.add(new ReportDataLine(datum, iznosZr));
        if (FiskalApplicationBase.mCountry.hasPnp())
            headerLines.add(new ReportDataLine(osnovicaPDV, iznosPDV, iznosPNP));
        else
            headerLines.add(new ReportDataLine(osnovicaPDV, iznosPDV));
        headerLines.add(new ReportLineCrta('-'));
        return headerLines;
    }

    @Override
    Cursor openCursor() {
        // Each receipt's VAT, PNP and other taxes are first summed in subqueries grouped by
        // ID_RACUNI. A receipt with several tax rows therefore joins as one row, and its
        // UKUPAN_IZNOS is not counted more than once. DATUM_VRIJEME is in milliseconds, so
        // dividing by 1000 gives Unix seconds. date(..., 'localtime') then gives the local day as
        // a YYYY-MM-DD string, and strftime('%s') turns that string into seconds at that day's
        // midnight read as UTC. That value is the key used by group by 1.
        String sql = "select "
                + "\n"
                + "strftime('%s', date(racuni.DATUM_VRIJEME/1000, \"unixepoch\", \"localtime\")) as dan,"
                + "\n"
                + "sum(racuni.UKUPAN_IZNOS),"
                + "\n"
                + "sum(rpdv.osnovica) as osnovica_pdv, sum(rpdv.porez) as iznos_pdv, "
                + "sum(rpnp.osnovica) as osnovica_pnp, sum(rpnp.porez) as iznos_pnp, "
                + "sum(rporezi.osnovica) as osnovica_porezi, sum(rporezi.porez) as iznos_porezi from "
                + "\n"
                + "(((racuni left join (select racuni_porezi.ID_RACUNI, sum(racuni_porezi.OSNOVICA) as osnovica"
                + ", sum(round(racuni_porezi.OSNOVICA*racuni_porezi.STOPA/100.0/100.0)) as porez "
                + "from racuni_porezi group by racuni_porezi.ID_RACUNI) rporezi on racuni._id = "
                + "rporezi.id_racuni) left join (select racuni_pdv.ID_RACUNI, sum(racuni_pdv.OSNOVICA) "
                + "as osnovica, sum(round(racuni_pdv.OSNOVICA*racuni_pdv.STOPA/100.0/100.0)) as porez "
                + "from racuni_pdv group by racuni_pdv.ID_RACUNI) rpdv on racuni._id = rpdv.id_racuni ) left "
                + "join (select racuni_pnp.ID_RACUNI, sum(racuni_pnp.OSNOVICA) as osnovica, "
                + "sum(round(racuni_pnp.OSNOVICA*racuni_pnp.STOPA/100.0/100.0)) as porez from "
                + "racuni_pnp group by racuni_pnp.ID_RACUNI) rpnp on racuni._id = rpnp.id_racuni ) left "
                + "join z on (racuni.id_Z = z._id) \nwhere racuni.oznaka_npu_string =  '" + npu.getOznakaNpu()
                + "' and " + (unbounded ? " z._id is null " : " racuni.datum_vrijeme between ? and ? ")
                + "group by 1\n"
                + "order by dan";

        return session.getDatabase().rawQuery(sql, kriterij);
    }


    @Override
    public void processCursor(Cursor c) {
        // Created with a null list, so this accumulator never adds printed rows itself; all its
        // amounts start at zero.
        totals = new PodanimaReportLine(null, 0L, 0L, 0L, 0L, 0L, 0L);

        // Each row's constructor appends that day's printed lines to dataLines itself; the line
        // object is kept only to add its values into totals. Day seconds times 1000 give
        // milliseconds for Date. Columns are passed as 1 total, 3 VAT tax, 5 PNP tax, 2 VAT base
        // and 4 PNP base, which follows the constructor's parameter order, not the select order.
        while (c.moveToNext()) {
            // tako produci jedan red u izvješću
            PodanimaReportLine line = new PodanimaReportLine(dataLines, c.getLong(0)*1000L,
                    c.getLong(1), c.getLong(3), c.getLong(5), c.getLong(2), c.getLong(4));
            totals.total += line.total;
            totals.pdvTax += line.pdvTax;
            totals.pnpTax += line.pnpTax;
            totals.pdvBase += line.pdvBase;
            totals.pnpBase += line.pnpBase;
        }
    }

    /**
     * Carries one day's cent amounts for summing and, when given a list, writes that day's two
     * formatted rows into it.
     */
    static public class PodanimaReportLine extends ReportDataLine {

        public long total, pdvTax, pdvBase, pnpTax, pnpBase;

        public PodanimaReportLine(List<ReportDataLine> lines, long datum, long iznosZR, long iznosPDV, long iznosPNP,
                                  long osnovicaPDV, long osnovicaPNP, ReportLineItem... items) {
            super(items);
            this.total = iznosZR;
            this.pdvTax = iznosPDV;
            this.pnpTax = iznosPNP;
            this.pdvBase = osnovicaPDV;
            this.pnpBase = osnovicaPNP;

            // datum is in milliseconds; it is formatted with the country's date format into the
            // 9-wide date column.
            String datum2 = FiskalApplicationBase.mCountry.getDateFormat().format(new Date(datum));
            ReportLineItem datumItem = new ReportLineItem(datum2, 9,
                    ReportLineItem.Alignement.left, ReportLineItem.Style.normal);
            ReportLineItemDecimal iznosZRItem = new ReportLineItemDecimal((double)iznosZR / 100.0, 2, 23,
                    ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
            ReportLineItemDecimal osnovicaPDVItem = new ReportLineItemDecimal((double)osnovicaPDV / 100.0, 2, 12,
                    ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
            ReportLineItemDecimal iznosPDVItem = new ReportLineItemDecimal((double)iznosPDV / 100.0, 2, 11,
                    ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
            ReportLineItemDecimal iznosPNPItem = new ReportLineItemDecimal((double)iznosPNP / 100.0, 2, 9,
                    ReportLineItem.Alignement.right, ReportLineItem.Style.normal);

            // With a null list, as used for totals, nothing is printed and only the numeric fields
            // are kept.
            if (lines != null) {
                lines.add(new ReportDataLine(datumItem, iznosZRItem));
                if (FiskalApplicationBase.mCountry.hasPnp())
                    lines.add(new ReportDataLine(osnovicaPDVItem, iznosPDVItem, iznosPNPItem));
                else
                    lines.add(new ReportDataLine(osnovicaPDVItem, iznosPDVItem));
            }
        }

    }
}
