/*
 * A named fee and its amount, written as an f73:Naknada fragment; Racun.from creates one from the
 * stored povratna naknada value, already converted from lipe.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.racun;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Naknada extends BaseXml {

    /**
     * Name Racun.from gives the fee it adds when getPovratnaNaknada is above zero.
     */
    public static final String NAZIV_POVRATNA_NAKNADA = "Povratna naknada";

    /**
     * Naziv naknade
     */
    @Element(name = "NazivN")
    public String nazivN;

    /**
     * Iznos naknade
     */
    @Element(name = "IznosN")
    public Double iznosN;

    public Naknada(String nazivN, Double iznosN) {
        super("http://www.apis-it.hr/fin/2012/types/f73");
        this.nazivN = nazivN;
        this.iznosN = iznosN;
    }

    @Override
    public void writeXml(StringBuilder builder) throws IOException {
        // Name then amount, both always appended inside the Naknada tags.
        builder.append(String.format("<%s:Naknada>", "f73"));
        writeElement(nazivN, "NazivN", builder);
        writeElement(iznosN, "IznosN", builder);
        builder.append(String.format("</%s:Naknada>", "f73"));
    }
}
