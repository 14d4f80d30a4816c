/*
 * Maps an echo reply read by Simple XML; getText returns the EchoResponse text found under the
 * Body element, reached through the nested holder.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.echo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Envelope")
public class EchoResponseEnvelope {

    @Element(name = "Body")
    EchoResponse echoResponse;

    public String getText() {
        return echoResponse.text;
    }

    private static class EchoResponse {

        @Element(name = "EchoResponse")
        public String text;

    }

}
