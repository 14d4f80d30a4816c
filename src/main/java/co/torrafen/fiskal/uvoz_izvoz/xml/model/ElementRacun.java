/*
 * Models one receipt for XML import and export: header values, the partner, operator and payment
 * method as nested elements, three lists of tax lines and a list of item lines. Every element is
 * optional and every field uses a boxed or reference type, so an absent element leaves its getter
 * returning null, lists included. Setters store exactly the value passed, which lets a caller fill
 * an instance before it is serialized, and getters hand back the stored objects themselves.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class ElementRacun {
    /**
     * Both timestamps are kept as plain strings, and no date parsing or format check happens in
     * this class.
     */
    @Element(required = false) private String datum_vrijeme;
    @Element(required = false) private String datum_vrijeme_fiskalizacije;
    @Element(required = false) private Long id;
    @Element(required = false) private String jir;
    /**
     * Amounts such as marza, ne_podlijeze and oslobodjeno_pdv are Long and popust is Float. The
     * class does no arithmetic on them and applies no scale.
     */
    @Element(required = false) private Long marza;
    @Element(required = false) ElementNacinPlacanja nacin_placanja;
    @Element(required = false) private Boolean naknadno_dostavljen;
    @Element(required = false) private Long ne_podlijeze;
    @Element(required = false) private Long odgoda_placanja;
    @Element(required = false) ElementOperater operater;
    @Element(required = false) private Long oslobodjeno_pdv;
    @Element(required = false) private String ozn_npu;
    @Element(required = false) private String ozn_pp;
    @Element(required = false) private Long ozn_racuna;
    @Element(required = false) private String oznaka_paragon;
    /**
     * partner reuses ElementPartner, so the same type that updatePartneri writes into the database
     * appears nested inside a receipt.
     */
    @Element(required = false) private ElementPartner partner;
    @Element(required = false) private Float popust;
    /**
     * r1_r2 is an Integer, so a missing element leaves null rather than 0.
     */
    @Element(required = false) private Integer r1_r2;
    /**
     * The three tax lists share ElementPorez and differ only by element name, which comes from the
     * field name, so renaming a field changes the XML it matches.
     */
    @ElementList(required = false) private List<ElementPorez> porezi_ostali;
    @ElementList(required = false) private List<ElementPorez> porezi_pdv;
    @ElementList(required = false) private List<ElementPorez> porezi_pnp;
    @Element(required = false) private String specificna_namjena;
    @Element(required = false) private Boolean storniran;
    /**
     * Item lines of the receipt, each an ElementStavka with its own article, price and rates.
     */
    @ElementList(required = false) private List<ElementStavka> stavke;
    @Element(required = false) private Boolean u_sustavu_pdv;
    @Element(required = false) private String uuid;
    @Element(required = false) private String zki;

    public String getDatum_vrijeme() {
        return datum_vrijeme;
    }

    public String getDatum_vrijeme_fiskalizacije() {
        return datum_vrijeme_fiskalizacije;
    }

    public Long getId() {
        return id;
    }

    public String getJir() {
        return jir;
    }

    public Long getMarza() {
        return marza;
    }

    public ElementNacinPlacanja getNacin_placanja() {
        return nacin_placanja;
    }

    public Boolean getNaknadno_dostavljen() {
        return naknadno_dostavljen;
    }

    public Long getNe_podlijeze() {
        return ne_podlijeze;
    }

    public Long getOdgoda_placanja() {
        return odgoda_placanja;
    }

    public ElementOperater getOperater() {
        return operater;
    }

    public Long getOslobodjeno_pdv() {
        return oslobodjeno_pdv;
    }

    public String getOzn_npu() {
        return ozn_npu;
    }

    public String getOzn_pp() {
        return ozn_pp;
    }

    public Long getOzn_racuna() {
        return ozn_racuna;
    }

    public String getOznaka_paragon() {
        return oznaka_paragon;
    }

    public ElementPartner getPartner() {
        return partner;
    }

    public Float getPopust() {
        return popust;
    }

    /**
     * Returns null rather than an empty list when the XML had no such element, so callers must
     * check before iterating these lists.
     */
    public List<ElementPorez> getPorezi_ostali() {
        return porezi_ostali;
    }

    public List<ElementPorez> getPorezi_pdv() {
        return porezi_pdv;
    }

    public List<ElementPorez> getPorezi_pnp() {
        return porezi_pnp;
    }

    public Integer getR1_r2() {
        return r1_r2;
    }

    public String getSpecificna_namjena() {
        return specificna_namjena;
    }

    /**
     * Follows the same null rule as the tax lists: no stavke element means null, not an empty
     * list.
     */
    public List<ElementStavka> getStavke() {
        return stavke;
    }

    /**
     * Boolean getters may return null, so unboxing one straight into a boolean throws a
     * NullPointerException when the element was absent.
     */
    public Boolean getStorniran() {
        return storniran;
    }

    public Boolean getU_sustavu_pdv() {
        return u_sustavu_pdv;
    }

    public String getUuid() {
        return uuid;
    }

    public String getZki() {
        return zki;
    }

    public void setDatum_vrijeme( String datum_vrijeme ) {
        this.datum_vrijeme = datum_vrijeme;
    }

    public void setDatum_vrijeme_fiskalizacije( String datum_vrijeme_fiskalizacije ) {
        this.datum_vrijeme_fiskalizacije = datum_vrijeme_fiskalizacije;
    }

    public void setId( Long id ) {
        this.id = id;
    }

    public void setJir( String jir ) {
        this.jir = jir;
    }

    public void setMarza( Long marza ) {
        this.marza = marza;
    }

    public void setNacin_placanja( ElementNacinPlacanja nacin_placanja ) {
        this.nacin_placanja = nacin_placanja;
    }

    public void setNaknadno_dostavljen( Boolean naknadno_dostavljen ) {
        this.naknadno_dostavljen = naknadno_dostavljen;
    }

    public void setNe_podlijeze( Long ne_podlijeze ) {
        this.ne_podlijeze = ne_podlijeze;
    }

    public void setOdgoda_placanja( Long odgoda_placanja ) {
        this.odgoda_placanja = odgoda_placanja;
    }

    public void setOperater( ElementOperater operater ) {
        this.operater = operater;
    }

    public void setOslobodjeno_pdv( Long oslobodjeno_pdv ) {
        this.oslobodjeno_pdv = oslobodjeno_pdv;
    }

    public void setOzn_npu( String ozn_npu ) {
        this.ozn_npu = ozn_npu;
    }

    public void setOzn_pp( String ozn_pp ) {
        this.ozn_pp = ozn_pp;
    }

    public void setOzn_racuna( Long ozn_racuna ) {
        this.ozn_racuna = ozn_racuna;
    }

    public void setOznaka_paragon( String oznaka_paragon ) {
        this.oznaka_paragon = oznaka_paragon;
    }

    public void setPartner( ElementPartner partner ) {
        this.partner = partner;
    }

    public void setPopust( Float popust ) {
        this.popust = popust;
    }

    /**
     * List setters keep the caller's list object itself, so later changes to that list show up in
     * this receipt.
     */
    public void setPorezi_ostali( List<ElementPorez> porezi_ostali ) {
        this.porezi_ostali = porezi_ostali;
    }

    public void setPorezi_pdv( List<ElementPorez> porezi_pdv ) {
        this.porezi_pdv = porezi_pdv;
    }

    public void setPorezi_pnp( List<ElementPorez> porezi_pnp ) {
        this.porezi_pnp = porezi_pnp;
    }

    public void setR1_r2( Integer r1_r2 ) {
        this.r1_r2 = r1_r2;
    }

    public void setSpecificna_namjena( String specificna_namjena ) {
        this.specificna_namjena = specificna_namjena;
    }

    public void setStavke( List<ElementStavka> stavke ) {
        this.stavke = stavke;
    }

    public void setStorniran( Boolean storniran ) {
        this.storniran = storniran;
    }

    public void setU_sustavu_pdv( Boolean u_sustavu_pdv ) {
        this.u_sustavu_pdv = u_sustavu_pdv;
    }

    public void setUuid( String uuid ) {
        this.uuid = uuid;
    }

    public void setZki( String zki ) {
        this.zki = zki;
    }
}
