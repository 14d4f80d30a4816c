/*
 * Identifies a receipt by its number, premises label and payment-device label, written as an
 * f73:BrRac fragment.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.racun;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class BrRac extends BaseXml {

    /**
     * Broj računa
     */
    @Element(name = "BrOznRac")
    public String brOznRac;

    /**
     * Oznaka poslovnog prostora
     */
    @Element(name = "OznPosPr")
    public String oznPosPr;

    /**
     * Oznaka naplatnog uređaja
     */
    @Element(name = "OznNapUr")
    public String oznNapUr;

    /**
     * Takes all three parts already as strings; Racun.from turns the stored number into a string
     * before calling this.
     */
    public BrRac(String brOznRac, String oznPosPr, String oznNapUr) {
        super("http://www.apis-it.hr/fin/2012/types/f73");
        this.brOznRac = brOznRac;
        this.oznPosPr = oznPosPr;
        this.oznNapUr = oznNapUr;
    }

    @Override
    public void writeXml(StringBuilder builder) throws IOException {
        // All three children are always written, in this order, between the opening and closing
        // BrRac tags.
        builder.append(String.format("<%s:BrRac>", "f73"));
        writeElement(brOznRac, "BrOznRac", builder);
        writeElement(oznPosPr, "OznPosPr", builder);
        writeElement(oznNapUr, "OznNapUr", builder);
        builder.append(String.format("</%s:BrRac>", "f73"));
    }
}
