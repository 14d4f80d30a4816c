/*
 * Models the SOAP envelope for an echo request: the no-argument constructor creates the inner
 * EchoRequest holder, and setText fills the single f73:EchoRequest element that Simple XML places
 * inside soapenv:Body, using the two prefixes declared above.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.echo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "soapenv", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "f73", reference = "http://www.apis-it.hr/fin/2012/types/f73")})
@Root(name = "soapenv:Envelope")
public class EchoRequestEnvelope {

    @Element(name = "soapenv:Body")
    EchoRequest echoRequest;

    public EchoRequestEnvelope() {
        echoRequest = new EchoRequest();
    }

    public void setText(String text) {
        echoRequest.text = text;
    }

    private static class EchoRequest {
        @Element(name = "f73:EchoRequest")
        public String text;
    }
}
