/*
 * Builds the printable lines of a work order: the shared header, a title, an optional customer
 * block, a group of lines for each order item, the totals and a footer read from its own
 * preference keys. createLines drives the whole layout. It calls buildHeaderLines from ReportBase
 * first and the overridden buildFooterLines last. Quantities, prices and rates arrive as integers
 * scaled by 100 or 10000 and become decimals here, and the nested FormatiranaStavka turns one
 * item's values into printed strings. The running total is summed in whole cents, and the
 * order-wide percent discount is then applied once to that sum.
 */
package co.torrafen.fiskal.reports.fiskalreports;

import android.content.res.Resources;
import android.text.TextUtils;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.Narudzbe;
import co.torrafen.fiskal.dao.Partneri;
import co.torrafen.fiskal.reports.ReportDataLine;
import co.torrafen.fiskal.reports.ReportLineBase;
import co.torrafen.fiskal.reports.ReportLineCrta;
import co.torrafen.fiskal.reports.ReportLineItem;
import co.torrafen.fiskal.util.Common;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

public class RadniNalogReport extends ReportBase {

    /**
     * Used for the totals: always two decimals with grouping in the default locale, so 1234.5
     * prints as 1,234.50 in an English locale.
     */
    private NumberFormat amountFormat = NumberFormat.getNumberInstance();

    private List<Narudzbe> orders;
    private Partneri partner;
    /**
     * Order-wide discount in percent, so 5 means 5 %, applied to the sum of all items; zero hides
     * the subtotal and discount lines.
     */
    private double discountPercent;

    public RadniNalogReport(Resources resources, String title, FiskalPreferences preferences, List<Narudzbe> orders, Partneri partner, double discountPercent) {
        // The stored title is read from the key_radni_nalog_naslov preference, empty when unset,
        // and createLines prints it as the h2 line.
        super(resources, preferences,preferences.getString(R.string.key_radni_nalog_naslov,""));
        amountFormat.setMinimumFractionDigits(2);
        amountFormat.setMaximumFractionDigits(2);
        amountFormat.setGroupingUsed(true);

        this.partner=partner;
        this.orders=orders;
        this.discountPercent = discountPercent;
    }

    /**
     * Replaces the base footer: it opens with a blank separator, reads its text from
     * key_radni_nalog_footer instead of the receipt footer, and adds the demo warning only when
     * the Croatia preference is also on, which defaults to true.
     */
    @Override
    protected List<ReportLineBase> buildFooterLines(long currentTime) {
        List<ReportLineBase> result = new LinkedList<>();

        result.add(new ReportLineCrta(' '));

        String footers = preferences.getString(R.string.key_radni_nalog_footer,"");
        // With limit -1 each single CR or LF splits and trailing empties stay, so a\r\nb gives
        // three lines with a blank middle one, and an empty preference still yields one blank
        // centred line.
        for (String footer : footers.split("[\n\r]", -1)) {
            result.add(new ReportDataLine(new ReportLineItem(footer.trim(), footer.trim().length(),
                    ReportLineItem.Alignement.center, ReportLineItem.Style.normal)));
        }
        result.add(new ReportLineCrta(' '));

        DateFormat simpleDateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale());
        String footer = simpleDateFormat.format(currentTime);
        result.add(new ReportDataLine(new ReportLineItem(footer,footer.length(), ReportLineItem.Alignement.center, ReportLineItem.Style.italic)));

        boolean isTestMode = FiskalApplicationBase.mCountry.isDemoMode();
        String softwareBy = FiskalApplicationBase.getStringResource(R.string.software_by);

        // Width 32 is the same full row that the three-column rows split as 10+10+12.
        result.add(new ReportDataLine(new ReportLineItem(softwareBy, 32, ReportLineItem.Alignement.center, ReportLineItem.Style.italic)));

        boolean isCroatia = preferences.getBoolean(R.string.key_hrvatska, true);

