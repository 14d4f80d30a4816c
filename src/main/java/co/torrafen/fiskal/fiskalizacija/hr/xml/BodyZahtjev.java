package co.torrafen.fiskal.fiskalizacija.hr.xml;

import java.io.IOException;

/**
 * Simplexml container for Zahtjev that will be placed in request's soap body
 */
public class BodyZahtjev extends BaseXml{
    /**
     * The request is wrapped in a soapenv:Body element, and the request writes its own namespace
     * declaration.
     */
    public BaseZahtjev zahtjev;

    public BodyZahtjev(BaseZahtjev zahtjev) {
        super(ZahtjevEnvelope.NAMESPACE);
        this.zahtjev = zahtjev;
    }

    @Override
    public void writeXml(StringBuilder bob) throws IOException {
        bob.append(String.format("<%s:Body>", ZahtjevEnvelope.NAMESPACE_PREFIX));
        writeElement(zahtjev, bob);
        bob.append(String.format("</%s:Body>", ZahtjevEnvelope.NAMESPACE_PREFIX));
    }
}
