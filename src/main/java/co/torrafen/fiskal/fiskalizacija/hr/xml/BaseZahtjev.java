/*
 * Base for fiscalization requests, written as an f73-prefixed element carrying an Id, the
 * Zaglavlje header, the subclass content and an optional Signature. sign() first takes a SHA-1
 * digest of the request's own XML. It then signs the XML of the resulting SignedInfo with the
 * certificate and adds the certificate's details as KeyInfo. Only after that does it store the
 * Signature, so the digest covers the request without it. sign() has to run before the request is
 * serialized for sending.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml;

import android.util.Base64;

import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.fiskalizacija.hr.xml.signature.KeyInfo;
import co.torrafen.fiskal.fiskalizacija.hr.xml.signature.Signature;
import co.torrafen.fiskal.fiskalizacija.hr.xml.signature.SignedInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public abstract class BaseZahtjev extends BaseXml{
    private static final String DIGEST_ALGORYTHM = "SHA-1";
    private static final String CHARSET = "UTF-8";
    @Element(name = "Signature")
    private Signature signature;
    @Attribute(name = "Id")
    private String id;

    @Element(name = "Zaglavlje")
    private Zaglavlje zaglavlje;

    public BaseZahtjev(Zaglavlje zaglavlje) {
        super(NAMESPACE);
        // The Id is the concrete class's simple name: a subclass named X gets Id="X" and the
        // SignedInfo reference "#X".
        this.id = getClass().getSimpleName();
        this.signature = null;
        this.zaglavlje = zaglavlje;
    }

    /**
     * Base64.DEFAULT ends its output with a line break, which sign() trims from the returned
     * digest.
     */
    private String getDigestValue(String source)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digester = MessageDigest.getInstance(DIGEST_ALGORYTHM);
        byte[] digestBinary = source.getBytes(CHARSET);
        digestBinary = digester.digest(digestBinary);
        digestBinary = Base64.encode(digestBinary, Base64.DEFAULT);
        return new String(digestBinary, CHARSET);
    }

    /**
     * Signs the UTF-8 bytes with the certificate and returns them Base64-encoded, keeping the line
     * breaks Base64.DEFAULT adds.
     */
    private String getSignatureValue(FiskalCertificate certificate, String source)
            throws UnsupportedEncodingException, SignatureException, InvalidKeyException, FiskalCertificate.FiskalCertificateException {
        byte[] signature = certificate.sign(source.getBytes(CHARSET));
        signature = Base64.encode(signature, Base64.DEFAULT);
        return new String(signature, CHARSET);
    }

    /**
     * Signs xml with passed certificate.
     * @param certificate
     * @return this request, signed
     */
    public BaseZahtjev sign(FiskalCertificate certificate) throws FiskalException{
        Signature signature = new Signature();

        // SHA-1 digest of Body zahtjeva bez Signature node
        try {
            StringBuilder bob = new StringBuilder();
            // signature is still null on the first call, so writeXml skips it and the digest
            // excludes the Signature element; a second sign() would include the earlier one.
            this.writeXml(bob);
            String digest = getDigestValue(bob.toString()).trim();
            signature.setSignedInfo(new SignedInfo(digest, "#" + this.id));
        } catch (Exception e2) {
            throw new FiskalException(e2);
        }

        // signature of SignedInfo node
        try {
            StringBuilder bob = new StringBuilder();
            // What is signed is the serialized SignedInfo holding the digest, not the request
            // itself, so any change to SignedInfo.writeXml changes the signed bytes.
            signature.getSignedInfo().writeXml(bob);
            signature.setSignatureValue(getSignatureValue(certificate, bob.toString()));
        } catch (Exception e2) {
            throw new FiskalException(e2);
        }

        // Certificate info
        try {
            // KeyInfo gets the Base64 of the encoded certificate, the issuer name and the serial
            // number as a decimal string.
            byte[] cert = certificate.getCertificate().getEncoded();
            String subString = new String(Base64.encode(cert, Base64.DEFAULT), CHARSET);
            String issuer = certificate.getCertificate().getIssuerDN().getName();
            String serial = "" + certificate.getCertificate().getSerialNumber().intValue();
            signature.setKeyInfo(new KeyInfo(subString, issuer, serial));
        } catch (Exception e2) {
            throw new FiskalException(e2);
        }
        // The request is changed in place and returned for chaining.
        this.signature = signature;
        return this;
    }

    /**
     * Namespace is overriden to Zahtjev namespace (http://www.apis-it.hr/fin/2012/types/f73)
     * Prefix for Zahtjev namespace is f73
     * @param bob
     * @throws IOException
     */
    @Override
    public void writeXml(StringBuilder bob) throws IOException {
        bob.append(String.format("<%s:%s xmlns:%s=\"%s\" Id=\"%s\">", NAMESPACE_PREFIX, getClass().getSimpleName(), NAMESPACE_PREFIX, NAMESPACE, id));
        // The order inside the root is fixed: Zaglavlje, then the subclass content, then Signature
        // if present.
        writeElement(zaglavlje, bob);
        //write concrete zahtjev implementation
        writeContent(bob);
        //write signature
        writeElement(signature, bob);
        bob.append(String.format("</%s:%s>", NAMESPACE_PREFIX, getClass().getSimpleName()));
    }

    /**
     * Subclasses append their own elements between the header and the signature.
     */
    protected abstract void writeContent(StringBuilder bob) throws IOException;
}
