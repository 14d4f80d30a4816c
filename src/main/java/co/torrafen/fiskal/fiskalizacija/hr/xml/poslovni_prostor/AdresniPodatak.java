/*
 * Wraps either a street address or a free-text description of another premises type inside an
 * f73:AdresniPodatak element, and appends it to the shared builder.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.poslovni_prostor;

import android.text.TextUtils;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class AdresniPodatak extends BaseXml {

    /**
     * Adresa poslovnog prostora
     */
    @Element(name = "Adresa", required = false)
    public Adresa adresa;

    /**
     * Ostali tipovi poslovnog prostora
     */
    @Element(name = "OstaliTipoviPP", required = false)
    public String ostaliTipoviPP;

    /**
     * Sets only the address; ostaliTipoviPP stays null, so writeXml skips that element.
     */
    public AdresniPodatak(Adresa adresa) {
        super("http://www.apis-it.hr/fin/2012/types/f73");
        this.adresa = adresa;
    }

    /**
     * Sets only the free-text value; adresa stays null.
     */
    public AdresniPodatak(String ostaliTipoviPP) {
        super("http://www.apis-it.hr/fin/2012/types/f73");
        this.ostaliTipoviPP = ostaliTipoviPP;
    }

    @Override
    public void writeXml(StringBuilder builder) throws IOException {
        builder.append(String.format("<%s:AdresniPodatak>", "f73"));

        writeElement(adresa, builder);

        // Written only when the text is non-empty, so an instance built from an Adresa produces no
        // OstaliTipoviPP element.
        if (!TextUtils.isEmpty(ostaliTipoviPP)) {
            writeElement(ostaliTipoviPP, "OstaliTipoviPP", builder);
        }

        builder.append(String.format("</%s:AdresniPodatak>", "f73"));
    }
}
