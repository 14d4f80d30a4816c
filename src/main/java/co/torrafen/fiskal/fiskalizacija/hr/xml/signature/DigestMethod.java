package co.torrafen.fiskal.fiskalizacija.hr.xml.signature;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
class DigestMethod extends BaseXml {
    @Attribute(name = "Algorithm")
    public String Algorithm;

    /**
     * SHA-1, matching the digest computed in BaseZahtjev.
     */
    public DigestMethod() {
        // Must match the digest algorithm actually used.
        this("http://www.w3.org/2000/09/xmldsig#sha1");
    }

    public DigestMethod(String algorithm) {
        Algorithm = algorithm;
    }

    @Override
    public void writeXml(StringBuilder xml) throws IOException {
        // Algorithm is inserted without escaping. The explicit end tag matches the canonical form
        // of an empty element.
        xml.append(String.format("<DigestMethod Algorithm=\"%s\"></DigestMethod>", Algorithm));
    }
}
