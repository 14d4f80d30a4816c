package co.torrafen.fiskal.reports.fiskalreports;

import android.content.res.Resources;
import android.text.TextUtils;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Moneta;
import co.torrafen.fiskal.dao.NaciniPlacanja;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.dao.RacuniPdv;
import co.torrafen.fiskal.dao.RacuniPnp;
import co.torrafen.fiskal.dao.RacuniPorezi;
import co.torrafen.fiskal.dao.RacuniStavke;
import co.torrafen.fiskal.db.RacuniPoreziBase;
import co.torrafen.fiskal.fiskalizacija.hr.FiskalCertificateHr;
import co.torrafen.fiskal.fiskalizacija.si.FiskalCertificateSi;
import co.torrafen.fiskal.reports.ReportDataLine;
import co.torrafen.fiskal.reports.ReportLineBase;
import co.torrafen.fiskal.reports.ReportLineCrta;
import co.torrafen.fiskal.reports.ReportLineItem;
import co.torrafen.fiskal.reports.ReportLineItemDecimal;
import co.torrafen.fiskal.reports.ReportLineQR;
import co.torrafen.fiskal.ui.activity.NarudzbaActivity;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.versions.Flavours;

import com.google.gson.Gson;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RacunReport extends ReportBase {
	private Racuni racun;
	private final Date date;
	private NumberFormat numberFormat;
	private boolean businessPartner;
	
	public RacunReport(Resources resources, FiskalPreferences fiskalPreferences, Racuni racun) {
		super(resources, fiskalPreferences, (racun.getNpu() == null ? resources.getString(R.string.RacunReport_format_racun_naslov) : racun.getNpu().getTitle()) + " "+racun.getInvoiceNumber());
	
		this.racun = racun;
		// A receipt never reprinted (0 copies issued) keeps its issue date; any copy is
		// stamped with the current time instead.
		this.date = racun.getIzdanihKopija() == 0 ? racun.getIssueDate() : Calendar.getInstance().getTime();
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setGroupingUsed(true);
		// Only a receipt with getPdvJeUsustavu() true and a partner whose status is not Privatni counts as
		// a business-partner receipt. That flag moves the totals block and switches item prices to
		// net amounts.
		businessPartner = racun.getPdvJeUsustavu() && racun.getPartner() != null && racun.getPartner().getStatus() != Common.PartnerStatus.Privatni.ordinal();
	}

	private List<ReportLineBase> buildMonetaLines() {
		List<ReportLineBase> lines = new LinkedList<>();
		Moneta monetaTransakcija = racun.getMoneta();

		lines.add(new ReportLineCrta(' '));
		lines.add(new ReportDataLine(new ReportLineItem("MONETA TRANSAKCIJA", ReportLineItem.Alignement.left, ReportLineItem.Style.bold)));
		lines.add(new ReportDataLine(new ReportLineItem(monetaTransakcija.getIssuerName(), ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
		lines.add(new ReportDataLine(new ReportLineItem(SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale()).format(monetaTransakcija.getLastAccess()), ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
		lines.add(new ReportLineCrta('-'));
		lines.add(new ReportDataLine(new ReportLineItem("MPN: "+monetaTransakcija.getMpn(), ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
		lines.add(new ReportDataLine(new ReportLineItem("VCN: "+monetaTransakcija.getVcn(), ReportLineItem.Alignement.left, ReportLineItem.Style.normal), new ReportLineItem("CN: " + monetaTransakcija.getCardType(), ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
		lines.add(new ReportLineCrta('-'));
		lines.add(new ReportDataLine(new ReportLineItem("TID: "+monetaTransakcija.getTid(), ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
		lines.add(new ReportDataLine(new ReportLineItem("ACQ: "+monetaTransakcija.getAcquirerName(), ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
		lines.add(new ReportDataLine(new ReportLineItem("REF: "+monetaTransakcija.getReference(), ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
		lines.add(new ReportDataLine(new ReportLineItem("ZNESEK: "+monetaTransakcija.getAmount(), ReportLineItem.Alignement.left, ReportLineItem.Style.bold)));
		lines.add(new ReportDataLine(new ReportLineItem("STATUS: "+monetaTransakcija.getStatus(), ReportLineItem.Alignement.left, ReportLineItem.Style.bold)));

		return lines;
	}

	private List<ReportLineBase> buildKupacLines() {
		List<ReportLineBase> lines = new LinkedList<>();

		// With no partner the buyer block is left out entirely, and the due-date lines go with it.
		if(racun.getPartner() == null) return lines;

		lines.add(new ReportDataLine(new ReportLineItem(resources.getString(R.string.RacunReport_kupac), ReportLineItem.Alignement.left, ReportLineItem.Style.bold)));
		lines.add(new ReportDataLine(new ReportLineItem(racun.getPartner().getName().trim(), racun.getPartner().getName().trim().length(), ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
		if(!TextUtils.isEmpty(racun.getPartner().getAddress())) lines.add(new ReportDataLine(new ReportLineItem(racun.getPartner().getAddress().trim(), racun.getPartner().getAddress().trim().length(), ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
		// Private partners get no VAT id line. For the other statuses the id is formatted per
		// country, and the second flag marks a partner registered for VAT.
		if(racun.getPartner().getStatus() != Common.PartnerStatus.Privatni.ordinal()) {
			String oibKupca = FiskalApplicationBase.mCountry.formatWithPrefix(racun.getPartner().getOib(), racun.getPartner().getStatus() == Common.PartnerStatus.UsustavuPDV.ordinal());
			lines.add(new ReportDataLine(new ReportLineItem(resources.getString(R.string.RacunReport_oib)+" "+oibKupca, ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
		}

		// The due date and payment reference are printed only for the transactional payment type.
		// Nothing is printed here when no payment method is loaded.
		if(racun.getNaciniPlacanja() != null && racun.getNaciniPlacanja().getOznakaf().equalsIgnoreCase(Common.NACINP_TIP_TRANSAKCIJSKI)) {
			Calendar valuta = Calendar.getInstance();
			valuta.setTime(racun.getIssueDate());
			// getOdgodaPlacanja() gives the number of days until payment. A value
			// of 15 on an invoice issued on the 1st prints the 16th as the due date.
			valuta.add(Calendar.DAY_OF_MONTH, (int) racun.getOdgodaPlacanja());
			lines.add(new ReportDataLine(new ReportLineItem(resources.getString(R.string.RacunReport_valuta_placanja)+": "+SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale()).format(valuta.getTime()), ReportLineItem.Alignement.left, ReportLineItem.Style.bold)));
			lines.add(new ReportDataLine(new ReportLineItem(resources.getString(R.string.RacunReport_poziv_na_broj)+": "+racun.getReceiptId(), ReportLineItem.Alignement.left, ReportLineItem.Style.bold)));
		}

		return lines;
	}

	private Collection<? extends ReportLineBase> buildWsPayLines(){
		List<ReportLineBase> lines = new LinkedList<>();

		Gson gson = new Gson();

		// getPaymentJson() holds the card-payment response and is parsed on every build. A null
		// result from the parse would fail on the first field access below.
		NarudzbaActivity.WsPayResponse wsPayResponse = gson.fromJson(racun.getPaymentJson(), NarudzbaActivity.WsPayResponse.class);

		lines.add(new ReportLineCrta(' '));
		lines.add(new ReportDataLine(new ReportLineItem("WWW.WSPAY.INFO", ReportLineItem.Alignement.center, ReportLineItem.Style.h2)));
		lines.add(new ReportDataLine(new ReportLineItem("TERMINAL:", 16, ReportLineItem.Alignement.left, ReportLineItem.Style.normal), new ReportLineItem(wsPayResponse.tid, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));
		lines.add(new ReportDataLine(new ReportLineItem("TRGOVAC:", 16, ReportLineItem.Alignement.left, ReportLineItem.Style.normal), new ReportLineItem(wsPayResponse.mid, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));
		lines.add(new ReportDataLine(new ReportLineItem(wsPayResponse.cardType, ReportLineItem.Alignement.left, ReportLineItem.Style.bold)));
		lines.add(new ReportDataLine(new ReportLineItem(wsPayResponse.maskedPan, ReportLineItem.Alignement.left, ReportLineItem.Style.bold)));
		lines.add(new ReportDataLine(new ReportLineItem("PRODAJA", ReportLineItem.Alignement.left, ReportLineItem.Style.bold)));
		lines.add(new ReportDataLine(new ReportLineItem("BROJ RA\u010cUNA:"+(wsPayResponse.shoppingCartId), ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));

		try{
			// The value is split at a dot followed by whitespace, so "01.02.2020. 10:15:00" gives
			// a date part and a time part.
			String[] parts = TextUtils.split(wsPayResponse.datetime, "\\.\\s+");

			lines.add(new ReportDataLine(new ReportLineItem("DATUM:", 6, ReportLineItem.Alignement.left, ReportLineItem.Style.normal), new ReportLineItem(parts[0], ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));
			lines.add(new ReportDataLine(new ReportLineItem("VRIJEME:", 8, ReportLineItem.Alignement.left, ReportLineItem.Style.normal), new ReportLineItem(parts[1], ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));
		}
		catch(Exception ex){
			lines.add(new ReportDataLine(new ReportLineItem("DATUM I VRIJEME:"+wsPayResponse.datetime, ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
		}

		lines.add(new ReportDataLine(new ReportLineItem("STAN:", 5, ReportLineItem.Alignement.left, ReportLineItem.Style.normal), new ReportLineItem(wsPayResponse.stan, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));
		lines.add(new ReportDataLine(new ReportLineItem("BROJ ODOBRENJA:", 16, ReportLineItem.Alignement.left, ReportLineItem.Style.normal), new ReportLineItem(wsPayResponse.approvalCode, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));
		lines.add(new ReportDataLine(new ReportLineItem("Iznos:", 16, ReportLineItem.Alignement.left, ReportLineItem.Style.bold), new ReportLineItem(wsPayResponse.totalAmount, ReportLineItem.Alignement.right, ReportLineItem.Style.bold)));

		lines.add(new ReportDataLine(new ReportLineItem("ODOBRENO", ReportLineItem.Alignement.center, ReportLineItem.Style.h2)));
		lines.add(new ReportLineCrta(' '));

		return lines;
	}

	/**
	 * Dodaje u listu tako stvorene linije za ispis poreza.
	 *
	 * @return [0] ukupni iznos poreza, [1] ukupna osnovica
	 */
	private long[] addTaxLines(List<? extends RacuniPoreziBase> porezi, List<ReportDataLine> porezneStavke) {
		// Both totals are in cents. An empty list returns {0, 0} and adds no rows.
		long ukupno = 0, ukupnoOsnovica = 0;

		for(RacuniPoreziBase porezBase : porezi) {
			String nazivPoreza;

			if(porezBase instanceof RacuniPdv) nazivPoreza = resources.getString(R.string.RacunReport_pdv_naziv);
			else if(porezBase instanceof RacuniPnp) nazivPoreza = resources.getString(R.string.RacunReport_pnp_naziv);
			else if(porezBase instanceof RacuniPorezi) nazivPoreza = ((RacuniPorezi) porezBase).getNaziv();
			else nazivPoreza = "";

			// The stored rate is in hundredths of a percent, so 2500 prints as 25.00%.
			String stopa = numberFormat.format(Common.roundToCents(porezBase.getStopa() / 100.0f)) + "%";
			long iznosPoreza = porezBase.getIznos();

			// The column widths 7/6/10/9 must match the header built in buildTaxTable, or the
			// columns will not line up.
			porezneStavke.add(new ReportDataLine(
							  new ReportLineItem(nazivPoreza, 7, ReportLineItem.Alignement.left, ReportLineItem.Style.normal),
							  new ReportLineItem(stopa, 6, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
							  new ReportLineItemDecimal((double) porezBase.getOsnovica() / 100.0, 2, 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
							  new ReportLineItemDecimal((double) iznosPoreza / 100.0, 2, 9, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)
							  ));

			ukupno += iznosPoreza;
			ukupnoOsnovica += porezBase.getOsnovica();
		}

		return new long[]{ukupno, ukupnoOsnovica};
	}

	private List<ReportLineBase> buildTaxTable() {
		List<ReportLineBase> lines = new LinkedList<>();
		
		long ukupno=0;
		
		// The table is skipped when there is no PNP and no other taxes, unless there are VAT rows
		// and getPdvJeUsustavu() is true. VAT is listed only in that case.
		if(racun.getPnp().size() <= 0 && racun.getPorezi().size() <= 0 && (racun.getPdvi().size() <= 0 || !racun.getPdvJeUsustavu())) return lines;
		
		List<ReportDataLine> porezneStavke = new LinkedList<>();

		lines.add(new ReportDataLine(
						  new ReportLineItem(resources.getString(R.string.RacunReport_porez), 7, ReportLineItem.Alignement.left, ReportLineItem.Style.normal),
						  new ReportLineItem(resources.getString(R.string.RacunReport_stopa), 6, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
						  new ReportLineItem(resources.getString(R.string.RacunReport_osnovica), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
						  new ReportLineItem(resources.getString(R.string.RacunReport_iznos_poreza), 9, ReportLineItem.Alignement.right, ReportLineItem.Style.normal
				)));

		lines.add(new ReportLineCrta('-'));

		if(racun.getPdvJeUsustavu()) {
			// Only index 0, the tax amount, feeds the printed total. The base totals that come
			// back are ignored.
			long[] ukupnoUOsnovici = addTaxLines(racun.getPdvi(), porezneStavke);
			ukupno += ukupnoUOsnovici[0];
		}

		// PNP
		long[] ukupnoUOsnovici = addTaxLines(racun.getPnp(), porezneStavke);
		ukupno += ukupnoUOsnovici[0];

		// ostali porezi
		ukupnoUOsnovici = addTaxLines(racun.getPorezi(), porezneStavke);
		ukupno += ukupnoUOsnovici[0];

		lines.addAll(porezneStavke);
		
		// ukupan iznos poreza
		lines.add(new ReportLineCrta('-'));
												   
		lines.add(new ReportDataLine(
									 new ReportLineItem(resources.getString(R.string.RacunReport_ukupno_poreza), 22, ReportLineItem.Alignement.left, ReportLineItem.Style.normal),
									 new ReportLineItemDecimal((double) ukupno / 100.0, 2, 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)
									 )	   );
			
		return lines;
	}
	
	private boolean shouldPrintJir(Racuni racun){
		// The fiscal codes are printed when a ZKI exists, or while the receipt is not fiscalized.
		return racun.getZki() != null || !racun.getFiskaliziran();
	}

	@Override
	protected List<ReportLineBase> buildFooterLines(long time){
		List<ReportLineBase> lines = super.buildFooterLines(time);
		
		if(racun.getNpu() != null && racun.getNpu().getFooterNote()!= null){
			String noteText = racun.getNpu().getFooterNote();
			// Blank lines collapse, because runs of CR/LF count as one separator.
			String[] parts = noteText.split("[\r\n]+");
			int ndx = 0;
			for(String part : parts){
				ReportLineItem item = new ReportLineItem(part.trim(),
						part.trim().length(),
						ReportLineItem.Alignement.center,
						ReportLineItem.Style.normal);
				ReportDataLine dataLine = new ReportDataLine(item);
				// Note lines are inserted at the front in their original order, so they come
				// before the lines the base class builds.
				lines.add(ndx++, dataLine);
			}			
		}
		
		return lines;
	}
	
	@Override
	protected List<ReportLineBase> buildHeaderLines(boolean pdvJeUSustavu) {
		List<ReportLineBase> lines = super
				.buildHeaderLines(pdvJeUSustavu);
		if (racun.getNpu() != null && racun.getNpu().getHeaderNote() != null) {
			String noteText = racun.getNpu().getHeaderNote();
			String[] parts = noteText.split("[\r\n]+");
			for (String part : parts) {
				ReportLineItem item = new ReportLineItem(part.trim(),
						part.trim().length(),
						ReportLineItem.Alignement.center,
						ReportLineItem.Style.normal);
				ReportDataLine dataLine = new ReportDataLine(item);
				// Header note lines are appended after the base header lines.
				lines.add(dataLine);
			}
		}

		return lines;
	}
	
	@Override
	public List<ReportLineBase> createLines() {
		List<ReportLineBase> lines = new LinkedList<>();

		// The totals must be recalculated before any section reads amounts, taxes or discounts.
		racun.recalculateTotals();

		List<ReportLineBase> headerLines = buildHeaderLines(racun.getPdvJeUsustavu());

		if(headerLines != null) lines.addAll(headerLines);

		lines.add(new ReportLineCrta(' '));

		List<ReportLineBase> headerLines2 = buildTitleLines();

		if(headerLines2 != null) lines.addAll(headerLines2);

		List<ReportLineBase> kupacLines = buildKupacLines();

		lines.addAll(kupacLines);

		// StavkeReport fills this map while it builds the items, and buildNoteLines reads it
		// later. That is why the items must be built first.
		HashMap<Long, String> stavkeNotes = new HashMap<>();
		// The layout is chosen by using getFormat_racuna() as an index into FormatRacuna. A value
		// outside that enum throws.
		StavkeReport stavkeReport = new StavkeReport(racun, stavkeNotes, resources, preferences, null, Common.FormatRacuna.values()[racun.getFormat_racuna()]);

		lines.addAll(stavkeReport.createLines());

		lines.add(new ReportLineCrta('-'));

		List<ReportLineBase> rabatLines = buildDiscountLines();
		
		lines.addAll(rabatLines);

		// Private receipts show the total to pay right after the discounts. Business-partner
		// receipts place it next to the tax table instead.
		if(!businessPartner) {
			List<ReportLineBase> totalLines = buildTotalLines();
	
			lines.addAll(totalLines);
			
			lines.add(new ReportLineCrta(' '));
		}

		// For reversed receipts the total comes before the tax table. Otherwise the tax table
		// comes first and the business-partner total follows it.
		if(racun.getReverseCharge()) {
			if(businessPartner) {
				List<ReportLineBase> totalLines = buildTotalLines();

				lines.addAll(totalLines);
			}

			List<ReportLineBase> taxLines = buildTaxTable();
			lines.addAll(taxLines);
		} else {
			List<ReportLineBase> taxLines = buildTaxTable();

			lines.addAll(taxLines);

			if(businessPartner) {
				List<ReportLineBase> totalLines = buildTotalLines();

				lines.addAll(totalLines);
			}
		}
		
		lines.add(new ReportLineCrta(' '));

		List<ReportLineBase> noteLines = buildNoteLines(stavkeNotes);
		
		lines.addAll(noteLines);
		
		List<ReportLineBase> povratnaNaknadaLines = buildDepositLines();
		
		lines.addAll(povratnaNaknadaLines);

		List<ReportLineBase> obracunNoteLines = buildCalculationNote();

		lines.addAll(obracunNoteLines);
		
		List<ReportLineBase> paymnetLines = buildPaymentLines();
		
		lines.addAll(paymnetLines);
		
		List<ReportLineBase> operatorLines = buildOperaterLines();

		lines.addAll(operatorLines);
		
		// The no-VAT note is printed whenever getPdvJeUsustavu() is false. A stored preference text
		// replaces the default resource string.
		if(!racun.getPdvJeUsustavu()) {
			String noVatDescription = preferences.getString(R.string.key_no_vat_description, null);
			String noVatText = noVatDescription != null ? noVatDescription : resources.getString(R.string.RacunReport_receipt_poduzetnik_nije_u_sustavuNew);
	
			lines.add(new ReportDataLine(new ReportLineItem(noVatText, ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
		}		

		List<ReportLineBase> qrLines = buildFiscalQrLines();

		lines.addAll(qrLines);

		if(racun.getMoneta() != null) lines.addAll(buildMonetaLines());

		// A non-null getPaymentJson() means there is a card-payment response to print.
		if(racun.getPaymentJson() != null) lines.addAll(buildWsPayLines());

		List<ReportLineBase> footerLines = buildFooterLines(racun.getIssueDate().getTime());
		
		if(footerLines != null) lines.addAll(footerLines);
			  
		return lines;
	}

	public List<ReportLineBase> buildDiscountLines() {
		List<ReportLineBase> lines = new LinkedList<>();

		// getPopustPosto() is the receipt-wide discount percentage. Values within 1e-6 of zero
		// count as no discount.
		if(Math.abs(racun.getPopustPosto()) > 1e-6) {
			double medjuzbroj;

			// za poslovne partnere osnovica se ispisuje bez iskaza PDV-a
			if(businessPartner) medjuzbroj = (double) racun.getTotalTaxBase() / 100.0;
			// za privatne osobe se ispisuje samo bruto iznos
			else medjuzbroj = (double) racun.getTotalAmount() / 100.0;

			lines.add(new ReportDataLine(
							new ReportLineItem(resources.getString(R.string.RacunReport_medjuzbroj), 22, ReportLineItem.Alignement.left, ReportLineItem.Style.normal),
							new ReportLineItemDecimal(medjuzbroj, 2, 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));

			lines.add(new ReportDataLine(
							new ReportLineItem(resources.getString(R.string.RacunReport_popust_posto), 22, ReportLineItem.Alignement.left, ReportLineItem.Style.normal),
							new ReportLineItem("-" + numberFormat.format(racun.getPopustPosto()) + "%", 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));

			// ispis iznosa apsolutnog rabata

			if(!businessPartner) {
				// The absolute discount is worked out on the subtotal minus the deposit. For
				// example, a subtotal of 100.00 with a 10.00 deposit and a 5% discount gives (100
				// - 10) * 5 / 100 = 4.50.
				final String iznosAps = numberFormat.format(Common.roundToCents(((medjuzbroj - (double) racun.getDepositAmount().longValue() / 100.0) * racun.getPopustPosto()) / 100d));

				lines.add(new ReportDataLine(
					new ReportLineItem(resources.getString(R.string.RacunReport_popust_aps), 22, ReportLineItem.Alignement.left, ReportLineItem.Style.normal),
					new ReportLineItem("-" + iznosAps, 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal))
				);
			}
		}

		return lines;
	}
	
	public List<ReportLineBase> buildPaymentLines() {
		List<ReportLineBase> lines = new LinkedList<>();
		NaciniPlacanja np = racun.getNaciniPlacanja();
		// When no payment method is loaded, a placeholder text plus the raw id is printed instead
		// of its label.
		String text = np != null ? np.getOznaka() : (resources.getString(R.string.RacunReport_nacin_placanja_placeholder) + racun.getNaciniPlacanjaId());
				
		lines.add(new ReportDataLine(
						new ReportLineItem(resources.getString(R.string.RacunReport_vrsta_placanja) + " " + text, ReportLineItem.Alignement.left, ReportLineItem.Style.normal)
		
		));
		
		return lines;				   	
	}
	
	public List<ReportLineBase> buildTitleLines() {
		List<ReportLineBase> lines = new LinkedList<>();

		// The "R-2" marker appears only on business-partner receipts with version 2. Otherwise an
		// empty 3-wide cell is kept.
		String r2Oznaka = businessPartner && racun.getR1r2().intValue() == 2 ? "R-2" : "";

		ReportLineItem titleItem = new ReportLineItem(title, title.length(), ReportLineItem.Alignement.left, ReportLineItem.Style.bold);
		ReportLineItem idItem = new ReportLineItem(r2Oznaka, 3, ReportLineItem.Alignement.right, ReportLineItem.Style.bold);

		// The copy number is added only for countries that show it, and only on reprints.
		if(FiskalApplicationBase.mCountry.tracksCopies() && racun.getIzdanihKopija() > 0) {
			String txt = resources.getString(R.string.RacunReport_kopija)+" "+racun.getIzdanihKopija()+" ";
			ReportLineItem kopijaItem = new ReportLineItem(txt, txt.length(), ReportLineItem.Alignement.left, ReportLineItem.Style.italic);
			lines.add(new ReportDataLine(titleItem, idItem, kopijaItem));
		} else {
			lines.add(new ReportDataLine(titleItem, idItem));
		}

		if(FiskalApplicationBase.mCountry.showStornoReference() && racun.getLinkedRacunId() != null) {
			lines.add(new ReportDataLine(new ReportLineItem(resources.getString(R.string.rpt_storno_racuna) + ":", ReportLineItem.Alignement.left, ReportLineItem.Style.italic)));
			// getLinkedRacunId() being set is trusted to mean getLinkedRacun() can be loaded.
			lines.add(new ReportDataLine(new ReportLineItem(racun.getLinkedRacun().getInvoiceNumber() + ", " + SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT, FiskalApplicationBase.mCountry.getLocale()).format(racun.getLinkedRacun().getIssueDate()), ReportLineItem.Alignement.left, ReportLineItem.Style.italic)));

			if(!TextUtils.isEmpty(racun.getRazlogStorna())) lines.add(new ReportDataLine(new ReportLineItem(resources.getString(R.string.rpt_refund_reason) + ": " + racun.getRazlogStorna(), ReportLineItem.Alignement.left, ReportLineItem.Style.italic)));
		}

		return lines;
	}
	
	public List<ReportLineBase> buildCalculationNote() {
		List<ReportLineBase> obracunLines = new LinkedList<>();

		// This uses the same condition as the "R-2" marker in buildTitleLines.
		if(businessPartner && racun.getR1r2().intValue() == 2)
			obracunLines.add(new ReportDataLine(
							 new ReportLineItem(resources.getString(R.string.RacunReport_obracun_prema_naplacenoj_naknadi),
							 ReportLineItem.Alignement.left, ReportLineItem.Style.normal)
							));
		
		return obracunLines;
	}
	
	public List<ReportLineBase> buildOperaterLines() {
		List<ReportLineBase> lines = new LinkedList<>();
		Operateri o = racun.getOperateri();
		String text = o != null ? o.getName() : (resources.getString(R.string.RacunReport_operater_placeholder) + racun.getOperateriId());
				
		lines.add(new ReportDataLine(
						new ReportLineItem(resources.getString(R.string.RacunReport_operater)+" "+text, ReportLineItem.Alignement.left, ReportLineItem.Style.normal)
						)
			  );
		
		return lines;
	}
	
	public List<ReportLineBase> buildNoteLines(HashMap<Long, String> notes) {
		List<ReportLineBase> lines = new LinkedList<>();
		
		if(racun.getPdvJeUsustavu()){
			for(Long pdvId: notes.keySet()) {
				// Each note line has a "*" cell, matching the "*" placed in the rate column of the
				// affected items.
				ReportLineItem noteItem = new ReportLineItem(notes.get(pdvId), notes.get(pdvId).length(), ReportLineItem.Alignement.left, ReportLineItem.Style.italic);
				noteItem.setWrapped(true);
				lines.add(new ReportDataLine(new ReportLineItem("*", 2, ReportLineItem.Alignement.left, ReportLineItem.Style.italic),
											 noteItem));
			}
		}
		
		return lines;
	}
	
	public List<ReportLineBase> buildDepositLines(){
		List<ReportLineBase> lines = new LinkedList<>();
		
		// The deposit is in cents, and nothing is printed when it is zero.
		if(racun.getDepositAmount().longValue() != 0) {			
			String iznosPN = numberFormat.format(Common.roundToCents((double)racun.getDepositAmount().longValue() / 100.0d));
			String txtPovratnaNaknada = String.format(resources.getString(R.string.RacunReport_format_receipt_povratna_naknada), iznosPN);
			
			lines.add(new ReportDataLine(new ReportLineItem(txtPovratnaNaknada, txtPovratnaNaknada.length(), ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
		}
		
		return lines;
	}
	
	public void appendTaxRow(final StringBuilder bldr, final String taxName, final RacuniPoreziBase porezBase) {
		String stopa = numberFormat.format(Common.roundToCents((double)porezBase.getStopa() / 100.0d)) + "%";
		String osnovica = numberFormat.format(Common.roundToCents((double)porezBase.getOsnovica() / 100.0d));
		String iznosPoreza = numberFormat.format(Common.roundToCents((double)porezBase.getIznos() / 100.0d));
						
		bldr.append(taxName)
			.append('/').append(stopa)
			.append('/').append(osnovica)
			.append('/').append(iznosPoreza)
			.append("\n\r");
	}
	
	public List<ReportLineBase> buildTotalLines() {
		List<ReportLineBase> lines = new LinkedList<>();

		if(racun.getReverseCharge()) {
			lines.add(new ReportDataLine(
				new ReportLineItem(
						resources.getString(R.string.RacunReport_za_platiti),
						16,
						ReportLineItem.Alignement.left,
						ReportLineItem.Style.h2),
				new ReportLineItemDecimal((double)racun.getUkupanIznosZaPlatiti() / 100.0d, 2, 16,
					ReportLineItem.Alignement.right, ReportLineItem.Style.h2
				)
			));

			lines.add(new ReportLineCrta(' '));

			String text = resources.getString(R.string.Racunreport_reverse_charge);

			lines.add(new ReportDataLine(new ReportLineItem(text, text.length(), ReportLineItem.Alignement.left,
									  ReportLineItem.Style.normal)));
		} else {
			lines.add(new ReportDataLine(
							  new ReportLineItem(
								  resources.getString(R.string.RacunReport_za_platiti),
								  16,
								  ReportLineItem.Alignement.left,
								  ReportLineItem.Style.h2),
							  new ReportLineItemDecimal((double) racun.getUkupanIznosZaPlatiti() / 100.0d, 2, 16,
														ReportLineItem.Alignement.right, ReportLineItem.Style.h2
														  )
			));
		}
		
		// A second-currency total is printed only when getValuta2() is not empty. It takes its
		// amount in cents from getUkupanIznosZaPlatitiValuta2().
		if(!TextUtils.isEmpty(racun.getValuta2())) lines.add(new ReportDataLine(
																  new ReportLineItem(
																	  resources.getString(R.string.RacunReport_za_platiti_valuta2, racun.getValuta2()),
																  16,
																  ReportLineItem.Alignement.left,
																  ReportLineItem.Style.normal),
																  new ReportLineItemDecimal((double) racun.getUkupanIznosZaPlatitiValuta2() / 100.0d, 2, 16,
																							ReportLineItem.Alignement.right, ReportLineItem.Style.normal
																								)
															));
		
		return lines;
	}
	
	// fiskalizacijski podaci (ZKI, JIR) i QR kod
	public List<ReportLineBase> buildFiscalQrLines() {
		List<ReportLineBase> lines = new LinkedList<>();
		
		// Receipts paid by transaction show fiscal codes only when the preference allows it. The
		// fallback default for that preference comes from a resource.
		if(FiskalApplicationBase.mCountry.requiresFiscalization() && 
		   (racun.getNaciniPlacanja() == null || !racun.getNaciniPlacanja().getOznakaf().equalsIgnoreCase(Common.NACINP_TIP_TRANSAKCIJSKI) || preferences.getBoolean(R.string.key_fiskaliziraj_transakcijske, resources.getBoolean(R.bool.fiskaliziraj_transakcijske_default)))
		   && shouldPrintJir(racun)) {
			String jir = racun.getJir();

			// The JIR text is replaced with the "unavailable" string when it is missing or when
			// getNaknadnoDostavljen() is true.
			if(jir == null || racun.getNaknadnoDostavljen())
				jir = resources.getString(R.string.RacunReport_nedostupan);

			// The ZKI label is paired with getZki(), and the JIR label with the value held in jir.
			// Slovenia prints the two in the opposite order.
			String zkiTxt = FiskalApplicationBase.getStringResource(R.string.RacunReport_zki)+racun.getZki();
			String jirTxt = FiskalApplicationBase.getStringResource(R.string.RacunReport_jir)+jir;
			String result = (FiskalApplicationBase.flavourCountry != Flavours.Country.si ? zkiTxt+" "+jirTxt : jirTxt+" "+zkiTxt);

			lines.add(new ReportDataLine(
							new ReportLineItem(result,
							result.length(),
							ReportLineItem.Alignement.left,
							ReportLineItem.Style.normal
										  )
			));

			if(FiskalApplicationBase.flavourCountry.equals(Flavours.Country.si)) {
				// The Slovenian QR code is built from getZki() (the ZOI), the company tax id (with "?" when
				// it is unset) and the issue date.
				String code = FiskalCertificateSi.composeInvoiceCode(racun.getZki(),
					preferences.getString(R.string.key_oib_poduzetnika, "?"),
					racun.getIssueDate());

				lines.add(new ReportLineQR(code));
			}

			if(FiskalApplicationBase.flavourCountry.equals(Flavours.Country.hr)) {
				// Croatia prints a QR code only for receipts whose QR-code flag is set; a null
				// getQrCode() counts as not set. Other cases get a blank line.
				if(racun.getQrCode() != null && racun.getQrCode())
					lines.add(new ReportLineQR(FiskalCertificateHr.buildQrUrl(racun)));
				else lines.add(new ReportLineCrta(' '));
			} else lines.add(new ReportLineCrta(' '));
		}
		
		return lines;
	}	
		
	public Date getDate() {
		return date;
	}
	
	public Racuni getRacuni() {
		return racun;
	}

	public String toSmsText() throws IllegalArgumentException {
		// Wholesale and business-partner receipts cannot be sent by SMS. Note that
		// IllegalStateException is thrown here, not the declared IllegalArgumentException.
		if(Common.FormatRacuna.values()[racun.getFormat_racuna()] == Common.FormatRacuna.Veleprodajni) throw new IllegalStateException(FiskalApplicationBase.getStringResource(R.string.errVeleprodajni_racun_se_ne_moze_poslati_sms_om));
		if(businessPartner) throw new IllegalStateException(FiskalApplicationBase.getStringResource(R.string.errR_1_r_2_racun_se_ne_moze_poslati_sms_om));
		
		StringBuilder bldr = new StringBuilder();
		// This map is never filled in toSmsText, so the storno note loop below never appends
		// anything.
		HashMap<Long, String> stavkeNotes = new HashMap<>();
		
		racun.recalculateTotals();

		bldr.append(resources.getString(R.string.RacunReport_format_racun_naslov)+" "+racun.getInvoiceNumber());
		bldr.append("\n\r");
		
		for(RacuniStavke stavka: racun.getItems()) {
			bldr.append(stavka.getFormattedQuantity())
				.append('X')
				.append(stavka.getFormattedDiscountedPrice())
				.append(' ')
				.append(stavka.getArticleName());
			
			if(stavka.getDescription() != null) bldr.append(String.format(" %s", stavka.getDescription()));
			
			bldr.append("\n\r");
		}
		
		// Unlike the printed receipt, the SMS always shows the gross subtotal and no absolute
		// discount.
		if(Math.abs(racun.getPopustPosto()) > 1e-6) {
			bldr.append(resources.getString(R.string.RacunReport_medjuzbroj))
			.append(" ")
			.append(numberFormat.format(Common.roundToCents((double)racun.getTotalAmount() / 100.0d)))
			.append(" ")
			.append(resources.getString(R.string.RacunReport_popust_posto))
			.append(" ")
			.append("-" + numberFormat.format(racun.getPopustPosto()) + "%");
			bldr.append("\n\r");
		}
		
		// ispis povratne naknade
		if(racun.getDepositAmount().longValue() != 0) {
			String iznosPN = numberFormat.format(Common.roundToCents((double)racun.getDepositAmount().longValue() / 100.0d));
			String txtPovratnaNaknada = String.format(resources.getString(R.string.RacunReport_format_receipt_povratna_naknada), iznosPN);
			
			bldr.append(txtPovratnaNaknada);
			bldr.append("\n\r");
		}
		
		NaciniPlacanja np = racun.getNaciniPlacanja();
		String txtNacinPlacanja = np != null ? np.getOznaka() : (resources.getString(R.string.RacunReport_nacin_placanja_placeholder) + racun.getNaciniPlacanjaId());
		
		bldr.append(resources.getString(R.string.RacunReport_za_platiti))
			.append(' ')
			.append(numberFormat.format(Common.roundToCents((double)racun.getUkupanIznosZaPlatiti() / 100.0d)))
			.append(" (")
			.append(txtNacinPlacanja)
			.append(')')
			.append("\n\r\n\r");
		
		List<RacuniPdv> pdvi = racun.getPdvi();
		List<RacuniPnp> pnpi = racun.getPnp();
		List<RacuniPorezi> porezi = racun.getPorezi();
		
		// The condition is the same as the one in buildTaxTable, so the SMS lists the same tax
		// rows as the printed receipt.
		if(pnpi.size() > 0 || porezi.size() > 0 || (pdvi.size() > 0 && racun.getPdvJeUsustavu())) {
			long ukupno = 0;
	
			bldr.append(resources.getString(R.string.RacunReport_porez))
				.append('/')
				.append(resources.getString(R.string.RacunReport_stopa))
				.append('/')
				.append(resources.getString(R.string.RacunReport_osnovica))
				.append('/')
				.append(resources.getString(R.string.RacunReport_iznos_poreza));
				bldr.append("\n\r");
			
			// PDV
			if(racun.getPdvJeUsustavu()) {
				for(RacuniPdv rPdv : pdvi) {
					appendTaxRow(bldr, resources.getString(R.string.RacunReport_pdv_naziv), rPdv);
					
					ukupno += rPdv.getIznos();
				}					
			}
			
			// PNP
			for(RacuniPnp pnp : pnpi) {
				appendTaxRow(bldr, resources.getString(R.string.RacunReport_pnp_naziv), pnp);
				
				ukupno += pnp.getIznos();
			}				
			
			// porezi
			for(RacuniPorezi rPorez : porezi) {
				appendTaxRow(bldr, rPorez.getNaziv(), rPorez);
				
				ukupno += rPorez.getIznos();
			}			
			
			String rezultat = numberFormat.format(Common.roundToCents((double)ukupno / 100.0d));
	
			/* ukupan iznos poreza */
			bldr.append(resources.getString(R.string.RacunReport_ukupno_poreza))
				.append(' ')
				.append(rezultat)
				.append("\n\r\n\r");						
		}
		
		
		if(!racun.getPdvJeUsustavu()){			
			String receiptDesc = preferences.getString(R.string.key_no_vat_description, null);
			String noVatDescription = receiptDesc != null ? receiptDesc : resources.getString(R.string.RacunReport_receipt_poduzetnik_nije_u_sustavuNew);
	
			bldr.append(noVatDescription);
			bldr.append("\n\r");
		}
		else {			
			for(Long pdvId : stavkeNotes.keySet()) bldr.append(String.format("* %s", stavkeNotes.get(pdvId)));
			
			if(stavkeNotes.size() > 0) bldr.append("\n\r");
		}		
				
		bldr.append(SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale()).format(racun.getIssueDate()));
		bldr.append("\n\r");
		
		Operateri o = racun.getOperateri();
		String text = o != null ? o.getName() : (resources.getString(R.string.RacunReport_operater_placeholder) + racun.getOperateriId());
		
		bldr.append(resources.getString(R.string.RacunReport_operater)+text);
		bldr.append("\n\r");

		// Unlike buildFiscalQrLines, this ignores requiresFiscalization() and getNaknadnoDostavljen().
		if(shouldPrintJir(racun) && (racun.getNaciniPlacanja() == null || !racun.getNaciniPlacanja().getOznakaf().equalsIgnoreCase(Common.NACINP_TIP_TRANSAKCIJSKI) || preferences.getBoolean(R.string.key_fiskaliziraj_transakcijske, resources.getBoolean(R.bool.fiskaliziraj_transakcijske_default)))) {
			String jir = racun.getJir();
			
			if(jir == null) jir = resources.getString(R.string.RacunReport_nedostupan);

			bldr.append(FiskalApplicationBase.getStringResource(R.string.RacunReport_zki)).append(racun.getZki());
			bldr.append("\n\r");
			bldr.append(FiskalApplicationBase.getStringResource(R.string.RacunReport_jir)).append(jir);
			bldr.append("\n\r");
		}

		String racunHeader = preferences.getString(R.string.key_racun_header, "");

		// A limit of -1 keeps empty trailing parts, so each line break becomes a space and CRLF
		// produces two spaces.
		String[] splitted = racunHeader.split("[\r\n]", -1);

		for (String part : splitted) {
			bldr.append(part).append(' ');
		}

		String oib = preferences.getString(R.string.key_oib_poduzetnika, "?");

		bldr.append(resources.getString(R.string.RacunReport_oib) + ": " + oib);

		bldr.append("\n\r");

		String racunFooter = preferences.getString(R.string.key_racun_footer, "");

		splitted = racunFooter.split("[\n\r]", -1);

		for(String part : splitted)	bldr.append(part).append(' ');

		bldr.append("\n\r");
		
		if(FiskalApplicationBase.mCountry.isDemoMode()) bldr.append("***").append(resources.getString(R.string.RacunReport_test)).append("***");
		
		return bldr.toString();
	}
	
	public static class StavkeReport extends Report {
		private Racuni racun;
		private HashMap<Long, String> notes;
		private Common.FormatRacuna format;
		private boolean businessPartner;

		public StavkeReport(Racuni racun, HashMap<Long, String> notes, Resources resources, FiskalPreferences fiskalPreferences, String textTitle, Common.FormatRacuna format) {	
			super(resources, fiskalPreferences, textTitle);
			this.notes = notes;
			this.racun = racun;
			this.format = format;
			// This is worked out the same way as in RacunReport, so both reports agree on which
			// prices to show.
			businessPartner = racun.getPdvJeUsustavu() && racun.getPartner() != null && racun.getPartner().getStatus() != Common.PartnerStatus.Privatni.ordinal();
		}
		
		private void addItemLines(List<ReportDataLine> lines, RacuniStavke stavka, String pdvSym){
			StringBuilder naziv = new StringBuilder(stavka.getArticleName());

			if(!TextUtils.isEmpty(stavka.getDescription())) naziv.append(" (").append(stavka.getDescription()).append(")");
		
			lines.add(new ReportDataLine(
							new ReportLineItem(naziv.toString(),
											   naziv.length(),
											   ReportLineItem.Alignement.left,
											   ReportLineItem.Style.normal
												   ),
							new ReportLineItem(stavka.getFormattedQuantity(),
											   stavka.getFormattedQuantity().length()+1,
											   ReportLineItem.Alignement.right,
											   ReportLineItem.Style.normal
											   )
			));
			
			// Business partners see the unit and net amounts, while private buyers see the base
			// price and base total.
			String iznosBezPDV = businessPartner ? stavka.getFormattedUnitPrice() : stavka.getFormattedPrice();
			String ukupnoBezPDV = businessPartner ? stavka.getFormattedNetAmount() : stavka.getFormattedBaseTotal();
			
			// The VAT-rate column is blanked whenever getPdvJeUsustavu() is false, matching the empty
			// header cell.
			if(!racun.getPdvJeUsustavu()) pdvSym = "";
			
			lines.add(new ReportDataLine(
				new ReportLineItem(pdvSym, 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
				new ReportLineItem(iznosBezPDV, 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
				new ReportLineItem(ukupnoBezPDV, 12, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));
			
			// dodaj rabat
			if(Math.abs(stavka.getDiscountPercent()) > 1e-6) {
				ReportLineItem postotakRabat = new ReportLineItem(resources.getString(R.string.RacunReport_popust_aps)+" "+stavka.getFormattedDiscountPercent(), 20, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),				
							   rabatIznos = new ReportLineItem((businessPartner ? stavka.getFormattedDiscountTax() : stavka.getFormattedDiscountValue()), 12, ReportLineItem.Alignement.right, ReportLineItem.Style.normal);
					
				lines.add(new ReportDataLine(postotakRabat, rabatIznos));
			}
		}

		private void addWholesaleItemLines(List<ReportDataLine> lines, RacuniStavke stavka, String pdvSym){
			StringBuilder sifraIme = new StringBuilder(stavka.getArticleCode());
			// The article code and name are joined with no separator between them.
			sifraIme.append(stavka.getArticleName());

			if(!TextUtils.isEmpty(stavka.getDescription())) sifraIme.append(" (").append(stavka.getDescription()).append(")");

			boolean reverseCharge = racun.getReverseCharge();

			lines.add(new ReportDataLine(
								   new ReportLineItem(sifraIme.toString(),
													  sifraIme.length(),
													  ReportLineItem.Alignement.left,
													  ReportLineItem.Style.normal
														  )
							   ));
			
			lines.add(new ReportDataLine(
							   new ReportLineItem(stavka.getFormattedQuantity(), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
							   // osnovna jedinična cijena proizvoda
							   new ReportLineItem(stavka.getFormattedUnitPrice(), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
							   // neto iznos
							   new ReportLineItem(stavka.getFormattedNetAmount(), 12, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
							   // rabat u postocima ili vrijednosti
							   new ReportLineItem(stavka.getFormattedDiscountPercent(), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
							   new ReportLineItem(stavka.getFormattedDiscount(), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
							   // osnovica
							   new ReportLineItem(stavka.getFormattedTaxableAmount(), 12, ReportLineItem.Alignement.right, ReportLineItem.Style.normal))
							   );
			
			// For reversed receipts the VAT amount and the gross total are left empty, as in the
			// wholesale header.
			String pdvIznos = reverseCharge ? "" : stavka.getFormattedTaxAmount();
			String pdvUkupno = !reverseCharge ? stavka.getFormattedTotal() : "";
					
			lines.add(new ReportDataLine(
							   new ReportLineItem(pdvSym, 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
							   new ReportLineItem(pdvIznos, 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
							   new ReportLineItem(pdvUkupno, 12, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)
								   ));
		}
			
		@Override
		protected List<ReportLineBase> buildHeaderLines(boolean pdvJeUSustavu) {
			List<ReportLineBase> lines = new LinkedList<>();
			
			final boolean reverseCharge = racun.getReverseCharge();
			
			if(format == Common.FormatRacuna.Veleprodajni) {
				lines.add(new ReportDataLine(
										   new ReportLineItem(resources.getString(R.string.RacunReport_naziv_artikla),
															  ReportLineItem.Alignement.left,
															  ReportLineItem.Style.normal
																  )
									   ));
				
				lines.add(new ReportDataLine(
									   new ReportLineItem(resources.getString(R.string.RacunReport_kolicina), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
									   new ReportLineItem(resources.getString(R.string.RacunReport_cijena), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
									   new ReportLineItem(resources.getString(R.string.RacunReport_iznos), 12, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
									   new ReportLineItem(resources.getString(R.string.RacunReport_rabat_posto), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
									   new ReportLineItem(resources.getString(R.string.RacunReport_iznos_rabata), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
									   new ReportLineItem(resources.getString(R.string.RacunReport_ukupno), 12, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));
				
				lines.add(new ReportDataLine(
								   new ReportLineItem(resources.getString(R.string.RacunReport_pdv_oznaka), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
								   new ReportLineItem(reverseCharge ? "" : resources.getString(R.string.RacunReport_iznos_pdva), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
								   new ReportLineItem((!reverseCharge ? resources.getString(R.string.RacunReport_iznos_sa_pdv) : ""), 12, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)
									   ));
			}
			else {
				lines.add(new ReportDataLine(
							   new ReportLineItem(resources.getString(R.string.RacunReport_naziv_artikla), 22, ReportLineItem.Alignement.left, ReportLineItem.Style.normal),
							   new ReportLineItem(resources.getString(R.string.RacunReport_kolicina), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));

				lines.add(new ReportDataLine(
								   new ReportLineItem(racun.getPdvJeUsustavu() ? resources.getString(R.string.RacunReport_pdv) : "", 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
								   new ReportLineItem(resources.getString(R.string.RacunReport_cijena), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
								   new ReportLineItem(resources.getString(R.string.RacunReport_iznos), 12, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));
			}
		
			lines.add(new ReportLineCrta('-'));
			
			return lines;
		}
	
		@Override
		public List<ReportDataLine> getDataLines() {
			List<ReportDataLine> lines = new LinkedList<>();

			for (RacuniStavke stavka : racun.getItems()) {
				String poreznaStopaText = null;
				PorezneGrupe pGroup = stavka.getTaxGroup();
				if (pGroup != null && pGroup.getPdv0razlog() != null) {
					final String lookupCriteria = "*";

					// The note for each tax group is stored only once per receipt, keyed by the
					// group id. Every item in that group shows "*" in place of its rate.
					if(!notes.containsKey(pGroup.getId())) {
						int razlog = pGroup.getPdv0razlog().intValue();

						// A zero-VAT reason that is not recognised gives a note containing only
						// the group name.
						poreznaStopaText = razlog == Common.Pdv0Razlozi.NePodlijezeOporezivanju.ordinal()
							? resources.getString(R.string.RacunReport_ne_podlijeze_oporezivanju)
							: razlog == Common.Pdv0Razlozi.OslobodjenoPoreza.ordinal()
							? resources.getString(R.string.RacunReport_oslobodjeno_pdv_a)
							: razlog == Common.Pdv0Razlozi.OporezivanjeMarze.ordinal()
							? resources.getString(R.string.RacunReport_oporezivo_prema_posebnom_postupku) : "";

						notes.put(pGroup.getId(), poreznaStopaText + " " + pGroup.getNaziv());

						poreznaStopaText = lookupCriteria;
					} else poreznaStopaText = lookupCriteria;
				} else poreznaStopaText = stavka.getFormattedTaxRate();
				
				if(format == Common.FormatRacuna.Veleprodajni) addWholesaleItemLines(lines, stavka, poreznaStopaText);
				else addItemLines(lines, stavka, poreznaStopaText);
			}
			
			return lines;
		}

		@Override
		protected List<ReportLineBase> buildFooterLines(long time) {
			// Returns null so that no footer is added when these item lines are embedded in the
			// receipt.
			return null;
		}
	}	
}
