/*
 * Common fields of a parsed fiscalization response: the Id attribute, the Zaglavlje header, the
 * Signature and an optional error list.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml;

import co.torrafen.fiskal.fiskalizacija.hr.xml.signature.Signature;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class BaseOdgovor {
    @Attribute(name = "Id")
    public String id;

    @Element(name="Zaglavlje")
    public Zaglavlje zaglavlje;

    @Element(name="Signature")
    public Signature signature;

    /**
     * Stays null when the reply has no Greske element.
     */
    @ElementList(name = "Greske", required = false)
    public List<Greska> greske;
}
