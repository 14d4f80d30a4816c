/*
 * Maps a SOAP fault reply by path, taking text from Body/Fault/Reason/Text and value from
 * Body/Fault/Code/Value.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 *  Used when server returns error message
 */
@Root(name = "Envelope")
public class FaultEnvelope {
    @Path("Body/Fault/Reason")
    @Element(name = "Text")
    public String text;

    @Path("Body/Fault/Code")
    @Element(name = "Value")
    public String value;
}
