/*
 * Summarises one device label's receipts by operator, over a date range or over receipts with no z
 * row. openCursor returns each operator label with its gross amount and discount. processCursor
 * wraps each row in an OperateriReportLine and sums both values into total. buildHeaderLines
 * supplies only a dashed separator, and no footer is defined here. Each line is 32 characters
 * wide: the label takes 19 and the net amount 13.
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

public class OperateriReport extends ReportSql {

	/**
	 * The field is static, so all instances share the value set by the most recent constructor
	 * call. OperateriReportLine reads it, so a report must exist before any line is built.
	 */
	static String plusMinusSign;
	
	public OperateriReport(String title, Context context,
			DaoSession session, Npu npu, long datumOd, long datumDo) {
		super(title, context, session, npu, datumOd, datumDo);
		
		plusMinusSign = context.getString(R.string.plus_minus);
	}

	/**
	 * processCursor fills this with running sums of amount and discount.
	 */
	OperateriReportLine total;
	
	@Override
	protected List<ReportLineBase> buildHeaderLines(boolean pdvJeUSustavu) {
		List<ReportLineBase> ret = new LinkedList<ReportLineBase>();
		
		ret.add(new ReportLineCrta('-'));
		
		 
		return ret;
	}


	@Override
	Cursor openCursor() {
		// iznos is round(kolicina*list_cijena/100.0) per item. iznosPopusta stacks the item and
		// receipt percentages, so 10 and 20 take 28% of cijena minus povratna_naknada, plus the
		// gap between list and sale price. Rows are grouped on the first column, the operator
		// label, so receipts without a matching operator merge into one null-labelled group.
		return session.getDatabase().rawQuery("select operateri.oznaka, "+ 
				"sum(round(racuni_stavke.kolicina*racuni_stavke.list_cijena/100.0)) iznos,"+
				" sum(round(racuni_stavke.kolicina*(racuni_stavke.list_cijena-racuni_stavke.cijena)/100.0 "+
				"+ racuni_stavke.kolicina * (racuni_stavke.cijena-racuni_stavke.povratna_naknada) "+
				"*(1-(1-racuni_stavke.popust_posto/100.0)*(1-racuni.popust_posto/100.0))/100.0)) iznosPopusta "+
				"from \r\n"+
				"((racuni join racuni_stavke on racuni._id = racuni_stavke.id_racuni) left join operateri on racuni.id_operateri = operateri._id) "+
				"left join z on racuni.id_Z = z._id "+
				"where racuni.oznaka_npu_string =  '"+String.valueOf(npu.getOznaka()).replace("'", "''") + "' and " + (unbounded ? " z._id is null " : " racuni.datum_vrijeme between ? and ? ")+
				"group by 1 "+
				"order by operateri.oznaka"
				, kriterij);
	}

	@Override
	public void processCursor(Cursor c) {
		total = new OperateriReportLine("",0,0);

		while(c.moveToNext()){
			OperateriReportLine orl = new OperateriReportLine(c.getString(0),c.getLong(1),c.getLong(2));
			
			total.amount += orl.amount;
			total.discount += orl.discount;
			
			dataLines.add(orl);
		}
		
	}

	public static class OperateriReportLine extends ReportDataLine{
		
		public long amount;
		public long discount;
		
		public OperateriReportLine(String oznaka, long iznos, long popust){
			ReportLineItem rli;
			
			amount = iznos;
			discount = popust;
			
			rli = new ReportLineItem(oznaka, 19, Alignement.left, Style.normal);
			items.add(rli);

			// The main column shows the net amount: 3000 gross with a 250 discount shows 27.50.
			double d1 = iznos - popust;
			d1 /= 100; 
			ReportLineItemDecimal rlid = new ReportLineItemDecimal(d1, 2, 13, Alignement.right, Style.normal);
			items.add(rlid);
			
			// A nonzero discount adds the sign label plus the negated discount filling the rest of
			// the 32 characters, for example -2.50.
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
