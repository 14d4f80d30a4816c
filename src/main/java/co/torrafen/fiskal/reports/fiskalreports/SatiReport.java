/*
 * Builds an hourly sales report for one Npu: the query groups invoices by local hour of day, and
 * each row gives an hour span, the invoice count and the summed amount. processCursor turns every
 * row into a SatiReportLine and adds it to the running totals. buildFooterLines then prints those
 * totals, so processCursor must run before the footer is built. Amounts are stored in hundredths
 * and divided by 100 only for display.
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
import co.torrafen.fiskal.reports.ReportLineItem.Alignement;
import co.torrafen.fiskal.reports.ReportLineItem.Style;
import co.torrafen.fiskal.reports.ReportLineItemDecimal;

import java.util.LinkedList;
import java.util.List;

public class SatiReport extends ReportSql {
	
	/**
	 * Set only in processCursor and read by buildFooterLines, so the footer fails if no cursor has
	 * been processed.
	 */
	SatiReportLine totals;
	
	public SatiReport(String title, Context context, DaoSession session, final Npu npu, long startDatum, long endDatum) {
		super(title, context, session, npu, startDatum, endDatum);
	}

	@Override
	protected List<ReportLineBase> buildHeaderLines(final boolean pdvJeUSustavu) {
		List<ReportLineBase> result = new LinkedList<ReportLineBase>();
		result.add(new ReportDataLine(
				new ReportLineItem(resources.getString(R.string.SatiReport_report_od_do), 10, Alignement.left,Style.normal),
				new ReportLineItem(resources.getString(R.string.SatiReport_broj_racuna), 11, Alignement.right,Style.normal),
				new ReportLineItem(resources.getString(R.string.report_iznos), 11, Alignement.right,Style.normal)
				));
		result.add(new ReportLineCrta('-'));
		return result;
	}
	@Override
	protected List<ReportLineBase> buildFooterLines(long currentTime) {
		List<ReportLineBase> result = new LinkedList<ReportLineBase>();

		ReportLineItem labelItem = new ReportLineItem(resources.getString(R.string.report_ukupno), 10, Alignement.left,Style.bold);
		ReportLineItemDecimal countItem = new ReportLineItemDecimal(totals.count,2, 11, Alignement.right,Style.bold);
		ReportLineItemDecimal amountItem = new ReportLineItemDecimal(totals.amount / 100.0,2, 11, Alignement.right,Style.bold);
		// The '=' separator appears only when at least one invoice was counted, so an empty report
		// shows the zero totals line alone.
		if(totals.count != 0) {
			result.add(new ReportLineCrta('='));
		}
		result.add(new ReportDataLine(labelItem, countItem, amountItem));
		return result;
	}	
	@Override
	Cursor openCursor() {
		// Column positions are fixed: 2 is the two-digit local hour, 3 the count and 4 the summed
		// amount, and "group by 3" groups on the hour. When unbounded, the query picks invoices
		// with no matching Z record; otherwise it takes the time range bound through kriterij.
		return session.getDatabase().rawQuery(""
				+ "select min(racuni.datum_vrijeme) as minVrijeme, max(racuni.datum_vrijeme) as maxVrijeme, strftime('%H', datum_vrijeme/1000, 'unixepoch', 'localtime') as _id, count(racuni._id) as kolicina, sum(UKUPAN_IZNOS) iznos from racuni left join z on (racuni.id_Z = z._id) "
				+ "where racuni.oznaka_npu_string =  '" + npu.getOznaka() + "' "
				+ "and " + (unbounded?" z._id is null ":" racuni.datum_vrijeme between ? and ? ") 
				+ "group by 3 "
				+ "order by 3"
				, kriterij
			);
	}

	@Override
	public void processCursor(Cursor cursor) {
		totals = new SatiReportLine("", 0, 0);
		while(cursor.moveToNext()) {
			// The hour comes back as text, so "09" parses to 9 and gives "09-10"; the last hour,
			// 23, gives "23-24".
			final int hour = Integer.parseInt(cursor.getString(2));
			final String period = String.format("%02d-%02d", hour, hour + 1);
			SatiReportLine reportLine = new SatiReportLine(period, cursor.getLong(3), cursor.getLong(4));
			totals.amount += reportLine.amount;
			totals.count += reportLine.count;
			dataLines.add(reportLine);
		}
	}

	public static class SatiReportLine extends ReportDataLine {
		public long amount, count;
		public SatiReportLine(String period, long count, long amount) {
			super();
			this.count = count;
			this.amount = amount;
			ReportLineItem periodItem = new ReportLineItem(period, 10, Alignement.left, Style.normal);
			ReportLineItemDecimal countItem = new ReportLineItemDecimal(count, 2, 11, Alignement.right, Style.normal);
			// The amount is held in hundredths, so a stored 12345 shows as 123.45.
			ReportLineItemDecimal amountItem = new ReportLineItemDecimal(amount/100.0, 2, 11, Alignement.right, Style.normal);
			items.add(periodItem);
			items.add(countItem);
			items.add(amountItem);
		}
	}
}
