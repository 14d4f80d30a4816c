/*
 * Models a fiscal receipt and writes it as an f73:Racun XML fragment. Instances are made only
 * through Builder, whose constructor takes the required values and whose add and set methods fill
 * the optional tax lists, fees and amounts; from() drives that builder from a stored Racuni row,
 * turning amounts kept in lipe into decimal values. writeXml then walks the fields in a fixed
 * order, wrapping each non-null list in its own container element and skipping optional values
 * left null, so whatever was never set through the builder is absent from the output.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.racun;

import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.dao.RacuniPdv;
import co.torrafen.fiskal.dao.RacuniPnp;
import co.torrafen.fiskal.dao.RacuniPorezi;
import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;
import co.torrafen.fiskal.fiskalizacija.hr.xml.racun.porez.BasePorez;
import co.torrafen.fiskal.fiskalizacija.hr.xml.racun.porez.OstaliPorez;
import co.torrafen.fiskal.fiskalizacija.hr.xml.racun.porez.Pdv;
import co.torrafen.fiskal.fiskalizacija.hr.xml.racun.porez.Pnp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Racun extends BaseXml {


    /**
     * Marker annotation with no members and no checks; it tags fields and parameters meant to hold
     * one of the payment-method codes declared below.
     */
    public @interface NacinPlacanja {}
    public static final String NACIN_PLAC_GOTOVINA = "G";
    public static final String NACIN_PLAC_CEK = "C";
    public static final String NACIN_PLAC_KARTICA = "K";
    public static final String NACIN_PLAC_TRANSAKCIJSKI = "T";
    public static final String NACIN_PLAC_OSTALO = "O";

    /**
     * Marker annotation, likewise without checks, for the two sequence codes below; from() always
     * uses the N code.
     */
    public @interface Slijednost {}
    public static final String SLIJEDNOST_NIVO_POSLOVNOG_PROSTORA = "P";
    public static final String SLIJEDNOST_NIVO_NAPLATNOG_UREDJAJA = "N";

    // iznosi se u bazi cuvaju u lipama
    private static final double DIVIDER100 = 100.00;

    /**
     * Oib Poreznog obveznika
     */
    @Element(name = "oib")
    public String oib;

    /**
     * True ako je Porezni obveznik u sustavu PDV-a
     */
    @Element(name = "USustPdv")
    public boolean usustPdv;

    /**
     * Datum i vrijeme izdavanja računa
     */
    @Element(name = "DatVrijeme")
    public LocalDateTime datVrijeme;

    /**
     * Dozvoljene vrijednosti su N i P
     */
    @Element(name = "OznSlijed")
    @Slijednost
    public String oznSlijed;

    /**
     * Broj računa
     */
    public BrRac brRac;

    /**
     * Specificna namjena
     */
    @Element(name = "specNamj", required = false)
    public String specNamj;

    /**
     * Pojedinacna iskazivanja PDV-a
     */
    @ElementList(name = "Pdv", required = false)
    public List<Pdv> pdvList;

    /**
     * Pojedinacna iskazivanja PNP-a
     */
    @ElementList(name = "Pnp", required = false)
    public List<Pnp> pnpList;

    /**
     * Other taxes, each with rate, base, amount and name; written inside one OstaliPor wrapper
     * when the list exists.
     */
    @ElementList(name = "OstaliPor", required = false)
    public List<OstaliPorez> ostaliPorList;

    /**
     * The three optional amounts stay null unless the builder sets them, and writeXml omits a null
     * one.
     */
    @Element(name = "IznosOslobPdv", required = false)
    public Double iznosOslobPdv;

    @Element(name = "IznosMarza", required = false)
    public Double iznosMarza;

    @Element(name = "IznosNepodlOpor", required = false)
    public Double iznosNepodlOpor;

    @ElementList(name = "Naknade", required = false)
    public List<Naknada> naknadeList;

    /**
     * Ukupni iznos računa
     */
    @Element(name = "IznosUkupno")
    public double iznosUkupno;

    /**
     * Holds one of the NACIN_PLAC_* codes; from() takes it from the stored payment method's
     * getOznaka().
     */
    @Element(name = "NacinPlac")
    @NacinPlacanja
    public String nacinPlac;

    /**
     * OIB operatera
     */
    @Element(name = "OibOper")
    public String oibOper;

    /**
     * from() fills this from the stored getZki() value, and it is written unchanged.
     */
    @Element(name = "ZastKod")
    public String zastKod;

    @Element(name = "NakDost")
    public boolean nakDost;

    /**
     * Set only through setParagonBrRac; from() never calls it, so receipts built there have no
     * ParagonBrRac element.
     */
    @Element(name = "ParagonBrRac", required = false)
    public String paragonBrRac;

