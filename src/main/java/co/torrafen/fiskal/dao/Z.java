/*
 * Holds one row of table Z: an id, three dates (zaDatum, odDatum, doDatum) and two ids (odRacunId,
 * doRacunId), all nullable. ZDao fills it through the full constructor or the setters and reads it
 * back through the getters.
 */
package co.torrafen.fiskal.dao;

import java.util.Date;

public class Z {

    /**
     * Stays null until ZDao's insert stores the row id here through setId.
     */
    private Long id;
    private Date zaDatum;
    private Date odDatum;
    private Date doDatum;
    private Long odRacunId;
    private Long doRacunId;

    /**
     * Leaves every field null; ZDao's in-place readEntity can then fill it through the setters.
     */
    public Z() {
    }

    public Date getDoDatum() {
        return doDatum;
    }

    public Long getDoRacunId() {
        return doRacunId;
    }

    public Long getId() {
        return id;
    }

    public Date getOdDatum() {
        return odDatum;
    }

    public Long getOdRacunId() {
        return odRacunId;
    }

    public Date getZaDatum() {
        return zaDatum;
    }

    public void setDoDatum(Date doDatum) {
        this.doDatum = doDatum;
    }

    public void setDoRacunId(Long doRacunId) {
        this.doRacunId = doRacunId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOdDatum(Date odDatum) {
        this.odDatum = odDatum;
    }

    public void setOdRacunId(Long odRacunId) {
        this.odRacunId = odRacunId;
    }

    public void setZaDatum(Date zaDatum) {
        this.zaDatum = zaDatum;
    }

    /**
     * Arguments follow column order; ZDao.readEntity passes cursor values in this order.
     */
    public Z(Long id, Date zaDatum, Date odDatum, Date doDatum, Long odRacunId, Long doRacunId) {
        // The Date objects are stored as given, so a caller that later changes one of them also
        // changes this entity.
        this.id = id;
        this.zaDatum = zaDatum;
        this.odDatum = odDatum;
        this.doDatum = doDatum;
        this.odRacunId = odRacunId;
        this.doRacunId = doRacunId;
    }

    /** Same as getZaDatum(); the day this Z closes. */
    public Date getDatum() {
        return zaDatum;
    }

    /** Same as getOdDatum(). */
    public Date getVrijemeOd() {
        return odDatum;
    }

    /** Same as getDoDatum(). */
    public Date getVrijemeDo() {
        return doDatum;
    }
}
