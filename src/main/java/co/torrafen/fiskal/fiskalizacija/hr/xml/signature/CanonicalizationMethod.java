package co.torrafen.fiskal.fiskalizacija.hr.xml.signature;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
class CanonicalizationMethod extends BaseXml {
    @Attribute(name = "Algorithm")
    public String Algorithm;

    /**
     * Exclusive canonicalization, the same as the last transform of the reference.
     */
    public CanonicalizationMethod() {
        // Must match the last transform of the reference.
        this("http://www.w3.org/2001/10/xml-exc-c14n#");
    }

    public CanonicalizationMethod(String algorithm) {
        Algorithm = algorithm;
    }

    @Override
    public void writeXml(StringBuilder xml) throws IOException {
        // Algorithm is inserted without XML escaping. Start and end tags are written as canonical
        // XML writes an empty element.
        xml.append(String.format("<CanonicalizationMethod Algorithm=\"%s\"></CanonicalizationMethod>", Algorithm));
    }
}
