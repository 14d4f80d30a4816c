/*
 * Request wrapping one PoslovniProstor: the Zaglavlje goes to BaseZahtjev, and writeContent
 * contributes only the premises element, which the premises object writes itself.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.poslovni_prostor;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseZahtjev;
import co.torrafen.fiskal.fiskalizacija.hr.xml.Zaglavlje;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class PoslovniProstorZahtjev extends BaseZahtjev {

    @Element(name = "PoslovniProstor")
    public PoslovniProstor poslovniProstor;

    public PoslovniProstorZahtjev(Zaglavlje zaglavlje, PoslovniProstor poslovniProstor) {
        super(zaglavlje);
        this.poslovniProstor = poslovniProstor;
    }

    /**
     * Overrides the BaseZahtjev hook for the request body; nothing else is appended here.
     */
    @Override
    protected void writeContent(StringBuilder builder) throws IOException {
        writeElement(poslovniProstor, builder);
    }
}
