/*
 * Builds a payment-method summary for one device label, over a date range or over receipts with no
 * matching z row. openCursor returns one row per payment method label with a gross amount and a
 * discount. processCursor turns each row into a NaciniPlacanjaReportLine, adds it to dataLines and
 * sums both values into total. buildFooterLines then prints total.amount minus total.discount.
 * Money values are integers that the display code divides by 100 and prints with two decimals, on
 * a 32-character line made of 19 plus 13 columns.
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

public class NaciniPlacanjaReport extends ReportSql {

	/**
	 * The field is static, so every instance and every line share the value set by the most recent
	 * constructor call. NaciniPlacanjaReportLine reads it, so a report must be constructed before
	 * any line is built.
	 */
	static String plusMinusSign;
	
	public NaciniPlacanjaReport(String title, Context context,
			DaoSession session, Npu npu, long datumOd, long datumDo) {
		super(title, context, session, npu, datumOd, datumDo);
		
		plusMinusSign = context.getString(R.string.plus_minus);
	}

	/**
	 * Only processCursor assigns this and buildFooterLines dereferences it, so the cursor must be
	 * processed before the footer is built.
	 */
	NaciniPlacanjaReportLine total;
	
	@Override
	protected List<ReportLineBase> buildHeaderLines(boolean pdvJeUSustavu) {
		
		List<ReportLineBase> ret = new LinkedList<ReportLineBase>();
		ReportLineItem ix; 
		ReportLineItem iy; 

		ix = new ReportLineItem(resources.getString(R.string.NaciniPlacanjaReport_nacin_placanja), 19, Alignement.left, Style.normal);
		iy = new ReportLineItem(resources.getString(R.string.report_iznos), 13, Alignement.right, Style.normal);
		ret.add(new ReportDataLine(ix,iy));
		ret.add(new ReportLineCrta('-'));
		
		return ret;
	}


	@Override
	Cursor openCursor() {
		
		// iznos is round(kolicina*list_cijena/100.0) summed per item. iznosPopusta adds the gap
		// between list and sale price, plus the item and receipt percentages applied to cijena
		// minus povratna_naknada. The two percentages stack multiplicatively: 10 and 20 give
		// 1-(0.9*0.8) = 0.28, not 0.30. The device label goes into the literal with single quotes
		// doubled. When unbounded, only receipts without a z row count; otherwise kriterij binds
		// the two placeholders. Group by 1 puts every receipt without a matching payment method
		// into one null-labelled group.
		return session.getDatabase().rawQuery("select nacini_placanja.oznaka, " +
				"sum(round (racuni_stavke.kolicina*racuni_stavke.list_cijena/100.0)) iznos, " +
				"sum(round(racuni_stavke.kolicina*(racuni_stavke.list_cijena-racuni_stavke.cijena)/100.0 " +
				"+ racuni_stavke.kolicina * (racuni_stavke.cijena-racuni_stavke.povratna_naknada) " +
				"*(1-(1-racuni_stavke.popust_posto/100.0)*(1-racuni.popust_posto/100.0))/100.0)) iznosPopusta " +
				"	from " +
				"	((racuni join racuni_stavke on racuni._id = racuni_stavke.id_racuni) " +
				"left join nacini_placanja on racuni.ID_NACINI_PLACANJA=nacini_placanja._id) " +
				"   left join z on (racuni.id_Z = z._id) " +
				"where racuni.oznaka_npu_string =  '" + String.valueOf(npu.getOznaka()).replace("'", "''") + "' and " + (unbounded ? " z._id is null " : " racuni.datum_vrijeme between ? and ? ")+
				"	group by 1 " +
				" order by nacini_placanja.oznaka ", kriterij);
	}

	@Override
	public void processCursor(Cursor c) {
		
		total = new NaciniPlacanjaReportLine("",0,0);

		while(c.moveToNext()){
			
			NaciniPlacanjaReportLine nplRl = new NaciniPlacanjaReportLine(c.getString(0),c.getLong(1),c.getLong(2));

			total.amount += nplRl.amount;
			total.discount += nplRl.discount;
			
			dataLines.add(nplRl);
		}
	}

	@Override
	protected List<ReportLineBase> buildFooterLines(long currentTime) {
		List<ReportLineBase> ret = new LinkedList<ReportLineBase>();
	
		String ukupno = resources.getString(R.string.report_ukupno);
		int s = 19;
		ReportLineItem t = new ReportLineItem(ukupno, s, Alignement.left, Style.bold);
		// Net total: an amount of 3000 with a discount of 250 gives 2750, which prints as 27.50.
		double d = total.amount - total.discount;
		d /= 100;
		ReportLineItemDecimal dec = new ReportLineItemDecimal(d, 2, 13, Alignement.right, Style.bold);
		ret.add(new ReportLineCrta('='));
		ret.add(new ReportDataLine(t,dec));
		ret.add(new ReportLineCrta(' '));
		
		return ret;
	}
	
	public static class NaciniPlacanjaReportLine extends ReportDataLine{
		
		public long amount;
		public long discount;
		
		public NaciniPlacanjaReportLine(String oznaka, long iznos, long popust){
			ReportLineItem rli;
			this.amount = iznos;
			this.discount = popust;
			
			rli = new ReportLineItem(oznaka, 19, Alignement.left, Style.normal);
			items.add(rli);

			double d1 = iznos;
			d1 /= 100; 
			ReportLineItemDecimal rlid = new ReportLineItemDecimal(d1, 2, 13, Alignement.right, Style.normal);
			items.add(rlid);
			
			// Only a nonzero discount adds the sign label at its own width, plus the negated
			// discount right-aligned in the remaining 32 minus label-length characters, so 250
			// shows as -2.50. The main column above shows the gross amount.
			if (popust != 0){
				rli = new ReportLineItem(plusMinusSign, plusMinusSign.length(), Alignement.left, Style.normal);
				items.add(rli);

				d1 = -popust; 
				d1 /= 100; 
				rlid = new ReportLineItemDecimal(d1, 2, 32-(plusMinusSign.length()), Alignement.right, Style.normal);
				items.add(rlid);
	
			}
		}
	}
}
