/*
 * Top-level XML document that groups a set of receipts and open orders with their date range, its
 * own id and a receipt count. @Root lets Simple read or write it as the root element of a whole
 * file, while the nested ElementRacun and ElementOtvorenaNarudzba lists carry the detail.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ElementZ {
    /**
     * The three date fields are strings, passed through without parsing.
     */
    @Element( required = false ) private String do_datuma;
    @Element( required = false ) private Long id;
    @Element( required = false ) private String od_datuma;
    /**
     * The element name comes from the field name, spelled otvorene_naruzdbe, so the XML must use
     * that spelling, and renaming the field changes the expected element.
     */
    @ElementList( required = false ) private List<ElementOtvorenaNarudzba> otvorene_naruzdbe;
    @ElementList( required = false ) private List<ElementRacun> racuni;
    /**
     * ukupno_racuna is stored as given and is not computed from racuni in this class.
     */
    @Element( required = false ) private Long ukupno_racuna;
    @Element( required = false ) private String za_datum;

    public String getDo_datuma() {
        return do_datuma;
    }

    public Long getId() {
        return id;
    }

    public String getOd_datuma() {
        return od_datuma;
    }

    public List<ElementOtvorenaNarudzba> getOtvorene_naruzdbe() {
        return otvorene_naruzdbe;
    }

    public List<ElementRacun> getRacuni() {
        return racuni;
    }

    public Long getUkupno_racuna() {
        return ukupno_racuna;
    }

    public String getZa_datum() {
        return za_datum;
    }

    public void setDo_datuma( String do_datuma ) {
        this.do_datuma = do_datuma;
    }

    public void setId( Long id ) {
        this.id = id;
    }

    public void setOd_datuma( String od_datuma ) {
        this.od_datuma = od_datuma;
    }

    public void setOtvorene_naruzdbe( List<ElementOtvorenaNarudzba> otvorene_naruzdbe ) {
        this.otvorene_naruzdbe = otvorene_naruzdbe;
    }

    public void setRacuni( List<ElementRacun> racuni ) {
        this.racuni = racuni;
    }

    public void setUkupno_racuna( Long ukupno_racuna ) {
        this.ukupno_racuna = ukupno_racuna;
    }

    public void setZa_datum( String za_datum ) {
        this.za_datum = za_datum;
    }
}
