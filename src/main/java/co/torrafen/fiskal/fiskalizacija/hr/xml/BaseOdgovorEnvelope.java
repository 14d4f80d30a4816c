/*
 * Lets the response envelopes of different operations expose their inner response the same way.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml;

import org.simpleframework.xml.Root;

@Root(name = "Envelope")
public abstract class BaseOdgovorEnvelope {
    public abstract BaseOdgovor getOdgovor();
}
