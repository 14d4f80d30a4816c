/*
 * Stand-in for the Croatian tax administration's fiscalisation service (CIS, "cis.porezna-uprava.hr" /
 * "cistest.apis-it.hr", read by co.torrafen.fiskal.fiskalizacija.hr.api.CisRestClient / CisService),
 * for tests on this machine only: an HTTPS server on this machine, on the services' port 8449, taking SOAP
 * on /FiskalizacijaService and /FiskalizacijaServiceTest. The operation is the element in the SOAP Body:
 *  - EchoRequest: answers EchoResponse with the same text;
 *  - RacunZahtjev: checks the XML signature (enveloped, exclusive c14n; javax.xml.crypto.dsig) with the
 *    certificate in its KeyInfo, which must be one the service knows (given to the constructor), and
 *    that the bill's Oib is the certificate's OIB; answers a signed RacunOdgovor with a fresh Jir;
 *  - PoslovniProstorZahtjev: the same check; answers a signed PoslovniProstorOdgovor.
 * A refused request gets HTTP 500 and the response element with Greske/Greska (SifraGreske,
 * PorukaGreske), as CIS does (s004: bad signature); XML that cannot be read gets a SOAP Fault (400).
 */
package fiskal.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CisServer extends StandInHttps {

    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String F73 = "http://www.apis-it.hr/fin/2012/types/f73";

    /** Every JIR handed out. */
    public final List<String> issuedJirs = Collections.synchronizedList(new ArrayList<String>());

    public CisServer(X509Certificate... knownCertificates) {
        super(knownCertificates);
    }

    @Override
    protected void handleRequest(HttpExchange exchange, String path, String body) throws Exception {
        if (!path.equals("/FiskalizacijaService") && !path.equals("/FiskalizacijaServiceTest")) {
            send(exchange, 404, "text/plain", "no such service");
            return;
        }
        Element request;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newDefaultInstance();
            dbf.setNamespaceAware(true);
            Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
            Element soapBody = firstChild(doc.getDocumentElement(), "Body");
            request = firstChild(soapBody, null);
        } catch (Exception e) {
            send(exchange, 400, "application/soap+xml; charset=UTF-8", fault(String.valueOf(e)));
            return;
        }
        String operation = request.getLocalName();
        if (operation.equals("EchoRequest")) {
            send(exchange, 200, "text/xml; charset=UTF-8", "<soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>"
                    + "<tns:EchoResponse xmlns:tns=\"" + F73 + "\">" + escape(request.getTextContent())
                    + "</tns:EchoResponse></soap:Body></soap:Envelope>");
        } else if (operation.equals("RacunZahtjev") || operation.equals("PoslovniProstorZahtjev")) {
            String responseName = operation.equals("RacunZahtjev") ? "RacunOdgovor" : "PoslovniProstorOdgovor";
            String error = check(request, operation);
            String idPoruke = text(firstChild(request, "Zaglavlje"), "IdPoruke");
            if (error == null) {
                received.add(body);
                String jir = null;
                if (operation.equals("RacunZahtjev")) {
                    jir = UUID.randomUUID().toString();
                    issuedJirs.add(jir);
                }
                send(exchange, 200, "text/xml; charset=UTF-8", answer(responseName, idPoruke, jir, null));
            } else {
                refused.add(error);
                send(exchange, 500, "text/xml; charset=UTF-8", answer(responseName, idPoruke, null, error));
            }
        } else {
            send(exchange, 400, "application/soap+xml; charset=UTF-8", fault("unknown operation " + operation));
        }
    }

    /** Null when the request is accepted, otherwise "code message". */
    private String check(Element request, String operation) {
        request.setIdAttributeNS(null, "Id", true);
        NodeList signatures = request.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        if (signatures.getLength() != 1) {
            return "s004 Neispravan digitalni potpis.";
        }
        final X509Certificate[] signer = new X509Certificate[1];
        try {
            DOMValidateContext ctx = new DOMValidateContext(new KeySelector() {
                @Override
                public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method,
                                                XMLCryptoContext context) throws KeySelectorException {
                    if (keyInfo != null) {
                        for (Object o : keyInfo.getContent()) {
                            if (o instanceof X509Data) {
                                for (Object d : ((X509Data) o).getContent()) {
                                    if (d instanceof X509Certificate && knownCertificates.contains(d)) {
                                        signer[0] = (X509Certificate) d;
                                        final Key key = signer[0].getPublicKey();
                                        return new KeySelectorResult() {
                                            @Override
                                            public Key getKey() {
                                                return key;
                                            }
                                        };
                                    }
                                }
                            }
                        }
                    }
                    throw new KeySelectorException("certificate not known to the service");
                }
            }, signatures.item(0));
            // CIS signs with RSA-SHA1, which the JDK refuses under its secure validation policy
            ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
            XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
            if (!signature.validate(ctx)) {
                return "s004 Neispravan digitalni potpis.";
            }
            // the signature must cover the request element itself
            String uri = ((Reference) signature.getSignedInfo().getReferences().get(0)).getURI();
            if (!("#" + request.getAttribute("Id")).equals(uri)) {
                return "s004 Neispravan digitalni potpis.";
            }
        } catch (Exception e) {
            return "s004 Neispravan digitalni potpis.";
        }
        // Only the signature, this OIB and the presence of ZastKod are checked here, whereas CIS
        // also validates the whole request against its XML schema and refuses it with s001.
        String oib = operation.equals("RacunZahtjev") ? text(firstChild(request, "Racun"), "Oib")
                : text(firstChild(request, "PoslovniProstor"), "Oib");
        Matcher m = Pattern.compile("(\\d{11})").matcher(signer[0].getSubjectX500Principal().getName());
        if (oib == null || !m.find() || !m.group(1).equals(oib)) {
            return "s005 OIB iz poruke zahtjeva nije jednak OIB-u iz certifikata.";
        }
        if (operation.equals("RacunZahtjev") && text(firstChild(request, "Racun"), "ZastKod") == null) {
            return "s006 Nedostaje zaštitni kod.";
        }
        return null;
    }

    private String answer(String responseName, String idPoruke, String jir, String error) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newDefaultInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().newDocument();
        Element envelope = doc.createElementNS(SOAP, "soap:Envelope");
        envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:soap", SOAP);
        doc.appendChild(envelope);
        Element body = (Element) envelope.appendChild(doc.createElementNS(SOAP, "soap:Body"));
        Element odgovor = (Element) body.appendChild(doc.createElementNS(F73, "tns:" + responseName));
        odgovor.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:tns", F73);
        String id = "G" + UUID.randomUUID().toString().replace("-", "");
        odgovor.setAttributeNS(null, "Id", id);
        odgovor.setIdAttributeNS(null, "Id", true);

        Element zaglavlje = (Element) odgovor.appendChild(doc.createElementNS(F73, "tns:Zaglavlje"));
        zaglavlje.appendChild(doc.createElementNS(F73, "tns:IdPoruke")).setTextContent(idPoruke != null ? idPoruke : UUID.randomUUID().toString());
        zaglavlje.appendChild(doc.createElementNS(F73, "tns:DatumVrijeme"))
                .setTextContent(new SimpleDateFormat("dd.MM.yyyy'T'HH:mm:ss").format(new Date()));
        if (jir != null) {
            odgovor.appendChild(doc.createElementNS(F73, "tns:Jir")).setTextContent(jir);
        }
        if (error != null) {
            Element greske = (Element) odgovor.appendChild(doc.createElementNS(F73, "tns:Greske"));
            Element greska = (Element) greske.appendChild(doc.createElementNS(F73, "tns:Greska"));
            int space = error.indexOf(' ');
            greska.appendChild(doc.createElementNS(F73, "tns:SifraGreske")).setTextContent(error.substring(0, space));
            greska.appendChild(doc.createElementNS(F73, "tns:PorukaGreske")).setTextContent(error.substring(space + 1));
        }

        XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
        Reference ref = fac.newReference("#" + id, fac.newDigestMethod(DigestMethod.SHA1, null),
                Arrays.asList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                        fac.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)), null, null);
        SignedInfo si = fac.newSignedInfo(fac.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE,
                (C14NMethodParameterSpec) null), fac.newSignatureMethod(SignatureMethod.RSA_SHA1, null),
                Collections.singletonList(ref));
        KeyInfoFactory kif = fac.getKeyInfoFactory();
        KeyInfo ki = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Arrays.asList(serverCertificate,
                kif.newX509IssuerSerial(serverCertificate.getIssuerX500Principal().getName(), serverCertificate.getSerialNumber())))));
        fac.newXMLSignature(si, ki).sign(new DOMSignContext(serverKey, odgovor));

        StringWriter out = new StringWriter();
        TransformerFactory.newDefaultInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    private static String fault(String reason) {
        return "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Body><env:Fault>"
                + "<env:Code><env:Value>env:Sender</env:Value></env:Code>"
                + "<env:Reason><env:Text xml:lang=\"hr\">" + escape(reason) + "</env:Text></env:Reason>"
                + "</env:Fault></env:Body></env:Envelope>";
    }

    private static Element firstChild(Element parent, String localName) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String localName) {
        Element e = firstChild(parent, localName);
        return e == null ? null : e.getTextContent();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
