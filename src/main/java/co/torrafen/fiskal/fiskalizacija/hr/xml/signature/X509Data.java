/*
 * Certificate block inside KeyInfo: the encoded certificate text followed by an X509IssuerSerial
 * child built from the issuer name and serial number.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.signature;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
class X509Data extends BaseXml {
    @Element(name = "X509Certificate")
    private String x509Certificate;

    @Element(name = "X509IssuerSerial")
    private X509IssuerSerial x509IssuerSerial;

    public X509Data() {
    }

    /**
     * The serial is kept as the given text and is not parsed as a number.
     */
    public X509Data(String x509Certificate, String x509IssuerName, String x509SerialNumber) {
        this.x509Certificate = x509Certificate;
        this.x509IssuerSerial = new X509IssuerSerial(x509IssuerName, x509SerialNumber);
    }

    @Override
    public void writeXml(StringBuilder xml) throws IOException {
        xml.append("<X509Data>");
        // The certificate must come before the issuer serial in the output.
        writeElement(x509Certificate, "X509Certificate", xml);
        writeElement(x509IssuerSerial, xml);
        xml.append("</X509Data>");
    }
}
