/*
 * Describes a business premises for registration: taxpayer OIB, premises label, address data,
 * working hours, start date and an optional closing mark, written as an f73:PoslovniProstor
 * fragment. The nested AdresniPodatak writes itself through writeElement, and the closing mark is
 * derived from a boolean passed to the constructor.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.poslovni_prostor;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.joda.time.LocalDate;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class PoslovniProstor extends BaseXml {

    /**
     * The only value ever placed in oznakaZatvaranja; its presence marks the premises as being
     * closed.
     */
    public static final String OZNAKA_ZATVARANJA = "Z";

    /**
     * Oib Poreznog obveznika
     */
    @Element(name = "Oib")
    public String oib;

    /**
     * Oznaka poslovnog prostora
     */
    @Element(name = "OznPoslProstora")
    public String oznPoslProstora;

    /**
     * Adresa poslovnog prostora
     */
    @Element(name = "AdresniPodatak")
    public AdresniPodatak adresniPodatak;

    /**
     * Radno vrijeme poslovnog prostora
     */
    @Element(name = "RadnoVrijeme")
    public String radnoVrijeme;

    /**
     * Datum pocetka primjene
     */
    @Element(name = "DatumPocetkaPrimjene")
    public LocalDate datumPocetkaPrimjene;

    /**
     * Specificna namjena poslovnog prostora
     * OPT
     */
    @Element(name = "SpecNamj", required = false)
    public String specNamj;

    /**
     * Oznaka zatvaranja poslovnog prostora, postavlja se samo kad se prostor zatvara
     * OPT
     */
    @Element(name = "OznakaZatvaranja", required = false)
    public String oznakaZatvaranja;

    public PoslovniProstor(String oib, String oznPoslProstora, AdresniPodatak adresniPodatak, String radnoVrijeme, LocalDate datumPocetkaPrimjene, String specNamj, boolean zatvoren) {
        super("http://www.apis-it.hr/fin/2012/types/f73");
        this.oib = oib;
        this.oznPoslProstora = oznPoslProstora;
        this.adresniPodatak = adresniPodatak;
        this.radnoVrijeme = radnoVrijeme;
        this.datumPocetkaPrimjene = datumPocetkaPrimjene;
        this.specNamj = specNamj;
        // Maps the flag to the mark: true gives "Z", false gives null so the element is omitted
        // when writing.
        this.oznakaZatvaranja = zatvoren ? OZNAKA_ZATVARANJA : null;
    }

    @Override
    public void writeXml(StringBuilder builder) throws IOException {
        // Append order fixes the output order: identification, address, hours, start date, then
        // the optional closing mark ahead of the specific purpose.
        builder.append(String.format("<%s:PoslovniProstor>", "f73"));
        writeElement(oib, "Oib", builder);
        writeElement(oznPoslProstora, "OznPoslProstora", builder);
        writeElement(adresniPodatak, builder);
        writeElement(radnoVrijeme, "RadnoVrijeme", builder);
        writeElement(datumPocetkaPrimjene, "DatumPocetkaPrimjene", builder);
        // Only a closing request carries this element; for an open premises the field is null and
        // nothing is appended.
        if (oznakaZatvaranja != null) {
            writeElement(oznakaZatvaranja, "OznakaZatvaranja", builder);
        }
        writeElement(specNamj, "SpecNamj", builder);
        builder.append(String.format("</%s:PoslovniProstor>", "f73"));
    }
}
