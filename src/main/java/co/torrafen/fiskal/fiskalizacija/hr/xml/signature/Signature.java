/*
 * Holds the parts of an XML-DSig Signature, filled in by setters: the SignedInfo, the computed
 * signature value and the KeyInfo. writeXml emits whatever the setters stored, in that order,
 * under the xmldsig default namespace, so each part should be set before writing.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.signature;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = Signature.NAMESPACE)
@Root
public class Signature extends BaseXml {
    public static final String NAMESPACE = "http://www.w3.org/2000/09/xmldsig#";

    @Element(name = "KeyInfo")
    private KeyInfo keyInfo;

    @Element(name = "SignatureValue")
    private String signatureValue;

    @Element(name = "SignedInfo")
    private SignedInfo signedInfo;

    public SignedInfo getSignedInfo() {
        return signedInfo;
    }

    public void setKeyInfo(KeyInfo keyInfo) {
        this.keyInfo = keyInfo;
    }

    public void setSignatureValue(String signatureValue) {
        this.signatureValue = signatureValue;
    }

    public void setSignedInfo(SignedInfo signedInfo) {
        this.signedInfo = signedInfo;
    }

    @Override
    public void writeXml(StringBuilder xml) throws IOException {
        // Declaring the namespace as the default here places the unprefixed child elements in
        // xmldsig.
        xml.append(String.format("<Signature xmlns=\"%s\">", NAMESPACE));
        writeElement(signedInfo, xml);
        writeElement(signatureValue, "SignatureValue", xml);
        writeElement(keyInfo, xml);

        xml.append("</Signature>");
    }
}
