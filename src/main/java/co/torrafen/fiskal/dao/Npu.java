/*
 * Holds one NPU row in memory: twelve persisted values that NpuDao binds and reads by column
 * position, plus oznPp, which the table never stores. Besides the plain accessors, most persisted
 * fields have alias getters or setters that read or write the same backing field. So a value set
 * through setNaziv comes back from getOpis, and setInactive or setDeleted change what isNeaktivan
 * reports. The full constructor takes the persisted values in column order; the no-argument
 * constructor leaves numbers at zero, flags false and references null.
 */
package co.torrafen.fiskal.dao;

public class Npu {

    /**
     * Null until the row is inserted; NpuDao.updateKeyAfterInsert then fills it from the SQLite
     * row id.
     */
    private Long id;

    /**
     * Backs getOznakaRacuna, getIduciRacun and their setters; stored in the NOT NULL column
     * OZNAKA_RACUNA.
     */
    private int oznakaRacuna;
    /**
     * Written by setNeaktivan, setInactive and setDeleted alike, so the three names can never
     * disagree.
     */
    private boolean neaktivan;

    /**
     * Must be non-null before the entity is inserted or updated, because NpuDao binds it
     * unconditionally with bindString into a NOT NULL column; the same holds for nazivDokumenta.
     */
    private String opis;

    private int formatRacuna;


    private int brojKopija;

    /**
     * Naziv dokumenta
     */
    private String nazivDokumenta;

    /**
     * Header and footer are optional: a null value is stored as SQL NULL and comes back as null.
     */
    private String header;
    private String footer;

    /**
     * ID Printera
     */
    private Long defaultPrinter;

    /**
     * Kept as one string; nothing in this class parses or checks its content.
     */
    private String dozvoljeniTipoviPlacanja;

    private String oznakaNpu;

    /**
     * Business premises mark; not stored in NPU.
     */
    private String oznPp;

    public Npu() {
    }

    public int getBrojKopija() {
        return brojKopija;
    }

    public Long getDefaultPrinter() {
        return defaultPrinter;
    }

    public String getDozvoljeniTipoviPlacanja() {
        return dozvoljeniTipoviPlacanja;
    }

    public String getFooter() {
        return footer;
    }

    public int getFormatRacuna() {
        return formatRacuna;
    }

    public String getHeader() {
        return header;
    }

    public Long getId() {
        return id;
    }

    public String getNazivDokumenta() {
        return nazivDokumenta;
    }

    public boolean isNeaktivan() {
        return neaktivan;
    }

    public String getOpis() {
        return opis;
    }

    public String getOznakaNpu() {
        return oznakaNpu;
    }

    public int getOznakaRacuna() {
        return oznakaRacuna;
    }

    public void setBrojKopija(int brojKopija) {
        this.brojKopija = brojKopija;
    }

    public void setDefaultPrinter(Long defaultPrinter) {
        this.defaultPrinter = defaultPrinter;
    }

    public void setDozvoljeniTipoviPlacanja(String dozvoljeniTipoviPlacanja) {
        this.dozvoljeniTipoviPlacanja = dozvoljeniTipoviPlacanja;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setFormatRacuna(int formatRacuna) {
        this.formatRacuna = formatRacuna;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNazivDokumenta(String nazivDokumenta) {
        this.nazivDokumenta = nazivDokumenta;
    }

    public void setNeaktivan(boolean neaktivan) {
        this.neaktivan = neaktivan;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }

    public void setOznakaNpu(String oznakaNpu) {
        this.oznakaNpu = oznakaNpu;
    }

    public void setOznakaRacuna(int oznakaRacuna) {
        this.oznakaRacuna = oznakaRacuna;
    }


    /**
     * Argument order matches the NPU column order that NpuDao.readEntity reads; oznPp is not an
     * argument and stays null.
     */
    public Npu(Long id, int oznakaRacuna, boolean neaktivan, String opis, int formatRacuna, int brojKopija, String nazivDokumenta, String header, String footer, Long defaultPrinter, String dozvoljeniTipoviPlacanja, String oznakaNpu) {
        this.id = id;
        this.oznakaRacuna = oznakaRacuna;
        this.neaktivan = neaktivan;
        this.opis = opis;
        this.formatRacuna = formatRacuna;
        this.brojKopija = brojKopija;
        this.nazivDokumenta = nazivDokumenta;
        this.header = header;
        this.footer = footer;
        this.defaultPrinter = defaultPrinter;
        this.dozvoljeniTipoviPlacanja = dozvoljeniTipoviPlacanja;
        this.oznakaNpu = oznakaNpu;
    }

    /** Same as getOznakaNpu. */
    public String getOznaka() {
        return oznakaNpu;
    }

    /**
     * Writes oznakaNpu, so getOznakaNpu, getOznaka and getOznNpu all return the new value.
     */
    public void setOznaka(String oznaka) {
        this.oznakaNpu = oznaka;
    }

    /** Same as getOznakaNpu. */
    public String getOznNpu() {
        return oznakaNpu;
    }

    /** Display name, kept in opis. */
    public String getNaziv() {
        return opis;
    }

    /**
     * Writes opis; passing null here makes a later insert or update fail when opis is bound.
     */
    public void setNaziv(String naziv) {
        this.opis = naziv;
    }

    /** Next invoice number, same as getOznakaRacuna. */
    public int getIduciRacun() {
        return oznakaRacuna;
    }

    /**
     * Writes the same field as setOznakaRacuna, so either setter changes both getters.
     */
    public void setIduciRacun(int iduciRacun) {
        this.oznakaRacuna = iduciRacun;
    }

    /** Same as getFormatRacuna. */
    public int getFormat() {
        return formatRacuna;
    }

    public void setFormat(int format) {
        this.formatRacuna = format;
    }

    /** Same as isNeaktivan. */
    public boolean isInactive() {
        return neaktivan;
    }

    public void setInactive(boolean inactive) {
        this.neaktivan = inactive;
    }

    /** Same as setNeaktivan. */
    public void setDeleted(boolean deleted) {
        // There is no separate deleted field; isNeaktivan and isInactive report what this stores.
        this.neaktivan = deleted;
    }

    /** Same as getDozvoljeniTipoviPlacanja. */
    public String getDozvoljeniNp() {
        return dozvoljeniTipoviPlacanja;
    }

    public void setDozvoljeniNp(String dozvoljeniNp) {
        this.dozvoljeniTipoviPlacanja = dozvoljeniNp;
    }

    /** Same as getDefaultPrinter. */
    public Long getPrinteriId() {
        return defaultPrinter;
    }

    public void setPrinteriId(Long printeriId) {
        this.defaultPrinter = printeriId;
    }

    /** Default printer id (same as getDefaultPrinter), passed on as the printer to use. */
    public Long getTekst() {
        return defaultPrinter;
    }

    /** Document title printed on the invoice, same as getNazivDokumenta. */
    public String getTitle() {
        return nazivDokumenta;
    }

    /** Same as getHeader. */
    public String getHeaderNote() {
        return header;
    }

    /** Same as getFooter. */
    public String getFooterNote() {
        return footer;
    }

    /**
     * Null on every Npu built by NpuDao.readEntity, and neither bindValues nor the refreshing
     * readEntity touches it, so a caller must set it after loading and it survives a refresh
     * unchanged.
     */
    public String getOznPp() {
        return oznPp;
    }

    public void setOznPp(String oznPp) {
        this.oznPp = oznPp;
    }
}
