/*
 * Represents one line of an open order in XML: the article, table number, price, quantity, the
 * operator who entered it and a free-text description. Every element is optional, so each getter
 * can return null.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml.model;

import org.simpleframework.xml.Element;

public class ElementStavkaNarudzbe {
    /**
     * artikl and operater are package-private, so other classes in this package may read or assign
     * them directly and bypass the accessors.
     */
    @Element(required = false) ElementArtikl artikl;
    /**
     * broj_stola is an Integer, so an order line without a table element keeps null rather than 0.
     */
    @Element(required = false) private Integer broj_stola;
    @Element(required = false) private Long cijena;
    @Element(required = false) private Long id;
    @Element(required = false) private Long kolicina;
    @Element(required = false) ElementOperater operater;
    @Element(required = false) private String opis;

    public ElementArtikl getArtikl() {
        return artikl;
    }

    public Integer getBroj_stola() {
        return broj_stola;
    }

    public Long getCijena() {
        return cijena;
    }

    public Long getId() {
        return id;
    }

    public Long getKolicina() {
        return kolicina;
    }

    public ElementOperater getOperater() {
        return operater;
    }

    public String getOpis() {
        return opis;
    }

    public void setArtikl( ElementArtikl artikl ) {
        this.artikl = artikl;
    }

    public void setBroj_stola( Integer broj_stola ) {
        this.broj_stola = broj_stola;
    }

    public void setCijena( Long cijena ) {
        this.cijena = cijena;
    }

    public void setId( Long id ) {
        this.id = id;
    }

    public void setKolicina( Long kolicina ) {
        this.kolicina = kolicina;
    }

    public void setOperater( ElementOperater operater ) {
        this.operater = operater;
    }

    public void setOpis( String opis ) {
        this.opis = opis;
    }
}
