/*
 * Lists rows from the order tables, grouped per operator and table, with item counts and amounts,
 * and totals both. openCursor reads the order tables with no date or device filter and no bound
 * arguments. processCursor builds one OtvoreniStoloviReportLine per row and adds to
 * total.itemCount and total.amount. The header and each line share column widths of 16, 3, 4 and
 * 9, which total 32 characters.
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
import co.torrafen.fiskal.reports.ReportLineItem.Alignement;
import co.torrafen.fiskal.reports.ReportLineItem.Style;
import co.torrafen.fiskal.reports.ReportLineItemDecimal;

import java.util.LinkedList;
import java.util.List;

public class OtvoreniStoloviReport extends ReportSql {

	public OtvoreniStoloviReport(String title, Context context,
			DaoSession session, long datumOd, long datumDo) {
		// No device is passed, and this report's query does not use the given date bounds.
		super(title, context, session, null, datumOd, datumDo);
	}

	OtvoreniStoloviReportLine total;
	
	@Override
	protected List<ReportLineBase> buildHeaderLines(boolean pdvJeUSustavu) {
		
		List<ReportLineBase> ret = new LinkedList<ReportLineBase>();;
		ReportLineItem ix; 
		ReportLineItem iy; 
		ReportLineItem iz; 
		ReportLineItem iu; 

		int s1 = 16;
		int s2 = 3;
		int s3 = 4;
		int s4 = 9;
		ix = new ReportLineItem(resources.getString(R.string.OtvoreniStoloviReport_operater), s1, Alignement.left, Style.normal);
		iy = new ReportLineItem("#", s2, Alignement.center, Style.normal);
		iz = new ReportLineItem(resources.getString(R.string.OtvoreniStoloviReport_broj_stavki), s3, Alignement.center, Style.normal);
		iu = new ReportLineItem(resources.getString(R.string.report_iznos), s4, Alignement.right, Style.normal);
		ret.add(new ReportDataLine(ix, iy, iz, iu));
		ret.add(new ReportLineCrta('-'));
		
		return ret;
	}


	@Override
	Cursor openCursor() {
		// Rows group on an _id built from the operator id and the table number, so each operator
		// and table pair forms one row. The inner join on operateri leaves out orders whose
		// operator row is missing. Each amount is
		// round(kolicina*cijena*(1-item%)*(1-header%)/100.0). For example, quantity 300, price
		// 1000, a 10% item discount and no header discount give 2700, printed as 27.00.
		return session.getDatabase().rawQuery("select " +
				"narudzbe_hdr.id_operateri || '-' || narudzbe_hdr.broj_stola as _id, " +
				"narudzbe_hdr.id_operateri, " +
				"operateri.oznaka, " +
				"narudzbe_hdr.broj_stola, " +
				"count(narudzbe._id), " +
				"sum(round(kolicina*cijena*(1-narudzbe.popust_posto/100.0)*(1-narudzbe_hdr.popust_posto/100.0)/100.0)) " +
				"from " +
				"(narudzbe join operateri on (narudzbe.id_operateri=operateri._id)) join narudzbe_hdr on (narudzbe.id_narudzbe_hdr=narudzbe_hdr._id) " +
				"group by 1,2,3 " +
				"order by narudzbe_hdr.broj_stola"
				, null);
	}
	
	
	@Override
	public void processCursor(Cursor c) {
		total = new OtvoreniStoloviReportLine("",0,0,0);
		
		while(c.moveToNext()){
			// Columns 0 and 1 serve only the grouping. The line takes the operator label, the
			// table number, the count of order rows and the amount.
			OtvoreniStoloviReportLine rl = new OtvoreniStoloviReportLine(c.getString(2),c.getLong(3),c.getLong(4),c.getLong(5));  
			total.itemCount += rl.itemCount;
			total.amount += rl.amount;
			dataLines.add(rl);
	
		}
		
	}
	
	public static class OtvoreniStoloviReportLine extends ReportDataLine{
		
		public long itemCount;
		public long amount;
		
		public OtvoreniStoloviReportLine(String operater, long tableNumber, long itemCount, long amount){
			this.itemCount =itemCount;
			this.amount = amount;
			
			ReportLineItem rli;
			int s1 = 16;
			int s2 = 3;
			int s3 = 4;
			int s4 = 9;

			
			rli = new ReportLineItem(operater, s1, Alignement.left, Style.normal);
			items.add(rli);

			// The table number and the item count print as plain integers, centred in 3 and 4
			// characters.
			rli = new ReportLineItem(String.valueOf(tableNumber),s2, Alignement.center, Style.normal);
			items.add(rli);

			rli = new ReportLineItem(String.valueOf(itemCount),s3, Alignement.center, Style.normal);
			items.add(rli);
			
			double d1 = amount;
			d1 /= 100; 
			ReportLineItemDecimal rlid = new ReportLineItemDecimal(d1, 2, s4, Alignement.right, Style.normal);
			items.add(rlid);
		}
		
		 
	}
}
