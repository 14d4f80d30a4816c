/*
 * Invoice request carrying one Racun next to a Zaglavlje header, which goes to BaseZahtjev.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.racun;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseZahtjev;
import co.torrafen.fiskal.fiskalizacija.hr.xml.Zaglavlje;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class RacunZahtjev extends BaseZahtjev {
    @Element(name = "Racun")
    public Racun racun;

    public RacunZahtjev(Zaglavlje zaglavlje, Racun racun) {
        super(zaglavlje);
        this.racun = racun;
    }

    /**
     * Supplies only the request body, the single Racun element; the header is not written here.
     */
    @Override
    protected void writeContent(StringBuilder xml) throws IOException {
        writeElement(racun, xml);
    }
}
