package co.torrafen.fiskal.dao;

/**
 * Plain holder for one POREZNE_GRUPE row. The field order matches the table columns and the full
 * constructor.
 */
public class PorezneGrupe {
    private Long id;
    private String naziv;
    private String nazivKratko;
    /**
     * Both rates are plain ints, so an unset rate reads as 0, not null.
     */
    private int stopaPdv;
    private int stopaPnp;
    private boolean deleted;
    /**
     * This is the only boxed number here. It is nullable to match the PDV0RAZLOG column, which has
     * no NOT NULL. Unboxing it without a check throws NullPointerException when the column was
     * NULL.
     */
    private Integer pdv0razlog;
    private boolean inserted;
    private boolean changed;
    /**
     * sifra is nullable here and in the table, unlike naziv and nazivKratko, which the DAO binds
     * unconditionally.
     */
    private String sifra;

    /**
     * Leaves id null, so a save inserts a new row and the key is assigned by the database.
     */
    public PorezneGrupe() {
    }

    public boolean getChanged() {
        return changed;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public Long getId() {
        return id;
    }

    public boolean getInserted() {
        return inserted;
    }

    public String getNaziv() {
        return naziv;
    }

    public String getNazivKratko() {
        return nazivKratko;
    }

    public Integer getPdv0razlog() {
        return pdv0razlog;
    }

    public String getSifra() {
        return sifra;
    }

    public int getStopaPdv() {
        return stopaPdv;
    }

    public int getStopaPnp() {
        return stopaPnp;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInserted(boolean inserted) {
        this.inserted = inserted;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    public void setNazivKratko(String nazivKratko) {
        this.nazivKratko = nazivKratko;
    }

    public void setPdv0razlog(Integer pdv0razlog) {
        this.pdv0razlog = pdv0razlog;
    }

    public void setSifra(String sifra) {
        this.sifra = sifra;
    }

    public void setStopaPdv(int stopaPdv) {
        this.stopaPdv = stopaPdv;
    }

    public void setStopaPnp(int stopaPnp) {
        this.stopaPnp = stopaPnp;
    }

    /**
     * Parameter order is column order, which is how readEntity fills it. Adjacent same-typed parameters,
     * such as stopaPdv and stopaPnp or inserted and changed, compile even if swapped.
     */
    public PorezneGrupe(Long id, String naziv, String nazivKratko, int stopaPdv, int stopaPnp, boolean deleted, Integer pdv0razlog, boolean inserted, boolean changed, String sifra) {
        this.id = id;
        this.naziv = naziv;
        this.nazivKratko = nazivKratko;
        this.stopaPdv = stopaPdv;
        this.stopaPnp = stopaPnp;
        this.deleted = deleted;
        this.pdv0razlog = pdv0razlog;
        this.inserted = inserted;
        this.changed = changed;
        this.sifra = sifra;
    }

    public boolean isInserted() {
        return inserted;
    }

    /** Same flag as setInserted. */
    public void setAdded(boolean added) {
        this.inserted = added;
    }

    /** Same flag as setChanged. */
    public void setModified(boolean modified) {
        this.changed = modified;
    }

    /** The short name (NAZIV_KRATKO), same as setNazivKratko. */
    public void setOpis(String opis) {
        this.nazivKratko = opis;
    }

    /** VAT rate, same as getStopaPdv. */
    public int getStopa() {
        return stopaPdv;
    }

    /** Same as getPdv0razlog. */
    public Integer getPdv0Razlog() {
        return pdv0razlog;
    }

    /** VAT rate (first tax), same as getStopaPdv. */
    public int getStopaPs() {
        return stopaPdv;
    }

    /** Consumption tax rate (second tax), same as getStopaPnp. */
    public int getStopaPp() {
        return stopaPnp;
    }
}
