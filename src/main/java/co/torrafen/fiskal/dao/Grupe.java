/*
 * Holds one row of the GRUPE table as plain fields with getters and setters; GrupeDao fills it
 * from a cursor and reads it back when binding insert and update statements. Nullable columns use
 * wrapper types (id, bojaTeksta, bojaPozadine), and the deleted, inserted and changed flags are
 * stored by the DAO as 1 or 0.
 */
package co.torrafen.fiskal.dao;

/**
 * Entity mapped to table GRUPE.
 */
public class Grupe {

    /**
     * Null until the row is inserted; a null id is left unbound so SQLite assigns one, and
     * GrupeDao then writes that row id back here.
     */
    private Long id;
    private String sifra;
    /**
     * Must be non-null before insert or update, since GrupeDao binds it unconditionally into a NOT
     * NULL column.
     */
    private String naziv;
    private boolean deleted;
    private long redoslijed;
    /**
     * Either colour may be null, which the DAO stores and reads back as SQL NULL.
     */
    private Integer bojaTeksta;
    private Integer bojaPozadine;
    private boolean inserted;
    private boolean changed;

    public Grupe() {
    }

    public Grupe(Long id, String sifra, String naziv, boolean deleted, long redoslijed, Integer bojaTeksta, Integer bojaPozadine, boolean inserted, boolean changed) {
        this.id = id;
        this.sifra = sifra;
        this.naziv = naziv;
        this.deleted = deleted;
        this.redoslijed = redoslijed;
        this.bojaTeksta = bojaTeksta;
        this.bojaPozadine = bojaPozadine;
        this.inserted = inserted;
        this.changed = changed;
    }

    public Integer getBojaPozadine() {
        return bojaPozadine;
    }

    public Integer getBojaTeksta() {
        return bojaTeksta;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public Long getId() {
        return id;
    }

    public boolean isInserted() {
        return inserted;
    }

    public String getNaziv() {
        return naziv;
    }

    public long getRedoslijed() {
        return redoslijed;
    }

    public String getSifra() {
        return sifra;
    }

    public void setBojaPozadine(Integer value) {
        this.bojaPozadine = value;
    }

    public void setBojaTeksta(Integer value) {
        this.bojaTeksta = value;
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

    public void setRedoslijed(long redoslijed) {
        this.redoslijed = redoslijed;
    }

    public void setSifra(String sifra) {
        this.sifra = sifra;
    }

    /** Same as setInserted. */
    public void setAdded(boolean added) {
        this.inserted = added;
    }

    /** Same as setChanged. */
    public void setModified(boolean modified) {
        this.changed = modified;
    }

}
