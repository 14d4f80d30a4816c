/*
 * Holds one OPERATERI row in memory: an operator's key, identifying strings, permission flags, an
 * optional last table number and further flags, which OperateriDao binds and reads by column
 * position. Each moze permission flag has English-named aliases on the same field, so isMozeX,
 * isCanExport and isMozeSamoX always agree, as do isMozeZ, isCanImport and isManager. Two getters
 * combine or reinterpret fields instead of mirroring a column name: isRestricted derives from
 * admin and mozeStorno, and isReadOnly reports neaktivan.
 */
package co.torrafen.fiskal.dao;

public class Operateri {

    /**
     * Null until the row is inserted; OperateriDao.updateKeyAfterInsert fills it from the SQLite
     * row id.
     */
    private Long id;
    /**
     * deleted and neaktivan are separate columns; isReadOnly looks only at neaktivan, so a row
     * with deleted true and neaktivan false is not read-only.
     */
    private boolean deleted;
    /**
     * oib and oznaka go into NOT NULL columns through bindString without a null check, so both
     * must be set before insert or update.
     */
    private String oib;
    private String oznaka;
    private boolean admin;
    private boolean mozeX;
    private boolean mozeZ;
    private boolean mozeUnosCijene;
    private boolean mozeStorno;
    /**
     * An Integer so the column can hold SQL NULL; OperateriDao binds it only when non-null and
     * reads NULL back as null.
     */
    private Integer zadnjiStol;
    private String lozinka;
    private boolean inserted;
    private boolean changed;
    private boolean neaktivan;
    /**
     * Optional; OperateriDao puts a non-unique index on this column, so duplicates and nulls are
     * both accepted.
     */
    private String sifra;

    public Operateri() {
    }

    public void setOib(String oib) {
        this.oib = oib;
    }

    public void setOznaka(String oznaka) {
        this.oznaka = oznaka;
    }

    public void setSifra(String sifra) {
        this.sifra = sifra;
    }

    public void setZadnjiStol(Integer zadnjiStol) {
        this.zadnjiStol = zadnjiStol;
    }

    public boolean isAdmin() {
        return this.admin;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public Long getId() {
        return this.id;
    }

    public boolean isInserted() {
        return this.inserted;
    }

    public String getLozinka() {
        return this.lozinka;
    }

    public boolean isMozeStorno() {
        return this.mozeStorno;
    }

    public boolean isMozeUnosCijene() {
        return this.mozeUnosCijene;
    }

    public boolean isMozeX() {
        return this.mozeX;
    }

    public boolean isMozeZ() {
        return this.mozeZ;
    }

    public boolean isNeaktivan() {
        return this.neaktivan;
    }

    public String getOib() {
        return this.oib;
    }

    public String getOznaka() {
        return this.oznaka;
    }

    public String getSifra() {
        return this.sifra;
    }

    public Integer getZadnjiStol() {
        return this.zadnjiStol;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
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

    public void setLozinka(String lozinka) {
        this.lozinka = lozinka;
    }

    public void setMozeStorno(boolean mozeStorno) {
        this.mozeStorno = mozeStorno;
    }

    public void setMozeUnosCijene(boolean mozeUnosCijene) {
        this.mozeUnosCijene = mozeUnosCijene;
    }

    public void setMozeX(boolean mozeX) {
        this.mozeX = mozeX;
    }

    public void setMozeZ(boolean mozeZ) {
        this.mozeZ = mozeZ;
    }

    public void setNeaktivan(boolean neaktivan) {
        this.neaktivan = neaktivan;
    }

    /**
     * Argument order matches the OPERATERI column order that OperateriDao.readEntity reads, from
     * id at column 0 to sifra at column 14.
     */
    public Operateri(Long id, boolean deleted, String oib, String oznaka, boolean admin, boolean mozeX, boolean mozeZ, boolean mozeUnosCijene, boolean mozeStorno, Integer zadnjiStol, String lozinka, boolean inserted, boolean changed, boolean neaktivan, String sifra) {
        this.id = id;
        this.deleted = deleted;
        this.oib = oib;
        this.oznaka = oznaka;
        this.admin = admin;
        this.mozeX = mozeX;
        this.mozeZ = mozeZ;
        this.mozeUnosCijene = mozeUnosCijene;
        this.mozeStorno = mozeStorno;
        this.zadnjiStol = zadnjiStol;
        this.lozinka = lozinka;
        this.inserted = inserted;
        this.changed = changed;
        this.neaktivan = neaktivan;
        this.sifra = sifra;
    }

    /** Same as getId: the key that other tables store as ID_OPERATERI. */
    public Long getOperateriId() {
        return this.id;
    }

    /** The operator mark printed on invoices, same as getOznaka. */
    public String getName() {
        return this.oznaka;
    }

    /** Same as isMozeX. */
    public boolean isCanExport() {
        return this.mozeX;
    }

    /**
     * Writes mozeX, the same field that setMozeX and setMozeSamoX write.
     */
    public void setCanExport(boolean canExport) {
        this.mozeX = canExport;
    }

    /** Same as isMozeZ. */
    public boolean isCanImport() {
        return this.mozeZ;
    }

    /**
     * Writes mozeZ, so it also changes what isManager returns.
     */
    public void setCanImport(boolean canImport) {
        this.mozeZ = canImport;
    }

    /** Same as isMozeUnosCijene. */
    public boolean isCanEnterPrice() {
        return this.mozeUnosCijene;
    }

    /**
     * Writes mozeUnosCijene, so it also changes what canChangePrice returns.
     */
    public void setCanEnterPrice(boolean canEnterPrice) {
        this.mozeUnosCijene = canEnterPrice;
    }

    /** Same as isMozeUnosCijene. */
    public boolean canChangePrice() {
        return this.mozeUnosCijene;
    }

    /** Same as isMozeStorno. */
    public boolean isCanStorno() {
        return this.mozeStorno;
    }

    public void setCanStorno(boolean canStorno) {
        this.mozeStorno = canStorno;
    }

    /** Same as isMozeX (exported as moze_samo_x). */
    public boolean isMozeSamoX() {
        return this.mozeX;
    }

    public void setMozeSamoX(boolean mozeSamoX) {
        this.mozeX = mozeSamoX;
    }

    /** May close the register (Z), same as isMozeZ. */
    public boolean isManager() {
        return this.mozeZ;
    }

    /** True when the operator is neither admin nor allowed to cancel (storno) invoices. */
    public boolean isRestricted() {
        // For example admin false with mozeStorno false gives true, while admin true gives false
        // whatever mozeStorno holds; mozeX, mozeZ and neaktivan play no part.
        return !this.admin && !this.mozeStorno;
    }

    /** An inactive operator may only view, same as isNeaktivan. */
    public boolean isReadOnly() {
        return this.neaktivan;
    }
}
