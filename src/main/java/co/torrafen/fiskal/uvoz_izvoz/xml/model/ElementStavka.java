/*
 * Describes one receipt item line in XML, pairing a nested article with price, quantity, discount,
 * the per-line tax rates and povratna_naknada. All elements are optional and stored in boxed
 * types, so any getter can return null.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml.model;

import org.simpleframework.xml.Element;

public class ElementStavka {
    @Element(required = false) private ElementArtikl artikl;
    @Element(required = false) private Long cijena;
    @Element(required = false) private Long kolicina;
    @Element(required = false) private String opis;
    /**
     * popust is a Float while prices and rates are Long, and no conversion between them happens
     * here.
     */
    @Element(required = false) private Float popust;
    @Element(required = false)    private String sifra;
    @Element(required = false)    private Long stopa_pdv;
    @Element(required = false)    private Long stopa_pnp;
    /**
     * povratna_naknada has a getter but no setter, so it is filled only when XML is parsed.
     */
    @Element(required = false)    private Long povratna_naknada;

    public ElementArtikl getArtikl() {
        return artikl;
    }

    public Long getCijena() {
        return cijena;
    }

    public Long getKolicina() {
        return kolicina;
    }

    public String getOpis() {
        return opis;
    }

    public Float getPopust() {
        return popust;
    }

    public Long getPovratnaNaknada() {
        return povratna_naknada;
    }

    public String getSifra() {
        return sifra;
    }

    public Long getStopa_pdv() {
        return stopa_pdv;
    }

    public Long getStopa_pnp() {
        return stopa_pnp;
    }

    /**
     * Setters store the given objects as they are, with no checks.
     */
    public void setArtikl( ElementArtikl artikl ) {
        this.artikl = artikl;
    }

    public void setCijena( Long cijena ) {
        this.cijena = cijena;
    }

    public void setKolicina( Long kolicina ) {
        this.kolicina = kolicina;
    }

    public void setOpis( String opis ) {
        this.opis = opis;
    }

    public void setPopust( Float popust ) {
        this.popust = popust;
    }

    public void setSifra( String sifra ) {
        this.sifra = sifra;
    }

    public void setStopa_pdv( Long stopa_pdv ) {
        this.stopa_pdv = stopa_pdv;
    }

    public void setStopa_pnp( Long stopa_pnp ) {
        this.stopa_pnp = stopa_pnp;
    }
}
