/*
 * Builds the SignedInfo block that is canonicalized and signed: one Reference plus fixed
 * canonicalization and signature method elements. It declares its own default xmldsig namespace,
 * so its output is complete even when serialized on its own.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.signature;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(prefix = "f73", reference = "http://www.apis-it.hr/fin/2012/types/f73")
@Root
public class SignedInfo extends BaseXml {

    public static final String NAMESPACE = "http://www.w3.org/2000/09/xmldsig#";

    @Element(name = "Reference")
    Reference reference;

    @Element(name = "CanonicalizationMethod")
    CanonicalizationMethod canonicalizationMethod;

    @Element(name = "SignatureMethod")
    SignatureMethod signatureMethod;

    public SignedInfo() {
    }

    public SignedInfo(String digestValue, String referenceUri) {
        super(NAMESPACE);
        this.reference = new Reference(digestValue, referenceUri);
        canonicalizationMethod = new CanonicalizationMethod();
        signatureMethod = new SignatureMethod();
    }

    @Override
    public void writeXml(StringBuilder xml) throws IOException {
        // Children are written as CanonicalizationMethod, SignatureMethod, Reference, the order
        // XML-DSig requires, which differs from the field order.
        xml.append(String.format("<SignedInfo xmlns=\"%s\">", NAMESPACE));
        writeElement(canonicalizationMethod, xml);
        writeElement(signatureMethod, xml);
        writeElement(reference, xml);
        xml.append("</SignedInfo>");
    }
}
