/*
 * Holds one tax line read from or written to XML: a description, a base and a rate. Each element
 * is optional, so any getter returns null when its element was absent.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml.model;

import org.simpleframework.xml.Element;

public class ElementPorez {
    @Element(required = false)
    private String opis;
    @Element(required = false)
    private Long osnovica;
    @Element(required = false)
    private Long stopa;

    public String getOpis() {
        return opis;
    }

    public Long getOsnovica() {
        return osnovica;
    }

    public Long getStopa() {
        return stopa;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }

    public void setOsnovica(Long osnovica) {
        this.osnovica = osnovica;
    }

    public void setStopa(Long stopa) {
        this.stopa = stopa;
    }
}
