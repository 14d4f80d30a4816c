/*
 * Wraps a request in a SOAP envelope, producing soapenv:Envelope, then soapenv:Body, then the
 * request XML. It holds the request through BodyZahtjev by reference, so signing it after
 * construction still shows when the envelope is written.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Envelope")
public class ZahtjevEnvelope extends BaseXml{

    public static final String NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String NAMESPACE_PREFIX = "soapenv";
    @Element(name = "Body")
    BodyZahtjev body;

    public ZahtjevEnvelope(BaseZahtjev zahtjev) {
        super(NAMESPACE);
        this.body = new BodyZahtjev(zahtjev);
    }

    @Override
    public void writeXml(StringBuilder bob) throws IOException {
        bob.append(String.format("<%s:Envelope xmlns:%s=\"%s\">", NAMESPACE_PREFIX, NAMESPACE_PREFIX, NAMESPACE));
        writeElement(body, bob);
        bob.append(String.format("</%s:Envelope>", NAMESPACE_PREFIX));
    }
}
