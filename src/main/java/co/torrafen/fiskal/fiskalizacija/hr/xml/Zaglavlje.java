/*
 * Message header written at the top of every request: a message id and a timestamp, wrapped in
 * f73:Zaglavlje.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml;

import java.io.IOException;
import java.util.UUID;

import org.joda.time.LocalDateTime;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Zaglavlje extends BaseXml{
    public static final String PREFIX = "f73";
    @Element(name="IdPoruke")
    public String idPoruke;

    @Element(name="DatumVrijeme", required = false)
    public LocalDateTime datumVrijeme;

    /**
     * With no namespace, writeXml emits IdPoruke and DatumVrijeme without the f73 prefix, while
     * the wrapper element keeps it.
     */
    public Zaglavlje() {
        super();
    }

    /**
     * Builds a fresh header with a random UUID as message id and the current local time.
     */
    public static Zaglavlje newInstance(){
        Zaglavlje zaglavlje = new Zaglavlje(UUID.randomUUID().toString(),
                LocalDateTime.now());
        return zaglavlje;
    }

    public Zaglavlje(String idPoruke, LocalDateTime datumVrijeme) {
        super(NAMESPACE);
        this.idPoruke = idPoruke;
        this.datumVrijeme = datumVrijeme;
    }

    @Override
    public void writeXml(StringBuilder bob) throws IOException {
        bob.append(String.format("<%s:%s>", PREFIX, "Zaglavlje"));
        writeElement(idPoruke, "IdPoruke", bob);
        writeElement(datumVrijeme, "DatumVrijeme", bob);
        bob.append(String.format("</%s:%s>", PREFIX, "Zaglavlje"));
    }
}
