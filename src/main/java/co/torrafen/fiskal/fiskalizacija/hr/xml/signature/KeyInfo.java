/*
 * Wraps the signer's certificate data as a KeyInfo element holding one X509Data child built from
 * the certificate text, issuer name and serial number.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.signature;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "KeyInfo")
public class KeyInfo extends BaseXml {

    @Element(name = "X509Data")
    private X509Data x509Data;

    /**
     * Empty constructor for reflective creation by the XML library; it leaves x509Data null.
     */
    public KeyInfo() {
    }

    public KeyInfo(String x509Certificate, String x509IssuerName, String x509SerialNumber) {
        x509Data = new X509Data(x509Certificate, x509IssuerName, x509SerialNumber);
    }

    @Override
    public void writeXml(StringBuilder xml) throws IOException {
        xml.append("<KeyInfo>");
        writeElement(x509Data, xml);
        xml.append("</KeyInfo>");

    }
}
