/*
 * Builds the XML-DSig Reference that points at the signed element by URI, with a fixed pair of
 * transforms, a DigestMethod and a digest value computed beforehand. writeXml fixes the child
 * order as Transforms, DigestMethod, DigestValue.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.signature;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
class Reference extends BaseXml {
    @Attribute(name = "URI")
    private String referenceUri;

    @Element(name = "DigestMethod")
    private DigestMethod digestMethod;

    @Element(name = "DigestValue")
    private String digestValue;

    @ElementList(name = "Transforms")
    private ArrayList<Transform> transforms;

    public Reference() {
    }

    /**
     * The caller must already have computed the digest; this class only records it next to the
     * URI.
     */
    public Reference(String digestValue, String referenceUri) {
        this.referenceUri = referenceUri;
        digestMethod = new DigestMethod();
        this.digestValue = digestValue;
        transforms = new ArrayList<>();
        // The enveloped-signature transform comes first, so the Signature element is removed
        // before exclusive canonicalization runs on the rest.
        transforms.add(new Transform("http://www.w3.org/2000/09/xmldsig#enveloped-signature"));
        transforms.add(new Transform("http://www.w3.org/2001/10/xml-exc-c14n#"));
    }

    @Override
    public void writeXml(StringBuilder xml) throws IOException {
        // The URI is inserted into the attribute exactly as given, so it must not contain a double
        // quote.
        xml.append(String.format("<Reference URI=\"%s\">", referenceUri));

        xml.append("<Transforms>");
        for (Transform transform : transforms) {
            writeElement(transform, xml);
        }
        xml.append("</Transforms>");

        writeElement(digestMethod, xml);
        writeElement(digestValue, "DigestValue", xml);

        xml.append("</Reference>");
    }
}
