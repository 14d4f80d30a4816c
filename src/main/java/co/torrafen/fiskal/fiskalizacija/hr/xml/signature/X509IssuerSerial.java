/*
 * Pairs the certificate issuer's distinguished name with its serial number, both kept as strings
 * and written in a fixed order.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.signature;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X509IssuerSerial")
class X509IssuerSerial extends BaseXml {

    @Element(name = "X509IssuerName")
    private String x509IssuerName;

    @Element(name = "X509SerialNumber")
    private String x509SerialNumber;

    /**
     * Empty constructor for reflective creation by the XML library; both fields stay null.
     */
    public X509IssuerSerial() {
    }

    public X509IssuerSerial(String x509IssuerName, String x509SerialNumber) {
        this.x509IssuerName = x509IssuerName;
        this.x509SerialNumber = x509SerialNumber;
    }

    @Override
    public void writeXml(StringBuilder xml) throws IOException {
        xml.append("<X509IssuerSerial>");
        // The name comes before the serial number, matching the XML-DSig X509IssuerSerial content
        // model.
        writeElement(x509IssuerName, "X509IssuerName", xml);
        writeElement(x509SerialNumber, "X509SerialNumber", xml);
        xml.append("</X509IssuerSerial>");
    }

}
