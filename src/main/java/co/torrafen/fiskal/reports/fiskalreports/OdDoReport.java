/*
 * Describes which receipts one device label covers: the requested date range when bounded, and the
 * first and last receipt marks with their timestamps. openCursor returns a single row of minimum
 * and maximum values. processCursor turns it into up to three text lines in dataLines.
 * buildHeaderLines prints the device label as a heading.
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
import co.torrafen.fiskal.reports.ReportLineItem;
import co.torrafen.fiskal.reports.ReportLineItem.Alignement;
import co.torrafen.fiskal.reports.ReportLineItem.Style;

import java.text.DateFormat;
import java.util.LinkedList;
import java.util.List;

public class OdDoReport extends ReportSql{

	public OdDoReport(String title, Context context,
			DaoSession session, Npu npu, long datumOd, long datumDo) {
		super(title, context, session, npu, datumOd, datumDo);
	}

	@Override
	Cursor openCursor() {
		// Without a group by, these aggregates always yield exactly one row, even when no receipt
		// matches. Single quotes in the device label are doubled. When unbounded, only receipts
		// with no z row are counted; otherwise kriterij binds the two placeholders.
		return session.getDatabase().rawQuery("select " +
				"min(datum_vrijeme), " +
				"max(datum_vrijeme), " +
				"min(z.za_datum), " +
				"max(z.za_datum), " +
				"min(oznaka_racuna), " +
				"max(oznaka_racuna) " +
				"from racuni " +
				"left join z on racuni.id_z = z._id " +
				"where oznaka_npu_string = '" + String.valueOf(npu.getOznaka()).replace("'", "''") + "' and " + 
				(unbounded ? " z._id is null " : " racuni.datum_vrijeme between ? and ? "), 
				kriterij);
	}

	
	@Override
	public void processCursor(Cursor c) {
		
		DateFormat dfr = FiskalApplicationBase.mCountry.getDateFormat();
		DateFormat dfr1 = FiskalApplicationBase.mCountry.getDateFormat();
		
		if (c.moveToFirst()){
			
			// The range line is added only for a bounded report; an unbounded one filters on z
			// rows, not on dates.
			if (!unbounded){			
				ReportLineItem ii = new ReportLineItem(dfr1.format(fromDate) + "-" + dfr1.format(toDate), 32, Alignement.left, ReportLineItem.Style.normal);
				dataLines.add(new ReportDataLine(ii));
			}
			
			long datumVrOd = c.getLong(0);
			long datumVrDo = c.getLong(1);
			
			String oznakaOd = c.getString(4);
			String oznakaDo = c.getString(5);
		
			// The aggregate row exists even for an empty match, so this test on the earliest
			// timestamp is what decides whether the two receipt lines are added.
			if (datumVrOd > 0){
				
				String rizb = resources.getString(R.string.OdDoReport_od_racuna) + " " + oznakaOd + ", " +  dfr.format(datumVrOd);
				// The width is set to the text's own length, so the item is sized to its content
				// rather than to a fixed column.
				int s1 = rizb.length();
				ReportLineItem ii = new ReportLineItem(rizb, s1, Alignement.left, Style.normal);
				
				rizb = resources.getString(R.string.OdDoReport_do_racuna)+ " " + oznakaDo + ", " +  dfr.format(datumVrDo);
				s1 = rizb.length();
				ReportLineItem ii2 = new ReportLineItem(rizb, s1, Alignement.left, Style.normal);
				dataLines.add(new ReportDataLine(ii));
				dataLines.add(new ReportDataLine(ii2));
			}
					
		}
	}

	@Override
	public List<ReportLineBase> buildHeaderLines(boolean pdvJeUSustavu) {
		List<ReportLineBase> ret = new LinkedList<ReportLineBase>();;
		ReportLineItem ix; 

		ix = new ReportLineItem(resources.getString(R.string.OdDoReport_npu_prefix) + " " + npu.getOznaka(), Alignement.left, Style.h1);
		ret.add(new ReportDataLine(ix));
		
		return ret;		

	}

	@Override
	// nema footera
	public List<ReportLineBase> buildFooterLines(long currentTime) {
		return null;
	}

}
