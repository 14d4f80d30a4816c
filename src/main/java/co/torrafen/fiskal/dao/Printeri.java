package co.torrafen.fiskal.dao;

/**
 * Entity for one PRINTERI row. Every field except id and printerModel maps to a NOT NULL column.
 */
public class Printeri {

    /**
     * The id stays null until the row is inserted. The DAO then sets it from the generated row id.
     */
    private Long id;
    /**
     * Not-null value.
     */
    private String naziv;
    /**
     * Not-null value.
     */
    private int driver;
    /**
     * Not-null value.
     */
    private String adresa;
    /**
     * Sirina znakova.
     */
    private int sirinaZnakova;

    /**
     * Moze izvoditi HTML.
     */
    private boolean mozeHtml;

    private boolean aktivan;

    /**
     * The primitive fields default to 0 or false. An entity saved without setting them stores
     * those defaults in their NOT NULL columns.
     */
    private int codepage;
    private int endLines;
    /**
     * This is the only nullable text field. A null value is stored as NULL and read back as null.
     */
    private String printerModel;

    public Printeri() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Not-null value.
     */
    public String getNaziv() {
        return naziv;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    /**
     * Not-null value.
     */
    public int getDriver() {
        return driver;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setDriver(int driver) {
        this.driver = driver;
    }

    /**
     * Not-null value.
     */
    public String getAdresa() {
        return adresa;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    /**
     * Not-null value.
     */
    public int getSirinaZnakova() {
        return sirinaZnakova;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setSirinaZnakova(int sirinaZnakova) {
        this.sirinaZnakova = sirinaZnakova;
    }

    /**
     * Not-null value.
     */
    public boolean getMozeHtml() {
        return mozeHtml;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setMozeHtml(boolean mozeHtml) {
        this.mozeHtml = mozeHtml;
    }

    /** Not-null value. */
    public boolean getAktivan() {
        return aktivan;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setAktivan(boolean aktivan) {
        this.aktivan = aktivan;
    }

    public int getCodepage() {
        return codepage;
    }

    public void setCodepage(int codepage) {
        this.codepage = codepage;
    }

    public int getEndLines() {
        return endLines;
    }

    public void setEndLines(int endLines) {
        this.endLines = endLines;
    }

    public String getPrinterModel() {
        return printerModel;
    }

    public void setPrinterModel(String printerModel) {
        this.printerModel = printerModel;
    }

    /**
     * The arguments are in column order, which is how PrinteriDao.readEntity calls this constructor.
     */
    public Printeri(Long id, String naziv, int driver, String adresa, int sirinaZnakova, boolean mozeHtml, boolean aktivan, int codepage, int endLines, String printerModel) {
        this.id = id;
        this.naziv = naziv;
        this.driver = driver;
        this.adresa = adresa;
        this.sirinaZnakova = sirinaZnakova;
        this.mozeHtml = mozeHtml;
        this.aktivan = aktivan;
        this.codepage = codepage;
        this.endLines = endLines;
        this.printerModel = printerModel;
    }

    /** Same as getAdresa. */
    public String getAddress() {
        return adresa;
    }

    /** Same as getSirinaZnakova. */
    public int getLineWidth() {
        return sirinaZnakova;
    }

    /** Same as getCodepage. */
    public int getCodePage() {
        return codepage;
    }

    /** ESC/POS variant, same as getPrinterModel. */
    public String getEscPosOption() {
        return printerModel;
    }

    public boolean isMozeHtml() {
        return mozeHtml;
    }

    public boolean isAktivan() {
        return aktivan;
    }

    /** Same as getNaziv. */
    public String getName() {
        return naziv;
    }

    /** Driver type, same as getDriver. */
    public int getDriverTip() {
        return driver;
    }
}
