/*
 * Holds a street address for a premises and writes it as an f73:Adresa fragment; the fields carry
 * Simple XML annotations, while writeXml appends the same elements by hand, in a fixed order, to a
 * shared StringBuilder.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.poslovni_prostor;

import android.text.TextUtils;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

@Namespace(prefix = "f73", reference = "http://www.apis-it.hr/fin/2012/types/f73")
public class Adresa extends BaseXml {

    /**
     * Naziv ulice
     */
    @Element(name = "Ulica")
    public String ulica;

    /**
     * Kucni broj
     */
    @Element(name = "KucniBroj")
    public String kucniBroj;

    /**
     * Dodatak kucnom broju
     * Optional
     */
    @Element(name = "KucniBrojDodatak", required = false)
    public String kucniBrojDodatak;

    /**
     * Broj poste
     */
    @Element(name = "BrojPoste")
    public String brojPoste;

    /**
     * Naselje
     */
    @Element(name = "Naselje")
    public String naselje;

    /**
     * Opcina
     */
    @Element(name = "Opcina")
    public String opcina;

    /**
     * All values are stored exactly as given; the base class receives the f73 namespace URI, the
     * same one bound to the f73 prefix above.
     */
    public Adresa(String ulica, String kucniBroj, String kucniBrojDodatak, String brojPoste, String naselje, String opcina) {
        super("http://www.apis-it.hr/fin/2012/types/f73");
        this.ulica = ulica;
        this.kucniBroj = kucniBroj;
        this.kucniBrojDodatak = kucniBrojDodatak;
        this.brojPoste = brojPoste;
        this.naselje = naselje;
        this.opcina = opcina;
    }

    @Override
    public void writeXml(StringBuilder builder) throws IOException {
        // Elements are appended in the order written here, so moving a line changes the element
        // order in the output.
        builder.append(String.format("<%s:Adresa>", "f73"));
        writeElement(ulica, "Ulica", builder);
        writeElement(kucniBroj, "KucniBroj", builder);
        // The optional house-number suffix is left out entirely when it is null or an empty
        // string, rather than being written as an empty element.
        if (!TextUtils.isEmpty(kucniBrojDodatak)) {
            writeElement(kucniBrojDodatak, "KucniBrojDodatak", builder);
        }
        writeElement(brojPoste, "BrojPoste", builder);
        writeElement(naselje, "Naselje", builder);
        writeElement(opcina, "Opcina", builder);
        builder.append(String.format("</%s:Adresa>", "f73"));
    }
}
