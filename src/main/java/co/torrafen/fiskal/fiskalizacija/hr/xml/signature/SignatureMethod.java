package co.torrafen.fiskal.fiskalizacija.hr.xml.signature;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
class SignatureMethod extends BaseXml {
    @Attribute(name = "Algorithm")
    public String Algorithm;

    /**
     * RSA with SHA-1, matching the SHA1withRSA signature of the certificate.
     */
    public SignatureMethod() {
        // Must match the algorithm used to compute the signature value.
        this("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
    }

    public SignatureMethod(String algorithm) {
        Algorithm = algorithm;
    }

    @Override
    public void writeXml(StringBuilder xml) throws IOException {
        // Algorithm is inserted without escaping. The explicit end tag matches the canonical form
        // of an empty element.
        xml.append(String.format("<SignatureMethod Algorithm=\"%s\"></SignatureMethod>", Algorithm));
    }
}
