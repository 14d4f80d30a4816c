/*
 * Maps a response envelope whose Body holds a RacunOdgovor element, and returns it through the
 * base class's generic getOdgovor accessor.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.racun;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseOdgovor;
import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseOdgovorEnvelope;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;

public class RacunOdgovorEnvelope extends BaseOdgovorEnvelope {
    @Path("Body")
    @Element(name = "RacunOdgovor")
    public RacunOdgovor racunOdgovor;

    @Override
    public BaseOdgovor getOdgovor() {
        return racunOdgovor;
    }
}
