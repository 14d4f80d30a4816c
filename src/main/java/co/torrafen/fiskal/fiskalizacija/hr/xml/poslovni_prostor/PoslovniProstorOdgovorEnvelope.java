/*
 * Reads the premises-registration reply: Simple XML finds PoslovniProstorOdgovor under the Body
 * element, and getOdgovor hands it back typed as BaseOdgovor, as the base envelope declares.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.poslovni_prostor;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseOdgovor;
import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseOdgovorEnvelope;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;

public class PoslovniProstorOdgovorEnvelope extends BaseOdgovorEnvelope {

    @Element(name = "PoslovniProstorOdgovor")
    @Path("Body")
    public PoslovniProstorOdgovor poslovniProstorOdgovor;

    @Override
    public BaseOdgovor getOdgovor() {
        return poslovniProstorOdgovor;
    }
}
