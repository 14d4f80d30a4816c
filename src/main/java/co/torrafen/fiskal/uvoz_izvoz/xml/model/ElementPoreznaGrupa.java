/*
 * Maps a tax group element from XML. Getters expose the id, name, zero-rate reason and the two
 * rates, while sifra and the deleted, changed and inserted flags are parsed without accessors
 * here.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class ElementPoreznaGrupa {
    @Element(required = false) private Long id;
    @Element(required = false) String naziv;
    @Element(required = false) Integer pdv0razlog;
    @Element(required = false) private String sifra;
    /**
     * stopa_pdv and stopa_pnp are required elements, so XML missing either one fails to
     * deserialize.
     */
    @Element int stopa_pdv;
    @Element int stopa_pnp;
    @Element(required = false) private boolean deleted;
    @Attribute(required = false) private boolean changed;
    @Attribute(required = false) private boolean inserted;

    public Long getId() {
        return id;
    }

    public String getNaziv() {
        return naziv;
    }

    public Integer getPdv0Razlog() {
        return pdv0razlog;
    }

    public int getStopaPdv() {
        return stopa_pdv;
    }

    public int getStopaPnp() {
        return stopa_pnp;
    }
}
