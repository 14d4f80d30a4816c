/*
 * Exports invoice data for one date range, one oznakaPp and one npuString from the local database
 * into two semicolon-separated texts in the Cp1250 code page, plus a plain-text summary. The
 * constructor fixes the filters, the two VAT rates and the formatters. exportInvoiceHeaders writes
 * one line per invoice, with totals split by payment type and VAT rate. exportInvoiceItems writes
 * one line per invoice item. Each export runs its own raw SQL query, writes a header row from a
 * fixed column list, closes both cursor and writer, and returns the cursor's row count.
 * buildSummaryText then composes a cover text from counts and digests the caller supplies.
 */
package co.torrafen.fiskal.uvoz_izvoz.durs;

import android.database.Cursor;
import android.text.TextUtils;

import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.db.RacuniStavkeBase;
import co.torrafen.fiskal.util.Common;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.UnsupportedCharsetException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DursExport {
    /**
     * Java's name for the Windows Central European code page; both export writers encode with it,
     * so characters outside it cannot be written faithfully.
     */
    public static final String CODEPAGE = "Cp1250";

    /**
     * Pattern yyyyMMdd in the default time zone; used for record dates, storno dates and the
     * summary's range.
     */
    private final SimpleDateFormat dateFormat;
    private String taxNumber;

    private final SimpleDateFormat timeFormat;
    private NumberFormat numberFormat;

    /**
     * Both rates are in hundredths of a percent, e.g. 950 for 9.5 %, and are matched by exact
     * equality against the rate stored on each VAT row or item.
     */
    private int reducedRate;
    private int standardRate;

    private Date dateFrom;
    private Date dateTo;
    private String oznakaPp;
    private String npuString;
    DaoSession daoSession;
    FiskalPreferences preferences;

    public DursExport(Date dateFrom, Date dateTo, String taxNumber, String oznakaPp, String npuString, final boolean inPdv, DaoSession daoSession, FiskalPreferences preferences, int reducedRate, int standardRate)
    {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.timeFormat = new SimpleDateFormat("HH:mm:ss");
        this.dateFormat = new SimpleDateFormat("yyyyMMdd");
        this.npuString=npuString;
        this.taxNumber = taxNumber;
        this.oznakaPp = oznakaPp;
        this.daoSession = daoSession;
        this.preferences = preferences;
        this.reducedRate=reducedRate;
        this.standardRate=standardRate;
        // German locale gives a comma decimal separator; with grouping off and exactly two
        // fraction digits, 1234.5 becomes "1234,50".
        numberFormat=NumberFormat.getInstance(Locale.GERMANY);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
    }

    /**
     * Writes a header row, then one line per invoice, and returns the number of joined rows read;
     * that count can exceed the number of invoice lines when an invoice has several VAT rows.
     */
    public int exportInvoiceHeaders(OutputStream stream) throws IOException, UnsupportedCharsetException
    {
        // The left join to racuni_pdv yields one row per VAT rate of an invoice; ordering by
        // invoice mark keeps those rows adjacent, which the grouping below depends on. Dates are
        // bound as millisecond strings and both ends are inclusive.
        Cursor c=daoSession.getDatabase().rawQuery("select racuni.oznaka_racuna, racuni.datum_vrijeme, racuni.oznaka_pp, racuni.oznaka_npu, partneri.NAZIV, partneri.adresa, partneri.oib, racuni.UKUPAN_IZNOS, racuni_pdv.osnovica, racuni_pdv.stopa, nacini_placanja.oznakaf, r2.oznaka_racuna as storno_oznaka, r2.datum_vrijeme as storno_datum_vrijeme, operateri.oznaka as storno_oznaka_operatera, racuni.id_storniranog, racuni.razlog_storna, operateri.oib, racuni.zastitni_kod, racuni.jir, racuni.naknadno_dostavljen," +
                "r2.oznaka_pp as storno_oznaka_pp, r2.oznaka_npu as storno_oznaka_npu, " +
                "racuni.IZNOS_OSLOBODJEN_PDV,racuni.IZNOS_KOJI_NE_PODLIJEZE,racuni.REVERSE_CHARGE, racuni.IZNOS_MARZE from  ((((racuni left join racuni_pdv on (RACUNI._id=racuni_pdv.ID_RACUNI)) LEFT JOIN partneri on (racuni.id_partneri=partneri._id)) left join nacini_placanja on (racuni.ID_NACINI_PLACANJA=nacini_placanja._id)) left join racuni r2 on (racuni.id_storniranog=r2._id))  left join operateri on (racuni.id_operateri=operateri._id) where racuni.datum_vrijeme between ? and ? and racuni.oznaka_npu_string = ? and racuni.oznaka_pp = ? order by  racuni.oznaka_pp, racuni.oznaka_npu, racuni.oznaka_racuna",new String[]{dateFrom.getTime()+"",dateTo.getTime()+"",npuString,oznakaPp});
        // A quote character of '\0' writes fields unquoted; rows end with "\n\r".
        CSVWriter csvWriter = new CSVWriter(new OutputStreamWriter(stream, CODEPAGE), ';', '\0', "\n\r");

        String[] headers;
        // HEADERS_GLAVE has 45 columns, so every index from 0 to 44 must be filled in line.
        headers = HEADERS_GLAVE.split(String.valueOf(';'));
        csvWriter.writeNext(headers);
        // write the header itself
        int i=headers.length;
        int size = c.getCount();
        if (c.getCount()>0)
        {
            // One array is reused for all rows; it still holds the previous invoice's values when
            // writeTotals is called for that invoice.
            String[] line=new String[i];
            String prevRacunOznaka="";
            long pdvReduced = 0, pdvStandard = 0;
            boolean isReverseCharge= false;
            while (c.moveToNext())
            {
                // A change of invoice mark, compared case-insensitively, means the previous
                // invoice is complete and its buffered line can be written.
                if (!c.isFirst() && !c.getString(0).equalsIgnoreCase(prevRacunOznaka))
                {
                    // This runs before isReverseCharge is updated from the current row, so the totals
                    // use the previous invoice's flag.
                    writeTotals(csvWriter,line,pdvReduced,pdvStandard,isReverseCharge);
                    // Reset only after writing, so the current row's base is added to a fresh sum
                    // below.
                    pdvReduced=0;
                    pdvStandard=0;
                }
                if (c.getInt(24) > 0)
                    isReverseCharge = true;
                else
                    isReverseCharge = false;

                prevRacunOznaka=c.getString(0);
                Date dateTime=new Date(c.getLong(1));
                String date=dateFormat.format(dateTime);
                String time=timeFormat.format(dateTime);
                // Name and address are joined with a space and cut to 50 characters; the tax id is
                // cut to 20.
                String customerName = "";
                if (!c.isNull(4)) {
                    customerName += c.getString(4);
                }
                if (!c.isNull(5)) {
                    customerName += " " + c.getString(5);
                }
                if (customerName.length() > 50) {
                    customerName = customerName.substring(0, 50);
                }
                String customerTax = "";
                if (!c.isNull(6)) {
                    customerTax = c.getString(6);
                }
                if (customerTax.length() > 20) {
                    customerTax = customerTax.substring(0, 20);
                }
                // Amounts are stored in cents: 12345 becomes 123.45 and prints as "123,45".
                String amount =numberFormat.format(Common.roundToDecimals(((double) c.getLong(7)) / 100, 2));
                String paymentType=c.getString(10);
                String operatorTaxNumber = c.getString(16);
                String operatorMark = c.getString(13);

                String stornoRacunOznaka="";
                String stornoOznakaPp="";
                String stornoOznakaNpu="";
                String stornoDate="";
                String stornoTime="";
                // treba jos i razlog storna i datume provjerit?
                if (!c.isNull(14)) // storno je
                {
                    // Only when the invoice references a cancelled one are the storno columns
                    // filled, from the joined r2 row; otherwise they stay empty strings.
                    stornoRacunOznaka=c.getString(11);
                    stornoOznakaPp=c.getString(20);
                    stornoOznakaNpu=c.getString(21);

                    long ddate = c.getLong(12);
                    Date date1 = new Date(ddate);
                    stornoDate=dateFormat.format(date1);
                    stornoTime=timeFormat.format(date1);
                    c.getString(15);
                }

                line[0]=taxNumber;
                line[1]=date;
                line[2]=time;
                line[3]="B";
                line[4]=oznakaPp;
                line[5]=npuString +"";
                // prevRacunOznaka now holds the current invoice's mark and is written as its
                // number.
                line[6]=prevRacunOznaka;
                line[7]=customerName;
                line[8]=customerTax;
                // ukupni iznos, ne dijelimo na min ziro
                line[9]=amount;

                line[10]="";
                // prazno posto popust nema
                line[11]=amount;
                // posto je popust vec kombiniran u ukupni iznos, ovdje isto nema ziro
                line[12]=paymentType.equalsIgnoreCase(Common.NACINP_TIP_GOTOVINA)?amount:"0,00";
                line[13]=paymentType.equalsIgnoreCase(Common.NACINP_TIP_KARTICE)?amount:"0,00";
                // Exactly one of the three payment columns gets the full amount: cash, card, or
                // any other payment type; the other two get "0,00".
                line[14]=(paymentType.equalsIgnoreCase(Common.NACINP_TIP_GOTOVINA) || paymentType.equalsIgnoreCase(Common.NACINP_TIP_KARTICE))?"0,00":amount;
                line[15]="";
                // Each VAT row adds its base, in cents, to the sum for its rate; rows at any other
                // rate are not counted in either sum.
                int osnovica = c.getInt(8);
                int stopa = c.getInt(9);
                if (stopa == reducedRate)
                    pdvReduced+=osnovica;
                else if (stopa == standardRate)
                    pdvStandard+=osnovica;

                line[20]="0,00";
                line[21]="0,00";
                line[22]="0,00";
                // Exempt, not-subject and margin amounts come from the invoice in cents and are
                // written as is, without the rounding applied to the total.
                line[23]=numberFormat.format(c.getLong(22)/100.0);
                line[24]=isReverseCharge?amount:"0,00";
                line[25]=numberFormat.format(c.getLong(23)/100.0);
                line[26]=numberFormat.format(c.getLong(25)/100.0);

                line[27]=operatorMark;
                line[28]=operatorTaxNumber;
                // Left-justified and padded with spaces to at least 32 (and below 26) characters;
                // longer values are not cut.
                line[29]=String.format("%1$-32s", c.getString(17));
                line[30]=String.format("%1$-26s",c.getString(18));
                // Any positive value of the naknadno_dostavljen column is written as "1",
                // otherwise "0".
                line[31]=c.getInt(19)>0?"1":"0";

                // ove dolje samo ako je storno
                line[32]=stornoOznakaPp;
                line[33]=stornoOznakaNpu;
                line[34]=stornoRacunOznaka;
                line[35]=stornoDate;
                line[36]=stornoTime;
                line[37]="";
                line[38]="";
                line[39]="";
                line[40]="";
                line[41]="";
                line[42]="";
                line[43]="";
                line[44]="";
                // The final row has no following row to trigger a write, so the last invoice is
                // flushed here; this also covers a single-row result.
                if (c.isLast())
                    writeTotals(csvWriter,line,pdvReduced,pdvStandard,isReverseCharge);
            }
        }
        c.close();

        // Closing the writer also closes the caller's stream.
        csvWriter.close();

        return size;
    }

    /**
     * Fills the four VAT columns of the buffered line and writes it; for reverse charge all four
     * are zero.
     */
    private void writeTotals(CSVWriter csvWriter, String[] line, long pdvReduced, long pdvStandard, boolean isReverseCharge)
    {
        if (isReverseCharge) {
            // if reverse charge, write zeroes to totals
            line[16] = "0,00";
            line[17] = "0,00";
            line[18] = "0,00";
            line[19] = "0,00";
        }
        else {
            // else, calculate totals for this invoice, and update row
            line[16] = numberFormat.format(Common.roundToDecimals(pdvReduced/100.0,2));
            // Base in cents divided by 100, rate in hundredths of a percent divided by 100 twice:
            // 10000 cents at 950 gives 10000*950/1000000 = 9.5, printed "9,50", with a base of
            // "100,00".
            line[17] = numberFormat.format(Common.roundToDecimals(pdvReduced*reducedRate/100.0/100.0/100.0, 2)); // rate is in %*100
            line[18] =numberFormat.format(Common.roundToDecimals( pdvStandard/100.0, 2));
            line[19] =numberFormat.format(Common.roundToDecimals(pdvStandard*standardRate/100.0/100.0/100.0,2)); // rate is in %*100
        }
        // write this row
        csvWriter.writeNext(line);

    }

    /**
     * Writes a header row and one line per invoice item; the returned cursor count equals the
     * number of item lines written.
     */
    public int exportInvoiceItems(OutputStream stream) throws IOException, UnsupportedCharsetException
    {
        String besedilo;
        // Inner joins leave out items whose invoice or article row is missing. Ordering by item id
        // keeps each invoice's items in their stored order.
        Cursor c=daoSession.getDatabase().rawQuery("select racuni.oznaka_racuna, racuni.datum_vrijeme, racuni_stavke.kolicina, racuni_stavke.cijena, racuni_stavke.jmj, racuni_stavke.stopa_pdv, racuni_stavke.popust_posto, racuni_stavke.sifra, artikli._id, artikli.naziv, racuni.oznaka_pp, racuni.oznaka_npu_string,  racuni.popust_posto,  racunis.oznaka_racuna, racuni_stavke.stopa_pnp, racuni_stavke.POVRATNA_NAKNADA, racuni.id_storniranog, racuni_stavke.PDV0RAZLOG, racuni.REVERSE_CHARGE " +
                "from ((racuni_stavke join racuni on (racuni_stavke.id_racuni=racuni._id)) join artikli on (racuni_stavke.ID_ARTIKLI=artikli._id)) left join racuni racunis on (racuni.id_storna=racunis._id) where racuni.datum_vrijeme between ? and ? and racuni.oznaka_npu_string = ? and racuni.oznaka_pp = ? order by racuni.oznaka_pp, racuni.oznaka_npu_string, racuni.oznaka_racuna, racuni_stavke._id",new String[]{dateFrom.getTime()+"",dateTo.getTime()+"",npuString,oznakaPp});
        CSVWriter csvWriter = new CSVWriter(new OutputStreamWriter(stream, CODEPAGE), ';', '\0', "\n\r");

        final String[] headers = HEADERS_POSTAVKE.split(String.valueOf(';'));
        csvWriter.writeNext(headers);
        // write the header itself
        String[] line=new String[headers.length];
        int size = c.getCount();
        String racunOznaka=null;
        while (c.moveToNext())
        {
            // racunOznaka always ends up equal to the current row's invoice mark.
            if (!c.getString(0).equalsIgnoreCase(racunOznaka)) {
                racunOznaka=c.getString(0);
            }
            long ddate = c.getLong(1);
            Date dateTime=new Date(ddate);
            String date=dateFormat.format(dateTime);
            String time=timeFormat.format(dateTime);
            line[0]=taxNumber;
            line[1]=date;
            line[2]=time;
            line[3]=oznakaPp;
            line[4]=npuString+"";
            line[5]=racunOznaka;
            // prvi dio racuna, bilo akav
            line[6]="";
            // sifra artikla, a ako je nema onda id artikla
            String artikl =c.getString(7);
            // An empty item code falls back to the article id, and a null result becomes an empty
            // string.
            if (TextUtils.isEmpty(artikl))
                artikl = c.getString(8);
            if (artikl == null)
                artikl = "";
            line[7]=artikl;
            // stavka TREBA BITI DO 50 ZNAKOVA
            besedilo = c.getString(9);
            // The article name is cut to 50 characters.
            if (besedilo.length() > 50)
                line[8] = besedilo.substring(0, 50);
            else
                line[8] = besedilo;
            line[9]=numberFormat.format(c.getLong(2)/100.0);
            besedilo=c.getString(4);
            if (TextUtils.isEmpty(besedilo))
                besedilo = "";
            line[10]=besedilo;
            // Price, quantity and refund fee are stored in cents. Both discounts are percentages,
            // e.g. 10 becomes 0.10. The PNP rate, like the VAT rate, is in hundredths of a
            // percent.
            double cijena = (double)c.getLong(3)/100;
            double kolicina = (double)c.getLong(2)/100;
            double popust = c.getDouble(6) / 100;
            double rabat = c.getDouble(12) /100;
            double povratnaNaknada = (double) c.getLong(15) / 100;
            double stopaPnp = c.getLong(14)/100.0 /100.0;
            double stopaPdv = c.getInt(5) / 100.0 / 100.0; // dijelimo 100^2 jer je stopa sa dvije decimale (22.00 da, .22 ne)
            boolean isReverseCharge = (c.getLong(18) > 0);
            // Quantity 200 and price 1000 give 2.0 × 10.00; with a 10 % item discount and no
            // invoice discount, total is 18.00, rounded to cents.
            double total = Common.roundToCents(kolicina * cijena * (1 - popust) * (1 - rabat));
            // Tax comes from the shared item calculation with the same inputs, rounded to cents.
            double iznosPdv = Common.roundToCents(RacuniStavkeBase.calculateTax(kolicina, cijena, povratnaNaknada, stopaPdv, stopaPnp,  popust, rabat));
            // For reverse charge the unit price and value exclude the computed tax; otherwise the
            // gross total per unit is used.
            if (isReverseCharge)
                line[11] = numberFormat.format((total - iznosPdv)  / kolicina);
            else
                line[11] = numberFormat.format(total / kolicina);

            if (isReverseCharge)
                line[12] = numberFormat.format(total - iznosPdv);
            else
                line[12] = numberFormat.format(total);

            int stopa=c.getInt(5);
                //OVDJE JE JOS JEDNA DILEMA! DA LI PODIJELIT ROSTILJ I ALKOHOL ILI TO SVE STAVIT SKUPA U REDOVE ? - ?
                line[13]="0,00";
                line[14]="0,00";
            // Tax goes to the reduced- or standard-rate column only when not reverse charge; any
            // other rate leaves both at "0,00".
            if (!isReverseCharge && stopa == reducedRate)
            {
                line[13]=numberFormat.format(iznosPdv);
                line[14]="0,00";
            }
            else if (!isReverseCharge && stopa == standardRate)
            {
                line[13]="0,00";
                line[14]=numberFormat.format(iznosPdv);
            }
            double marza = 0;
            double oslobodjeno = 0;
            double nePodlijeze = 0;

            int pdv0Razlog = c.getInt(17);
            // The stored reason is compared with enum ordinals, so the enum's order must match the
            // stored values; at most one of the three amounts receives the total.
            if (pdv0Razlog == Common.Pdv0Razlozi.NePodlijezeOporezivanju.ordinal())
                nePodlijeze = total;
            else if (pdv0Razlog == Common.Pdv0Razlozi.OslobodjenoPoreza.ordinal())
                oslobodjeno = total;
            else if (pdv0Razlog == Common.Pdv0Razlozi.OporezivanjeMarze.ordinal())
                marza = total;

            line[15]="0,00";
            // samo ako je 0 ??
            line[16]="0,00";
            line[17]=numberFormat.format(oslobodjeno);
            // samo ako je reverse charge!
            line[18]=numberFormat.format(isReverseCharge ? (total-iznosPdv) : 0);
            line[19]=numberFormat.format(nePodlijeze);
            line[20]=numberFormat.format(marza);
            line[21]="";
            line[22]="";
            // Exactly one line per cursor row, reusing the same array.
            csvWriter.writeNext(line);
        }
        c.close();
        csvWriter.close();
        return size;
    }


    /**
     * Builds the cover text with "\n\r" line breaks, matching the exports. Record counts and
     * MD5/SHA1 digests are taken as given; none are computed here.
     */
    public String buildSummaryText(int glaveSize, String glaveMd5, String glaveSha1, int postavkeSize, String postavkeMd5, String postavkeSha1) {
        String text="IZPIS PODATKOV IZ ELEKTRONSKO VODENIH EVIDENC O IZDANIH RAČUNIH PRI GOTOVINSKEM POSLOVANJU ZAVEZANCA ZA DAVEK\n\r\n\r";
        // Both ends use yyyyMMdd, e.g. "20240101-20240131" for a one-month range.
        String range = dateFormat.format(dateFrom) + "-" + dateFormat.format(dateTo);
        text += range + "\n\r\n\r";
        text += "Naziv in davčna številka zavezanca za davek:\n\r";
        text += "DŠ: " + taxNumber + "\n\r";
        // The text stored under key_racun_header is inserted as is, or nothing if it is unset.
        String header = preferences.getString(R.string.key_racun_header, "") + "\n\r\n\r";
        text += header;
        String size = "Število zapisov: " + glaveSize + "\n\r";
        String md5 = "MD5: " + glaveMd5 + "\n\r";
        String sha1 = "SHA1: " + glaveSha1 + "\n\r\n\r";
        text += "IZPIS RAČUNI GLAVE.TXT - zbirni podatki o izdanih računih:\n\r" + size + md5 + sha1;
        size = "Število zapisov: " + postavkeSize + "\n\r";
        md5 = "MD5: " + postavkeMd5 + "\n\r";
        sha1 = "SHA1:" + postavkeSha1 + "\n\r\n\r";
        text += "IZPIS RAČUNI POSTAVKE.TXT - podatki o postavkah na izdanih računih:\n\r" + size + md5 + sha1;

        return text;
    }

    /**
     * 45 semicolon-separated column names; split on ';' they set the length of the header line
     * array, so the indices used in exportInvoiceHeaders must stay within 0 to 44.
     */
    public static final String HEADERS_GLAVE="Dav st;Rac dat;Rac cas;Rac nac;Racst pp;Racst en;Racst zap;Kupec;Kupec id;Rac vred;Rac povr;Rac plac;Plac got;Plac kart;Plac ostalo;Dav st zav;Rac 9,5 % DDV osn;Rac 9,5 % DDV;Rac 22 % DDV osn;Rac 22 % DDV;Rac 8 % pav osn;Rac 8 % pav;Rac davki ostalo;Rac oprosc;Rac dob76a;Rac neobd;Rac poseb;Oper oznaka;Oper dav st;Zoi;Eor;Eor nakn;Sprem racst pp;Sprem racst en;Sprem racst zap;Sprem rac dat;Sprem rac cas;Sprem vkr st;Sprem vkr set;Sprem vkr ser;Sprem vkr dat;Sprem nep dat;Sprem nep cas;Sprem nep st;Rac opombe";
    /**
     * 23 column names, indices 0 to 22, matching the item line array.
     */
    public static final String HEADERS_POSTAVKE="Dav st;Rac dat;Rac cas;Racst pp;Racst en;Racst zap;Dav st zav;Post id;Post opis;Post kol;Post em;Post em cena;Post vrednost;Post 9,5 % DDV;Post 22 % DDV;Post 8 % pav;Post davki ostalo;Post oprosc;Post dob76a;Post neobd;Post poseb;Sprem nep st;Post opombe";

}