//  --------------------------- BUILDER

    public static class Builder {

        /**
         * The single instance every builder method mutates; build() returns this same object, so
         * builder calls made afterwards still change it.
         */
        private Racun racun;

        /**
         * Receives every value the private constructor requires; seq is meant to be one of the
         * Slijednost codes.
         */
        public Builder(String oib, boolean usustPdv, LocalDateTime datVrijeme, String seq, BrRac brRac, double iznosUkupno, String nacinPlac, String oibOper, String zastKod, boolean nakDost) {
            racun = new Racun(oib, usustPdv, datVrijeme, seq, brRac, iznosUkupno, nacinPlac, oibOper, zastKod, nakDost);
        }

        /**
         * Creates the list on first use so an untouched list stays null and writeXml skips its
         * wrapper; like the other add and set methods, it returns the Racun being built rather
         * than the builder.
         */
        public Racun addPdv(Pdv pdv) {
            if (racun.pdvList == null) {
                racun.pdvList = new ArrayList<Pdv>();
            }
            racun.pdvList.add(pdv);
            return racun;
        }

        public Racun addPnp(Pnp pnp) {
            if (racun.pnpList == null) {
                racun.pnpList = new ArrayList<Pnp>();
            }
            racun.pnpList.add(pnp);
            return racun;
        }

        public Racun addOstaliPorez(OstaliPorez ostaliPorez) {
            if (racun.ostaliPorList == null) {
                racun.ostaliPorList = new ArrayList<OstaliPorez>();
            }
            racun.ostaliPorList.add(ostaliPorez);
            return racun;
        }

        public Racun addNaknada(Naknada naknada) {
            if (racun.naknadeList == null) {
                racun.naknadeList = new ArrayList<Naknada>();
            }
            racun.naknadeList.add(naknada);
            return racun;
        }

        public Racun setParagonBrRac(String paragonBrRac) {
            racun.paragonBrRac = paragonBrRac;
            return racun;
        }

        /**
         * The primitive argument is boxed into the Double field, making it non-null and therefore
         * written by writeXml, even when it is 0.0.
         */
        public Racun setIznosOslobPdv(double iznosOslobPdv) {
            racun.iznosOslobPdv = iznosOslobPdv;
            return racun;
        }

        public Racun setIznosNepodlOpor(double iznosNepodl) {
            racun.iznosNepodlOpor = iznosNepodl;
            return racun;
        }

        public Racun setIznosMarza(double iznosMarza) {
            racun.iznosMarza = iznosMarza;
            return racun;
        }

        public Racun setSpecNamj(String specNamj) {
            racun.specNamj = specNamj;
            return racun;
        }

        public Racun build() {
            return racun;
        }
    }

    /**
     * Builds a receipt from a stored row for the given taxpayer OIB. Every stored amount is
     * divided by 100.0 in floating point, so 12550 becomes 125.5 and a stored rate of 2500 becomes
     * 25.0. Sequence marking is fixed to SLIJEDNOST_NIVO_NAPLATNOG_UREDJAJA.
     */
    public static Racun from(String oib, Racuni racunDB) {
        boolean usustPdv = racunDB.getUsustPdv();
        // The date and time are converted by LocalDateTime.fromDateFields from the stored value.
        LocalDateTime datVrijeme = LocalDateTime.fromDateFields(racunDB.getDatVrijeme());
        // Concatenation with an empty string turns the stored number into its text form for BrRac.
        String brOznRac = "" + racunDB.getBrOznRac();
        String oznPosPr = racunDB.getOznPosPr();
        String oznNapUr = racunDB.getOznNapUr();
        BrRac brRac = new BrRac(brOznRac, oznPosPr, oznNapUr);

        double iznosUkupno = (double) (racunDB.getIznosUkupno()) / DIVIDER100;
        // Both calls follow stored relations, so the payment method and operator must be non-null
        // here or the call throws.
        String nacinPlac = racunDB.getNaciniPlacanja().getOznaka();
        String oibOper = racunDB.getOperater().getOib();
        String zki = racunDB.getZki();
        boolean nakDost = racunDB.getNakDost();

        Builder builder = new Builder
                (
                    oib, usustPdv, datVrijeme, Racun.SLIJEDNOST_NIVO_NAPLATNOG_UREDJAJA,
                    brRac, iznosUkupno, nacinPlac, oibOper, zki, nakDost
                );

        // Null and empty lists are both skipped, so the builder never creates an empty Pdv list;
        // each stored rate, base and amount is divided by 100.
        if (racunDB.getRacuniPdvList() != null && !racunDB.getRacuniPdvList().isEmpty()) {
            for (RacuniPdv pdv : racunDB.getRacuniPdvList()) {
                builder.addPdv(new Pdv
                        (
                            pdv.getStopa() / DIVIDER100,
                            pdv.getOsnovica() / DIVIDER100,
                            pdv.getIznos() / DIVIDER100
                        ));
            }
        }

        if (racunDB.getRacuniPnpList() != null && !racunDB.getRacuniPnpList().isEmpty()) {
            for (RacuniPnp pnp : racunDB.getRacuniPnpList()) {
                builder.addPnp(new Pnp
                        (
                            pnp.getStopa() / DIVIDER100,
                            pnp.getOsnovica() / DIVIDER100,
                            pnp.getIznos() / DIVIDER100
                        ));
            }
        }

        // Other taxes also carry a name, passed through unchanged after the three converted
        // values.
        if (racunDB.getRacuniPoreziList() != null && !racunDB.getRacuniPoreziList().isEmpty()) {
            for (RacuniPorezi porezi : racunDB.getRacuniPoreziList()) {
                builder.addOstaliPorez(new OstaliPorez
                        (
                            porezi.getStopa() / DIVIDER100,
                            porezi.getOsnovica() / DIVIDER100,
                            porezi.getIznos() / DIVIDER100,
                            porezi.getNaziv()
                        ));
            }
        }

        // A positive stored amount adds one fee named NAZIV_POVRATNA_NAKNADA; for example 50
        // becomes 0.5. Null, zero or negative values add nothing.
        if (racunDB.getPovratnaNaknada() != null && racunDB.getPovratnaNaknada() > 0) {
            double povratnaNaknada = (double)(racunDB.getPovratnaNaknada()) / DIVIDER100;
            builder.addNaknada(new Naknada(Naknada.NAZIV_POVRATNA_NAKNADA, povratnaNaknada));
        }

        // This and the next two amounts follow one rule: only a positive stored value is converted
        // and set, so zero leaves the field null and its element absent.
        if (racunDB.getIznosMarza() != null && racunDB.getIznosMarza() > 0) {
            double iznosMarze = (double)(racunDB.getIznosMarza()) / DIVIDER100;
            builder.setIznosMarza(iznosMarze);
        }

        if (racunDB.getIznosNepodlOpor() != null && racunDB.getIznosNepodlOpor() > 0) {
            double iznosNepodl = (double)(racunDB.getIznosNepodlOpor()) / DIVIDER100;
            builder.setIznosNepodlOpor(iznosNepodl);
        }

        if (racunDB.getIznosOslobPdv() != null && racunDB.getIznosOslobPdv() > 0) {
            double iznosOslob = (double)(racunDB.getIznosOslobPdv()) / DIVIDER100;
            builder.setIznosOslobPdv(iznosOslob);
        }

        return builder.build();
    }

    /**
     * Each append lands in the output in the order it runs here, so the sequence of these steps is
     * the element order of the fragment.
     */
    @Override
    public void writeXml(StringBuilder builder) throws IOException {
        builder.append(String.format("<%s:Racun>", "f73"));

        writeElement(oib, "Oib", builder);
        writeElement(usustPdv, "USustPdv", builder);
        writeElement(datVrijeme, "DatVrijeme", builder);
        writeElement(oznSlijed, "OznSlijed", builder);
        // The nested BrRac writes its own element through writeElement.
        writeElement(brRac, builder);

        // Each list, when present, gets one wrapper element with every entry handed to
        // writeElement inside it; a non-null empty list would still yield an empty wrapper.
        if (pdvList != null) {
            builder.append(String.format("<%s:Pdv>", "f73"));
            for (BasePorez porez : pdvList) {
                writeElement(porez, builder);
            }
            builder.append(String.format("</%s:Pdv>", "f73"));
        }

        if (pnpList != null) {
            builder.append(String.format("<%s:Pnp>", "f73"));
            for (BasePorez porez : pnpList) {
                writeElement(porez, builder);
            }
            builder.append(String.format("</%s:Pnp>", "f73"));
        }

        if (ostaliPorList != null) {
            builder.append(String.format("<%s:OstaliPor>", "f73"));
            for (BasePorez porez : ostaliPorList) {
                writeElement(porez, builder);
            }
            builder.append(String.format("</%s:OstaliPor>", "f73"));
        }

        // Optional amounts are written only when set; the builder and from() leave them null
        // otherwise.
        if (iznosOslobPdv != null) {
            writeElement(iznosOslobPdv, "IznosOslobPdv", builder);
        }

        if (iznosMarza != null) {
            writeElement(iznosMarza, "IznosMarza", builder);
        }

        if (iznosNepodlOpor != null) {
            writeElement(iznosNepodlOpor, "IznosNePodlOpor", builder);
        }

        // Fees get their own Naknade wrapper, built the same way as the tax lists.
        if (naknadeList != null) {
            builder.append(String.format("<%s:Naknade>", "f73"));
            for (Naknada naknada : naknadeList) {
                writeElement(naknada, builder);
            }
            builder.append(String.format("</%s:Naknade>", "f73"));    //CLOSE
        }

        // The remaining required values are always written, after all optional amounts and fees.
        writeElement(iznosUkupno, "IznosUkupno", builder);
        writeElement(nacinPlac, "NacinPlac", builder);
        writeElement(oibOper, "OibOper", builder);
        writeElement(zastKod, "ZastKod", builder);
        writeElement(nakDost, "NakDost", builder);

        // ParagonBrRac and then SpecNamj, when set, come last, after NakDost.
        if (paragonBrRac != null) {
            writeElement(paragonBrRac, "ParagonBrRac", builder);
        }

        if (specNamj != null) {
            writeElement(specNamj, "SpecNamj", builder);
        }
        builder.append(String.format("</%s:Racun>", "f73"));
    }

//  --------------------------- PRIVATE CONSTRUCTOR

    private Racun(String oib, boolean usustPdv, LocalDateTime datVrijeme, @Slijednost String oznSlijed, BrRac brRac, double iznosUkupno, @NacinPlacanja String nacinPlac, String oibOper, String zastKod, boolean nakDost){
        // Only the required values are set here; every optional field starts null and is filled
        // later, if at all, by the builder.
        super("http://www.apis-it.hr/fin/2012/types/f73");
        this.oib = oib;
        this.usustPdv = usustPdv;
        this.datVrijeme = datVrijeme;
        this.oznSlijed = oznSlijed;
        this.brRac = brRac;
        this.iznosUkupno = iznosUkupno;
        this.nacinPlac = nacinPlac;
        this.oibOper = oibOper;
        this.zastKod  = zastKod;
        this.nakDost = nakDost;
    }
}
