/*
 * Holds one row of the PRIJAVE_PP table as a plain mutable object. PrijavePpDao builds it with the
 * all-argument constructor or fills an existing one through the setters, and it reads the getters
 * when binding insert and update statements. Nothing is validated, so every field, including id,
 * may be null, and a null field becomes SQL NULL in its column.
 */
package co.torrafen.fiskal.dao;

import java.util.Date;

public class PrijavePp {

    /**
     * Null until the row is inserted, when PrijavePpDao.updateKeyAfterInsert sets it to the SQLite
     * row id; a non-null value is written as the _id primary key.
     */
    private Long id;
    private String oib;
    private String oznakaPoslProstora;
    private String ulica;
    private String kucniBroj;
    private String kucniBrojDodatak;
    private String brojPoste;
    private String naselje;
    private String opcina;
    private String ostaliTipoviPP;
    private String radnoVrijeme;
    /**
     * The three Date fields are stored as INTEGER milliseconds taken from Date.getTime and rebuilt
     * with new Date(millis), so a value of 1500 ms round-trips unchanged.
     */
    private Date datumPocetkaPrimjene;
    private String specificnaNamjena;
    private String oznakaZatvaranja;
    private Date datumVrijemeSlanja;
    private Date datumVrijemePrijave;
    /**
     * The three Double fields map to REAL columns; being boxed, they can hold null for an empty
     * column instead of 0.0.
     */
    private Double buildingNumber;
    private Double buildingSectionNumber;
    private Double cadastralNumber;

    /**
     * Leaves every field null; PrijavePpDao's in-place readEntity can then fill such an object
     * from a cursor.
     */
    public PrijavePp() {
    }

    /**
     * Arguments follow the PRIJAVE_PP column order, which readEntity passes by position; since
     * most are Strings, swapping two would compile and put values in the wrong fields.
     */
    public PrijavePp(Long id, String oib, String oznakaPoslProstora, String ulica, String kucniBroj, String kucniBrojDodatak, String brojPoste, String naselje, String opcina, String ostaliTipoviPP, String radnoVrijeme, Date datumPocetkaPrimjene, String specificnaNamjena, String oznakaZatvaranja, Date datumVrijemeSlanja, Date datumVrijemePrijave, Double buildingNumber, Double buildingSectionNumber, Double cadastralNumber) {
        this.id = id;
        this.oib = oib;
        this.oznakaPoslProstora = oznakaPoslProstora;
        this.ulica = ulica;
        this.kucniBroj = kucniBroj;
        this.kucniBrojDodatak = kucniBrojDodatak;
        this.brojPoste = brojPoste;
        this.naselje = naselje;
        this.opcina = opcina;
        this.ostaliTipoviPP = ostaliTipoviPP;
        this.radnoVrijeme = radnoVrijeme;
        this.datumPocetkaPrimjene = datumPocetkaPrimjene;
        this.specificnaNamjena = specificnaNamjena;
        this.oznakaZatvaranja = oznakaZatvaranja;
        this.datumVrijemeSlanja = datumVrijemeSlanja;
        this.datumVrijemePrijave = datumVrijemePrijave;
        this.buildingNumber = buildingNumber;
        this.buildingSectionNumber = buildingSectionNumber;
        this.cadastralNumber = cadastralNumber;
    }

    public String getBrojPoste() {
        return this.brojPoste;
    }

    public Double getBuildingNumber() {
        return this.buildingNumber;
    }

    public Double getBuildingSectionNumber() {
        return this.buildingSectionNumber;
    }

    public Double getCadastralNumber() {
        return this.cadastralNumber;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing the returned object changes this
     * entity too; the Date setters likewise keep the caller's object.
     */
    public Date getDatumPocetkaPrimjene() {
        return this.datumPocetkaPrimjene;
    }

    public Date getDatumVrijemePrijave() {
        return this.datumVrijemePrijave;
    }

    public Date getDatumVrijemeSlanja() {
        return this.datumVrijemeSlanja;
    }

    public Long getId() {
        return this.id;
    }

    public String getKucniBroj() {
        return this.kucniBroj;
    }

    public String getKucniBrojDodatak() {
        return this.kucniBrojDodatak;
    }

    public String getNaselje() {
        return this.naselje;
    }

    public String getOib() {
        return this.oib;
    }

    public String getOpcina() {
        return this.opcina;
    }

    public String getOstaliTipoviPP() {
        return this.ostaliTipoviPP;
    }

    public String getOznakaPoslProstora() {
        return this.oznakaPoslProstora;
    }

    public String getOznakaZatvaranja() {
        return this.oznakaZatvaranja;
    }

    public String getRadnoVrijeme() {
        return this.radnoVrijeme;
    }

    public String getSpecificnaNamjena() {
        return this.specificnaNamjena;
    }

    public String getUlica() {
        return this.ulica;
    }

    /**
     * Setters accept any value, null included, with no checks; the DAO binds whatever is present
     * at insert or update time.
     */
    public void setBrojPoste(String brojPoste) {
        this.brojPoste = brojPoste;
    }

    public void setBuildingNumber(Double buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public void setBuildingSectionNumber(Double buildingSectionNumber) {
        this.buildingSectionNumber = buildingSectionNumber;
    }

    public void setCadastralNumber(Double cadastralNumber) {
        this.cadastralNumber = cadastralNumber;
    }

    public void setDatumPocetkaPrimjene(Date datumPocetkaPrimjene) {
        this.datumPocetkaPrimjene = datumPocetkaPrimjene;
    }

    public void setDatumVrijemePrijave(Date datumVrijemePrijave) {
        this.datumVrijemePrijave = datumVrijemePrijave;
    }

    public void setDatumVrijemeSlanja(Date datumVrijemeSlanja) {
        this.datumVrijemeSlanja = datumVrijemeSlanja;
    }

    /**
     * Also called by PrijavePpDao.updateKeyAfterInsert to record the row id assigned by SQLite.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setKucniBroj(String kucniBroj) {
        this.kucniBroj = kucniBroj;
    }

    public void setKucniBrojDodatak(String kucniBrojDodatak) {
        this.kucniBrojDodatak = kucniBrojDodatak;
    }

    public void setNaselje(String naselje) {
        this.naselje = naselje;
    }

    public void setOib(String oib) {
        this.oib = oib;
    }

    public void setOpcina(String opcina) {
        this.opcina = opcina;
    }

    public void setOstaliTipoviPP(String ostaliTipoviPP) {
        this.ostaliTipoviPP = ostaliTipoviPP;
    }

    public void setOznakaPoslProstora(String oznakaPoslProstora) {
        this.oznakaPoslProstora = oznakaPoslProstora;
    }

    public void setOznakaZatvaranja(String oznakaZatvaranja) {
        this.oznakaZatvaranja = oznakaZatvaranja;
    }

    public void setRadnoVrijeme(String radnoVrijeme) {
        this.radnoVrijeme = radnoVrijeme;
    }

    public void setSpecificnaNamjena(String specificnaNamjena) {
        this.specificnaNamjena = specificnaNamjena;
    }

    public void setUlica(String ulica) {
        this.ulica = ulica;
    }

    /** Same as getKucniBrojDodatak. */
    public String getKucniBrojDetalji() {
        return this.kucniBrojDodatak;
    }
}
