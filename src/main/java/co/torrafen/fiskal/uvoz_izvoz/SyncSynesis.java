/*
 * Exchanges article and daily-report data as fixed-width windows-1250 text. writeZ turns one Z
 * report into a header line plus one line per aggregated sales group. importData first runs
 * DeleteStoMozes clean-ups and clears the session caches. It then reads article lines, picking one
 * of two layouts from the first line, and has parseArticle map each line onto an article, a tax
 * group and the article's group. exportItems writes non-deleted articles in whichever layout the
 * plava flag picks, and both writers zero-pad numbers through Num.
 */
package co.torrafen.fiskal.uvoz_izvoz;

import android.database.Cursor;
import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.ArtikliDao;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Grupe;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.Z;
import co.torrafen.fiskal.db.DeleteStoMozes;
import co.torrafen.fiskal.util.Common;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyncSynesis extends SyncData {
    public static final String CHARSET_SYNESIS = "windows-1250";

    public SyncSynesis(DaoSession session) {
        super(session);
    }

    /**
     * Zero-pads value to len digits, e.g. Num(42, 5) gives "00042", while Num(123456, 5) yields
     * six characters and throws. A negative value keeps its sign inside the width, so Num(-5, 4)
     * gives "-005".
     */
    private static String Num(long value, int len) {
        String format = "%0" + len + "d";
        String ret = String.format(format, value);
        if (ret.length() > len)
            throw new IllegalArgumentException(
                    String.format(FiskalApplicationBase.getStringResource ( R.string.errBroj_je_prevelik_1d_max_znamenki_2d )
                            , value, len));

        return ret;
    }

    @Override
    public void writeZ(Z z, OutputStream output) throws IOException, UnsupportedCharsetException {
        OutputStreamWriter os = new OutputStreamWriter(output, Charset.forName(SyncSynesis.CHARSET_SYNESIS));
        String datum = new SimpleDateFormat("ddMMyyyy").format(z.getZaDatum());
        // Unlike Num, "%07d" does not reject longer ids, so ids above 9999999 make a longer
        // header.
        String zbroj = String.format("%07d", z.getId().longValue());
        os.append(datum);
        os.append(zbroj);
        os.append("\r\n");

        // Groups the Z's receipt items by VAT rate, unit, code, name, list price and zero-VAT
        // reason. Rates are stored in hundredths of a percent (2500/100/100 = 0.25), and VAT is
        // taken out of the price net of povratna_naknada. For example, kolicina 200 at list price
        // 1250 with no PNP gives iznos_sa_pdv 2500, then 2500 / 1.25 * 0.25 = 500 VAT. The
        // discount combines item and receipt percentages as 1-(1-a)(1-b), so 10% and 10% give 19%.
        String sqlZStavke = "select  racuni_stavke.STOPA_PDV,artikli.jmj,artikli.sifra,artikli.naziv, " +
                "racuni_stavke.list_cijena cijena_sa_pdv," +
                "racuni_stavke.pdv0razlog," +
                "sum(racuni_stavke.kolicina) kolicina," +
                "sum(round( racuni_stavke.kolicina*racuni_stavke.list_cijena/100.0 )) iznos_sa_pdv," +
                " sum(round( racuni_stavke.kolicina*(racuni_stavke.list_cijena-racuni_stavke.povratna_naknada)/100.0 / (1+racuni_stavke.STOPA_PDV/100.0/100.0+racuni_stavke.STOPA_PNP/100.0/100.0)*racuni_stavke.STOPA_PDV/100.0/100.0 ))" +
                " iznos_pdv," +
                " sum(round(racuni_stavke.kolicina*(racuni_stavke.list_cijena-racuni_stavke.cijena)/100.0 +racuni_stavke.kolicina*racuni_stavke.cijena* (1-(1-racuni_stavke.popust_posto/100.0)*(1-racuni.popust_posto/100.0))/100.0))" +
                " iznosPopusta" +
                " from (( racuni_stavke join artikli on racuni_stavke.ID_ARTIKLI=artikli._id ) join racuni on (racuni._id = racuni_stavke.ID_RACUNI)) left join z on (racuni.id_Z = z._id)" +
                " where z._id=" + z.getId() +
                " group by " +
                "racuni_stavke.STOPA_PDV, " +
                "artikli.jmj, " +
                "artikli.sifra, " +
                "artikli.naziv, " +
                "racuni_stavke.list_cijena, " +
                "racuni_stavke.pdv0razlog" +
                " order by naziv ";

        Cursor c = session.getDatabase().rawQuery(sqlZStavke, null);

        while (c.moveToNext()) {
            long stopaPdv = c.getLong(0);
            String jmj = c.getString(1);
            jmj = jmj == null ? "" : jmj;

            String sifra = c.getString(2);
            sifra = sifra == null ? "" : sifra;

            String naziv = c.getString(3);
            naziv = naziv == null ? "" : naziv;


            long iCijenaSaPdv = c.getLong(4);

            // A null reason counts as Notused. The file codes are 3 for not subject to tax and 2
            // for exempt, and every other reason, Notused included, becomes 1.
            int pdv0 = 0;
            if (c.isNull(5))
                pdv0 = Common.Pdv0Razlozi.Notused.ordinal();
            else
                pdv0 = c.getInt(5);

            if (pdv0 == Common.Pdv0Razlozi.NePodlijezeOporezivanju.ordinal())
                pdv0 = 3;
            else if (pdv0 == Common.Pdv0Razlozi.OslobodjenoPoreza.ordinal())
                pdv0 = 2;
            else
                pdv0 = 1;

            // The summed quantity is scaled by 10 before padding, so 150 becomes "0000001500".
            long iKolicina = c.getLong(6) * 10;
            long iIznosSaPDV = c.getLong(7);
            long iIznosPDV = c.getLong(8);
            long iIznosPopusta = c.getLong(9);


            // A code longer than 13 characters aborts the export, while name and unit are silently
            // cut to 25 and 5 characters by the format below.
            if (sifra.length() > 13) throw new IndexOutOfBoundsException(FiskalApplicationBase.getStringResource ( R.string.errSifra_artikla_za_synesis_ne_smije_biti_duza_od_13_znakova));
            // Record is code 13, name 25, unit 5, constant 1, quantity 10, price 10, amount 12,
            // VAT 10, discount 10, VAT type 1, five spaces and rate 4, which is 106 characters.
            // Any Num overflow throws and stops the report part-way.
            String s = String.format("%-13.13s%-25.25s%-5.5s%1d%s%s%s%s%s%1d     %s",
                    sifra, naziv, jmj,
                    1, Num(iKolicina, 10), Num(iCijenaSaPdv, 10),
                    Num(iIznosSaPDV, 12), Num(iIznosPDV, 10), Num(iIznosPopusta, 10),
                    pdv0, Num(stopaPdv, 4)
            );
            os.append(s);
            os.append("\r\n");
        }

        c.close();
        // Closing the writer also closes the caller's output stream.
        os.close();
    }

    @Override
    public void importData(InputStream is, boolean zamijeniSve) throws IOException, UnsupportedCharsetException {
        // Clean-up runs before any line is read, and the clearAllCaches call drops cached entities
        // so later loads see the database after the deletions.
        DeleteStoMozes allPotentiallyUnsedRecords = new DeleteStoMozes ( session );
        allPotentiallyUnsedRecords.deleteUnusedArticles(zamijeniSve);
        allPotentiallyUnsedRecords.deleteUnusedTaxGroups(zamijeniSve);
        allPotentiallyUnsedRecords.deleteUnusedGroups(zamijeniSve);
        session.clearAllCaches();


        Log.v("FiskalPhone", "učitavam Synesis artikle");
        InputStreamReader isReader = new InputStreamReader(is, Charset.forName(SyncSynesis.CHARSET_SYNESIS));
        BufferedReader bufferedIsReader = new BufferedReader(isReader);

        int redniBroj = 0;

        AbstractDao dao = session.getArtikliDao();
        Pattern pattern = null;
        boolean plava = false;

        // The blue layout is 65 characters: code, name, unit, price as ten digits or minus and
        // nine, tax group 1-3, VAT type 1-5, five-character label, four-digit rate and PNP kind.
        // The green layout replaces the last field with 1-3 plus a six-digit quantity, making 71
        // characters. Since the lengths differ, a line can match only one layout.
        Pattern plavaPattern = Pattern.compile("(.{13})(.{25})(.{5})(-\\d{9}|\\d{10})([1-3])([1-5])(.{5})(\\d{4})([1-5])$");
        Pattern zelenaPattern = Pattern.compile("(.{13})(.{25})(.{5})(-\\d{9}|\\d{10})([1-3])([1-5])(.{5})(\\d{4})([1-3])(\\d{6})$");

        String line;
        while ((line = bufferedIsReader.readLine()) != null) {
            redniBroj++;

            // The layout is fixed by the first line alone. A first line matching neither layout
            // throws, and later lines in the other layout fail in parseArticle.
            if (pattern == null) {
                if (plavaPattern.matcher(line).matches()) {
                    pattern = plavaPattern;
                    plava = true;
                } else if (zelenaPattern.matcher(line).matches()) {
                    pattern = zelenaPattern;
                    plava = false;
                }
                else throw new IllegalArgumentException(FiskalApplicationBase.getStringResource ( R.string.errNeispravna_linija_u_ulaznoj_datoteci_) + " " + redniBroj + " " + line);
            }

            Artikli artikl = parseArticle(plava, pattern, line, redniBroj);

            // The parsed article is written back with update; nothing is saved in bulk after the
            // loop.
            dao.update(artikl);
        }

        // Closes the reader chain and the caller's stream, but only when every line parsed without
        // throwing.
        bufferedIsReader.close();
        isReader.close();
        is.close();
    }

    protected Artikli parseArticle(boolean plava, Pattern pattern, String line, int redniBroj) {
        Matcher m = pattern.matcher(line);
        if (!m.matches())
            throw new IllegalArgumentException(FiskalApplicationBase.getStringResource ( R.string.errNeispravna_linija_u_ulaznoj_datoteci_) + " " + redniBroj + " " + line);

        // Text fields are trimmed of their space padding, and the price keeps its sign, so
        // "-000001250" becomes -1250.
        String sifra = m.group(1).trim();
        String naziv = m.group(2).trim();
        String jmj = m.group(3).trim();


        long cijenaSaPdv = Long.parseLong(m.group(4));
        int poreznaGrupa = Integer.parseInt(m.group(5));
        int tipPdv = Integer.parseInt(m.group(6));
        String poreznaOznaka = m.group(7);
        int poreznaStopa = Integer.parseInt(m.group(8));
        long kolicina = 0;
        int pnp = 0;

        // In the blue layout any PNP kind other than 1 gives a PNP rate of 3000, and quantity
        // stays 0. The green layout reads the six-digit quantity instead.
        if (plava) {
            //nn=1,pdv=2,a=3
            int vrstaPNP = Integer.parseInt(m.group(9));
            if (vrstaPNP != 1)
                pnp = 3000;
        } else {
            Integer.parseInt(m.group(9));
            kolicina = Long.parseLong(m.group(10));
        }
        // Every listed field is overwritten, and redoslijed takes the line number, so the first
        // line gets 1.
        Artikli artikl = super.findOrCreateArticle(sifra);

        artikl.setBarkod(null);
        artikl.setOpis(null);
        artikl.setCijena(cijenaSaPdv);
        artikl.setVrsta(0);
        artikl.setJmj(jmj);
        artikl.setNaziv(naziv);
        artikl.setNapomena(null);
        artikl.setRedoslijed(redniBroj);
        artikl.setDeleted(false);

        artikl.setKolicina(kolicina);

        // VAT type 2 maps to exempt and 3 to not subject. Types 1, 4 and 5 leave the reason null,
        // so the tax group is chosen by rate alone.
        Integer poreziNePod = null;
        if (tipPdv == 2)
            poreziNePod = Common.Pdv0Razlozi.OslobodjenoPoreza.ordinal();
        else if (tipPdv == 3)
            poreziNePod = Common.Pdv0Razlozi.NePodlijezeOporezivanju.ordinal();

        PorezneGrupe pg = session.getPorezneGrupeDao().load(super.findOrCreateTaxGroup(null, poreznaStopa, pnp, poreziNePod));

        artikl.setPorezneGrupe(pg);

        // If the article's group row is found, it is flagged not deleted and changed. Otherwise
        // nothing happens.
        Long grupaId = artikl.getGrupeId();
        Grupe grupa = session.getGrupeDao().load(grupaId);
        if (grupa != null) {
            grupa.setDeleted(false);
            grupa.setChanged(true);
            session.update(grupa);
        }

        return artikl;
    }

    public void exportItems(OutputStream output, boolean plava) throws IOException, UnsupportedCharsetException {
        QueryBuilder<Artikli> artikliQuery = session.getArtikliDao().queryBuilder();
        artikliQuery.where(ArtikliDao.Properties.Deleted.notEq(Boolean.TRUE));
        List<Artikli> artikli = artikliQuery.list();

        Artikli artikl;

        OutputStreamWriter os = new OutputStreamWriter(output, Charset.forName(SyncSynesis.CHARSET_SYNESIS));
        for (Artikli current : artikli) {
            artikl = current;

            String jmj = artikl.getJmj();
            jmj = jmj == null ? "" : jmj;

            String sifra = String.valueOf(artikl.getSifra());

            String naziv = artikl.getNaziv();
            naziv = naziv == null ? "" : naziv;

            int stopa = artikl.getPorezneGrupe().getStopa();
            int tipPDVDatoteka = 0;
            Integer razlog0 = artikl.getPorezneGrupe().getPdv0Razlog();

            // With no zero-VAT reason the rate picks the type: 2500 gives 1, 1000 gives 4, 500
            // gives 5, and any other rate throws. Exempt and margin taxation both give 2, and any
            // unlisted reason throws.
            if (null == razlog0 || razlog0 == Common.Pdv0Razlozi.Notused.ordinal()) {
                if (stopa == 2500)
                    tipPDVDatoteka = 1;
                else if (stopa == 1000)
                    tipPDVDatoteka = 4;
                else if (stopa == 500)
                    tipPDVDatoteka = 5;
                else
                    throw new IllegalArgumentException( FiskalApplicationBase.getStringResource ( R.string.errNepoznata_stopa_pdv_za_sysnesis) + stopa + " " + artikl.getNaziv());
            } else if (razlog0 == Common.Pdv0Razlozi.NePodlijezeOporezivanju.ordinal())
                tipPDVDatoteka = 3;
            else if (razlog0 == Common.Pdv0Razlozi.OslobodjenoPoreza.ordinal() ||
                    razlog0 == Common.Pdv0Razlozi.OporezivanjeMarze.ordinal()) //izlaze skupa
                tipPDVDatoteka = 2;
            else {
                throw new IllegalArgumentException(FiskalApplicationBase.getStringResource ( R.string.errNepoznat_razlog_neoporezivanja) + razlog0);
            }
            //oznaka pnp (1-nn,2-pdv,a-3)
            int tvrstapNP1nn2pdv3a = artikl.getPorezneGrupe().getStopaPnp() != 0 ? 2 : 1;

            int dostupnostKolicine = artikl.getKolicina() != 0 ? 2 : 1;


            //sifra l13, naziv l25, jmj l5, cijena l10, brojporeznegrupe l1, tippdv l1, poreznaoznaka l5, stopa l4
            //tvrstapNP1nn2pdv3a l1, ili dostupnostKolicine l1, kolicina l6
            String s = String.format("%-13.13s%-25.25s%-5.5s%s%1d%1d%s%s",
                    sifra, naziv, jmj,

                    Num(artikl.getCijena(), 10),
                    1, tipPDVDatoteka, //1-poreznaGrupa
                    Num(artikl.getPorezneGrupe().getId(), 5),
                    Num(stopa, 4)
            );
            os.append(s);
            if (plava)
                os.append(String.format("%1d", tvrstapNP1nn2pdv3a));
            else
                os.append(String.format("%1d%s", dostupnostKolicine, Num(artikl.getKolicina(), 6)));
            // Lines end in a bare CR, unlike writeZ's CRLF; readLine in importData accepts both.
            os.append("\r");
        }
        os.close();
    }


    @Override
    public String getFilePrefix() {
        return "Itemcash";
    }

    @Override
    public String getFileExtension() {
        return ".txt";
    }

    @Override
    public String getFolderName() {
        return "text/plain";
    }
}