        if (isTestMode && isCroatia) {
            String racunReport_test = resources.getString(R.string.RacunReport_test);
            ReportLineItem testItem = new ReportLineItem(racunReport_test, racunReport_test.length(), ReportLineItem.Alignement.center, ReportLineItem.Style.normal);
            testItem.setWrapped(true);
            // The warning item is framed by a three-character *** item on each side.
            ReportDataLine reportDataLine = new ReportDataLine(new ReportLineItem("***", 3, ReportLineItem.Alignement.left, ReportLineItem.Style.normal),
                    testItem,
                    new ReportLineItem("***", 3, ReportLineItem.Alignement.left, ReportLineItem.Style.normal));
            result.add(reportDataLine);
        }

        return result;
    }


    @Override
    public List<ReportLineBase> createLines() {
        List<ReportLineBase> lines = new LinkedList<>();
        // The header's tax-id prefix depends on key_pdv_je_u_sustavu, defaulting to false.
        List<ReportLineBase> hrs = buildHeaderLines(preferences.getBoolean(R.string.key_pdv_je_u_sustavu,false));
        if (hrs!=null) {
            lines.addAll(hrs);
        }

        lines.add(new ReportLineCrta(' '));

        lines.add(new ReportDataLine(new ReportLineItem(title, 32, ReportLineItem.Alignement.left, ReportLineItem.Style.h2)));

        // The customer block is printed only when a partner was given. Its name must be non-null
        // because it is trimmed directly, while empty address and tax id lines are skipped.
        if (this.partner!=null){
            lines.add(new ReportDataLine(new ReportLineItem(resources.getString(R.string.RacunReport_kupac), 32, ReportLineItem.Alignement.left, ReportLineItem.Style.bold)));

            lines.add(new ReportDataLine(new ReportLineItem(this.partner.getNaziv().trim(), 32, ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));

            if (!TextUtils.isEmpty(this.partner.getAdresa())){
                lines.add(new ReportDataLine(new ReportLineItem(this.partner.getAdresa().trim(), 32, ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
            }

            // The tax id is formatted before the emptiness check, so formatWithPrefix must accept a
            // null or empty id.
            String formatiraniOib = FiskalApplicationBase.mCountry.formatWithPrefix(this.partner.getOib(), this.partner.getStatus() == Common.PartnerStatus.UsustavuPDV.ordinal());

            if (!TextUtils.isEmpty(this.partner.getOib())) {
                lines.add(new ReportDataLine(new ReportLineItem(resources.getString(R.string.RacunReport_oib) + " " + formatiraniOib, 32, ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
            }

        }

        lines.add(new ReportLineCrta(' '));

        lines.add(new ReportDataLine(new ReportLineItem(resources.getString(R.string.RacunReport_naziv_artikla), 32, ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
        // Column heads use widths 10, 10 and 12, the same as each item's value row, so the
        // headings sit over their numbers.
        lines.add(new ReportDataLine(new ReportLineItem(resources.getString(R.string.RacunReport_kolicina), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
                new ReportLineItem(resources.getString(R.string.RacunReport_cijena), 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
                new ReportLineItem(resources.getString(R.string.RacunReport_iznos), 12, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));

        lines.add(new ReportLineCrta('-'));

        long iznosCentima = 0;
        // Each item adds a name line, a values line and, when it has its own discount, a discount
        // line. Its artikl and tax group must be non-null, as they are dereferenced here.
        for (Narudzbe narudzeba : orders){
            // Stored integers are scaled, with quantity and price by 100, tax rates by 10000 and
            // item discount by 100. So quantity 150 is 1.5, price 1250 is 12.50, rate 2500 is 0.25
            // and discount 10 is 0.10.
            FormatiranaStavka fs = new FormatiranaStavka(narudzeba.getKolicina() / 100.0,
                    narudzeba.getCijena() / 100.0,
                    narudzeba.getArtikl().getPoreznaGrupa().getStopaPs() / 100.0 / 100.0,
                    narudzeba.getArtikl().getPoreznaGrupa().getStopaPp()/100.0/100.0,
                    narudzeba.getArtikl().getPovratnaNaknada()/100.0,
                    narudzeba.getPopust()/100.0,
                    discountPercent,
                    narudzeba.getArtikl().getOznaka());

            // Adds the item's value in cents after its own discount, as a long: quantity 150,
            // price 1000 and discount 10 give 150*1000*0.9/100 = 1350 cents, that is 13.50. The
            // order discount is not applied here.
            iznosCentima += Common.roundToLong(narudzeba.getKolicina() * narudzeba.getCijena() * (1.0 - narudzeba.getPopust()/100.0) / 100.0);

            // The name is printed without the item code, which appears instead as a prefix in the
            // quantity column.
            String naziv = fs.getNazivArtikla(narudzeba.getArtikl(), false);
            StringBuilder sb = new StringBuilder(naziv);

            if (!TextUtils.isEmpty(narudzeba.getNapomena())){
                sb.append( " (") ;
                sb.append( narudzeba.getNapomena()) ;
                sb.append( ")") ;
            }

            // The width equals the text length, so the name and its bracketed note get their own
            // length rather than a fixed column.
            lines.add(new ReportDataLine(new ReportLineItem(sb.toString(), sb.length(), ReportLineItem.Alignement.left, ReportLineItem.Style.normal)));
            lines.add(new ReportDataLine(new ReportLineItem(fs.kolicinaISifra, 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
                    new ReportLineItem(fs.cijenaBezPopusta, 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
                    new ReportLineItem(fs.ukupnoBezPopusta, 12, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));

            // The tolerance treats tiny floating values as no discount, the same check
            // FormatiranaStavka uses to leave postotniPopust empty.
            if (Math.abs(narudzeba.getPopust()) > 0.000001){
                String popust_aps = resources.getString(R.string.RadniNalogReport_popust_aps) + fs.postotniPopust;
                lines.add(new ReportDataLine(new ReportLineItem(popust_aps, 20, ReportLineItem.Alignement.right, ReportLineItem.Style.normal),
                        new ReportLineItem(fs.ukupniPopust, 12, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));
            }
        }

        lines.add(new ReportLineCrta('-'));

        // The order discount is applied once to the summed cents: 1350 cents with discountPercent
        // 5 gives 13.50*0.95 = 12.825 before Common.roundAmount and two-decimal formatting.
        String ukupno = amountFormat.format(Common.roundAmount(iznosCentima / 100. * (1.0 - discountPercent / 100.)));

        // The subtotal and discount lines appear only for a non-zero order discount;
        // String.valueOf prints the double as is, so 5 shows as -5.0%.
        if (discountPercent!=0){
            String medjuzbroj = amountFormat.format(Common.roundAmount(iznosCentima / 100.));
            lines.add(new ReportDataLine(new ReportLineItem(resources.getString(R.string.RacunReport_medjuzbroj), 22, ReportLineItem.Alignement.left, ReportLineItem.Style.normal),
                    new ReportLineItem(medjuzbroj, 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));

            lines.add(new ReportDataLine(new ReportLineItem(resources.getString(R.string.RacunReport_popust_posto), 22, ReportLineItem.Alignement.left, ReportLineItem.Style.normal),
                    new ReportLineItem("-" + String.valueOf(discountPercent) + "%", 10, ReportLineItem.Alignement.right, ReportLineItem.Style.normal)));

        }

        lines.add(new ReportDataLine(new ReportLineItem(resources.getString(R.string.RadniNalogReport_ukupno), 22, ReportLineItem.Alignement.left, ReportLineItem.Style.h2),
                new ReportLineItem(ukupno, 10, ReportLineItem.Alignement.right, ReportLineItem.Style.h2)));

        // The footer time is taken when the lines are built, not when the report was constructed.
        hrs = buildFooterLines(System.currentTimeMillis());
        if (hrs!=null) {
            lines.addAll(hrs);
        }

        return lines;
    }


    /**
     * Turns one item's decimal values into the strings held in its public fields; all the work
     * happens in the constructor, so the fields are filled once it returns.
     */
    public static class FormatiranaStavka {
        public String cijenaBezPopusta;//cijena bez popusta
        public String ukupnoBezPopusta;// ukupno bez popusta
        public String ukupniPopust;// ukupni popust
        public String postotniPopust;// postotni popust na artikl (ako je bio, ili prazno)
        public String kolicinaISifra;// kolicina + sifra

        NumberFormat amountFormat;
        NumberFormat quantityFormat;


        /**
         * Rates and discounts are fractions, such as 0.25 for 25 %, and amounts are in currency
         * units; sifra may be null or empty.
         */
        public FormatiranaStavka(double kolicina, double cijena, double stopaPs, double stopaPp, double fiksniPorez, double postotniPopustNaArtikl, double postotniPopustNaIznos, String sifra) {
            amountFormat = NumberFormat.getNumberInstance();
            amountFormat.setMinimumFractionDigits(2);
            amountFormat.setMaximumFractionDigits(2);
            amountFormat.setGroupingUsed(true);

            // Quantities drop trailing zeros and keep at most two decimals, so 2 prints as 2 and
            // 1.5 as 1.5.
            quantityFormat = NumberFormat.getNumberInstance();
            quantityFormat.setMinimumFractionDigits(0);
            quantityFormat.setMaximumFractionDigits(2);
            quantityFormat.setGroupingUsed(true);

            // Backs out the net unit price by removing the fixed fee and dividing by one plus both
            // rates: price 12.50, fee 0 and rates 0.25 and 0 give 10.00.
            double baseCijena = (cijena - fiksniPorez) / (stopaPs + 1. + stopaPp);
            double iznos = kolicina * baseCijena;
            double popustNaArtiklu = iznos * (1.-(1.-postotniPopustNaIznos)*(1.-postotniPopustNaArtikl));
            double iznosSaPopustomNaArtiklu = (iznos - popustNaArtiklu);

            double iznosAps = iznosSaPopustomNaArtiklu * stopaPs;

            // The printed unit price is the gross price as given, not the net baseCijena.
            cijenaBezPopusta = amountFormat.format(Common.roundAmount(cijena));
            amountFormat.format(Common.roundAmount(baseCijena));
            amountFormat.format(Common.roundAmount(cijena*(1.-postotniPopustNaArtikl)));

            // The line total before discount is quantity times gross price, so 1.5 at 10.00 gives
            // 15.00.
            ukupnoBezPopusta = amountFormat.format(Common.roundAmount(kolicina*cijena));
            amountFormat.format(Common.roundAmount(iznos));
            amountFormat.format(Common.roundAmount(iznosSaPopustomNaArtiklu));
            amountFormat.format(Common.roundAmount(iznosSaPopustomNaArtiklu + iznosAps));

            // The discount amount uses only the item's own discount, so 15.00 with 0.10 gives
            // 1.50; the order-wide discount is shown in the totals instead.
            ukupniPopust = amountFormat.format(Common.roundAmount(kolicina*cijena*postotniPopustNaArtikl));
            amountFormat.format(Common.roundAmount(iznos*postotniPopustNaArtikl));
            amountFormat.format(Common.roundAmount(popustNaArtiklu));

            // A discount of 0.10 becomes -10.00%, and anything within 1e-6 of zero leaves the
            // string empty.
            if (Math.abs(postotniPopustNaArtikl) > 0.000001) {
                postotniPopust = "-" + amountFormat.format(postotniPopustNaArtikl*100.) + "%";
            } else {
                postotniPopust = "";
            }

            String apscPostotak = amountFormat.format(Common.roundAmount(stopaPs * 100.0)) + "%";
            amountFormat.format(Common.roundAmount(iznosAps));
            amountFormat.format(Common.roundAmount(iznosSaPopustomNaArtiklu * stopaPp));

            // The code prefix keeps at most three characters plus a space: ABCDE gives ABC, AB
            // stays AB, and null or empty gives no prefix, so the column reads like ABC 1.5.
            String prefix = "";
            if (!TextUtils.isEmpty(sifra)) {
                if (sifra.length()>3) {
                    prefix = sifra.substring(0,3) + " ";
                } else {
                    prefix = sifra + " ";
                }
            }

            kolicinaISifra = prefix + quantityFormat.format(Common.roundAmount(kolicina));
        }

        /**
         * Returns the article name, or NEPOZNATI ARTIKL when artikl is null. The code is put in
         * front only when asked and when the article has a non-empty code.
         */
        public String getNazivArtikla(Artikli artikl, boolean dodajSifruUNaziv) {
            String nazivArtikla = "NEPOZNATI ARTIKL";
            if (artikl != null) {
                nazivArtikla = artikl.getNaziv();
            }

            return dodajSifruUNaziv && artikl != null && !TextUtils.isEmpty(artikl.getSifra()) ? artikl.getSifra() + " " + nazivArtikla : nazivArtikla;
        }
    }
}
