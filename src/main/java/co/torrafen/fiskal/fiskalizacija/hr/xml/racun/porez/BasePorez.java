/*
 * Shared shape of one tax entry: rate, base and amount, with an optional name, written by hand as
 * an f73-prefixed Porez element. Subclasses only choose the constructor arguments, while writeXml
 * fixes the element order.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.racun.porez;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root()
public abstract class BasePorez extends BaseXml {

    @Element(name = "Stopa")
    public double stopa;

    @Element(name = "Osnovica")
    public double osnovica;

    @Element(name = "Iznos")
    public double iznos;

    @Element(name = "Naziv", required = false)
    public String naziv;

    public BasePorez(double stopa, double osnovica, double iznos, String naziv) {
        // Passes the f73 types namespace to BaseXml, matching the f73 prefix that writeXml writes
        // by hand.
        super("http://www.apis-it.hr/fin/2012/types/f73");
        this.stopa = stopa;
        this.osnovica = osnovica;
        this.iznos = iznos;
        this.naziv = naziv;
    }

    @Override
    public void writeXml(StringBuilder xml) throws IOException {
        xml.append(String.format("<%s:Porez>", "f73"));
        // A null name leaves the element out entirely instead of writing an empty Naziv; the
        // schema puts a name before the rate and amounts.
        if (naziv != null) {
            writeElement(naziv, "Naziv", xml);
        }
        // Stopa, Osnovica and Iznos are always written in this order, whatever order the fields
        // are declared in.
        writeElement(stopa, "Stopa", xml);
        writeElement(osnovica, "Osnovica", xml);
        writeElement(iznos, "Iznos", xml);
        xml.append(String.format("</%s:Porez>", "f73"));
    }

}
