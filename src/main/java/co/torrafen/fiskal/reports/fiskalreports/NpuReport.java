/*
 * Builds a summary per device and payment method across all devices, over a date range or over
 * receipts with no z row, and can also render it as compact plain text. openCursor yields one row
 * per device and payment method pair. processCursor wraps each row in an NpuReportLine, using the
 * device label from preferences when the row has none, and accumulates total. The header and
 * footer use columns of 11 + 11 + 10 = 32 characters. buildText walks the same dataLines, so
 * processCursor must run before it.
 */
package co.torrafen.fiskal.reports.fiskalreports;

import android.content.Context;
import android.database.Cursor;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.reports.ReportDataLine;
import co.torrafen.fiskal.reports.ReportLineBase;
import co.torrafen.fiskal.reports.ReportLineCrta;
import co.torrafen.fiskal.reports.ReportLineItem;
import co.torrafen.fiskal.reports.ReportLineItem.Alignement;
import co.torrafen.fiskal.reports.ReportLineItem.Style;
import co.torrafen.fiskal.reports.ReportLineItemDecimal;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class NpuReport extends ReportSql {

	public NpuReport(String title, Context context,
			DaoSession session, long datumOd, long datumDo) {
		// No device is passed because the query here does not filter on a device label.
		super(title, context, session, null, datumOd, datumDo);
	}

	/**
	 * Assigned in processCursor and read by buildFooterLines; only its amount and discount are
	 * used.
	 */
	NpuReportLine total;
	
	@Override
	protected List<ReportLineBase> buildHeaderLines(boolean pdvJeUSustavu) {
		
		List<ReportLineBase> ret = new LinkedList<ReportLineBase>();;
		ReportLineItem ix; 
		ReportLineItem iy; 
		ReportLineItem iz; 

		int s1 = 11;
		int s2 = 10;
		ix = new ReportLineItem(resources.getString(R.string.NpuReport_npu), s1, Alignement.left, Style.normal);
		iy = new ReportLineItem(resources.getString(R.string.NpuReport_nacin_placanja), s1, Alignement.left, Style.normal);
		iz = new ReportLineItem(resources.getString(R.string.report_iznos), s2, Alignement.right, Style.normal);
		ret.add(new ReportDataLine(ix,iy,iz));
		ret.add(new ReportLineCrta('-'));
		
		return ret;
	}


	@Override
	Cursor openCursor() {
		// Grouping by npu._id first keeps each device's rows together, which buildText relies on
		// to print each device header once. As in the other reports, the discount is not taken
		// on povratna_naknada.
		return session.getDatabase().rawQuery("select nacini_placanja.oznaka " +
				",sum(round (racuni_stavke.kolicina*racuni_stavke.list_cijena/100.0)) iznos " +
				",sum(racuni_stavke.popust_posto+racuni.popust_posto) imaPopust " +
				",sum(round(racuni_stavke.kolicina*(racuni_stavke.list_cijena-racuni_stavke.cijena)/100.0 " +
				"+ racuni_stavke.kolicina*(racuni_stavke.cijena-racuni_stavke.povratna_naknada)" +
				"*(1-(1-racuni_stavke.popust_posto/100.0)*(1-racuni.popust_posto/100.0))/100.0)) iznosPopusta " +
				",npu.oznaka_npu " +
				"	from " +
				"	(((racuni join racuni_stavke on racuni._id = racuni_stavke.id_racuni) " +
				" 	left join npu on (racuni.oznaka_npu = npu._id)) " +
				"	left join nacini_placanja on racuni.ID_NACINI_PLACANJA=nacini_placanja._id) " +
				"   left join z on (racuni.id_Z = z._id) " +
				"where "+ (unbounded ? " z._id is null " : " racuni.datum_vrijeme between ? and ? ")+
				"group by npu._id, nacini_placanja._id " +
				"order by npu._id, nacini_placanja.oznaka "
				, kriterij);
				
		}

	@Override
	public void processCursor(Cursor c) {
		
		// Resets the running totals each time a cursor is processed.
		total = new NpuReportLine("","",0,0);
		
		String sysNpu = preferences.getOznakaNpu(); 
		
		while(c.moveToNext()){
			// Column 4 is the device label, null when the receipt has no matching npu row; such rows
			// are labelled with the device label from preferences.
			NpuReportLine nplRl = new NpuReportLine(c.getString(0),c.getString(4)==null ? sysNpu : c.getString(4),c.getLong(1),c.getLong(3));

			// Gross amount and discount are summed separately, and the footer subtracts them once.
			total.amount += nplRl.amount;
			total.discount += nplRl.discount;
			
			dataLines.add(nplRl);
		}
	}

	@Override
	protected List<ReportLineBase> buildFooterLines(long currentTime) {
		List<ReportLineBase> ret = new LinkedList<ReportLineBase>();
		String ukupno = resources.getString(R.string.report_ukupno);
		int s  = 11;
		int s2 = 10;
		ReportLineItem t = new ReportLineItem(ukupno, s, Alignement.left, Style.bold);
		ReportLineItem p = new ReportLineItem("", s, Alignement.left, Style.bold);
		// The net total is printed: 3000 gross with a 250 discount shows 27.50 in the 10-character
		// column. The empty bold item keeps the amount under the third column.
		double d = total.amount - total.discount;
		d /= 100;
		ReportLineItemDecimal dec = new ReportLineItemDecimal(d, 2, s2, Alignement.right, Style.bold);
		ret.add(new ReportLineCrta('='));
		ret.add(new ReportDataLine(t,p,dec));

		return ret;
	}

	
	public static class NpuReportLine extends ReportDataLine{
		
		public long amount;
		public long discount;
		public String paymentMethod;
		public String npuId;
		
		public NpuReportLine(String pm, String npuId, long amount, long discount){
			this.paymentMethod = pm;
			this.npuId = npuId;
			this.amount =amount;
			this.discount = discount;
			
			ReportLineItem rli;
			int s1 = 11;
			int s2 = 10;

			rli = new ReportLineItem(npuId, s1, Alignement.left, Style.normal);
			items.add(rli);
			
			rli = new ReportLineItem(pm, s1, Alignement.left, Style.normal);
			items.add(rli);

			// The main column here is already net of discount, so amount 3000 with discount 250
			// shows 27.50.
			double d1 = amount - discount;
			d1 /= 100; 
			ReportLineItemDecimal rlid = new ReportLineItemDecimal(d1, 2, s2, Alignement.right, Style.normal);
			items.add(rlid);
			
			// A nonzero discount adds its negated value right-aligned across the whole 11 + 11 +
			// 10 = 32 characters, for example -2.50, with no sign label.
			if (discount != 0){
				d1 = -discount; 
				d1 /= 100; 
				rlid = new ReportLineItemDecimal(d1, 2, 32, Alignement.right, Style.normal);
				items.add(rlid);
	
			}
		}
		
	 }

	/**
	 * Renders dataLines as plain text. It starts with a line holding the localized total label and
	 * the net total. Next comes a '#label' line for each device run, followed by one line per
	 * payment method with the first five characters of its label and its net amount. The text ends
	 * with the current date and time in the country's locale. Amounts are converted to float and
	 * formatted with exactly two decimals.
	 */
	public String buildText(FiskalPreferences preferences){

		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		
		DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale());
		
		StringBuilder sb = new StringBuilder();

		String prevNpu = null;
		
		float total = 0;
		
		for (ReportLineBase readLn : dataLines){
			NpuReportLine ln = (NpuReportLine) readLn; 
		
			String pm = ln.paymentMethod;
			float amount = ln.amount / 100f;
			float discount = ln.discount / 100f;
			
			String npuId = ln.npuId == null ? preferences.getOznakaNpu() : ln.npuId;   
			
			int discountSign;
			
			if (ln.discount < 0){
				discountSign = -1;
			}else if (ln.discount == 0){
				discountSign = 0;
			}else{
				discountSign = 1;
			}
			
			amount = amount - discount;
			total += amount;
			
			// prevNpu starts null and equalsIgnoreCase(null) is false, so the first line always
			// gets a header. Later headers appear only when the label changes, ignoring case. This
			// depends on the query's ordering keeping each device's rows together.
			if (!npuId.equalsIgnoreCase(prevNpu)){
				sb.append("#").append(npuId).append('\n');
				prevNpu = npuId;
			}

			// Math.min keeps substring in range for labels shorter than five characters; "Card"
			// stays "Card", "Transfer" becomes "Trans".
			sb.append(pm.substring(0, Math.min(5, pm.length()))).append(" ").append(nf.format(amount)).append('\n');

		}
		
		sb.append(df.format(new Date()));
		// The three inserts at index 0 run in reverse, so the text begins with the label, then the
		// total, then a newline. The total is known only after the loop.
		sb.insert(0, '\n');
		sb.insert(0, nf.format(total));
		sb.insert(0, resources.getString(R.string.report_ukupno));

		return sb.toString();
	}

}
