/*
 * Holds one partner record in memory. The full constructor fills the key, oib, naziv, the
 * uppercase name, address, email, phone, discount, payment delay, code, status and the deleted,
 * inserted and changed flags, while ime, mjesto, napomena, jeFizickaOsoba, zaDostavu and
 * pdvObveznik keep their defaults until set. Several fields are reached through more than one
 * accessor name, such as getTelefon and getMobitel or getRabat and getPopust, so a write through
 * one name changes what its aliases return.
 */
package co.torrafen.fiskal.dao;

public class Partneri {


    /**
     * Null until a key is assigned; getIdentifier turns a null here into the text "null".
     */
    private Long id;
    /**
     * naziv is a separate field that setNazivIImeVelikaSlova also sets.
     */
    private String naziv;
    /**
     * Not set by the full constructor; only setIme and setNazivIImeVelikaSlova write it, so ime
     * can be null while naziv holds a value.
     */
    private String ime;
    /**
     * Only setNazivIImeVelikaSlova derives this from a name; setImeVelikaSlova, setNaziv_upper and
     * the constructor store whatever they are given, so after setNaziv alone it can differ from
     * naziv.
     */
    private String imeVelikaSlova;
    private String adresa;
    private String mjesto;
    private String telefon;
    private double rabat;
    private boolean jeFizickaOsoba;
    /**
     * Shared by the vrstaPartnera, status and pdvStatus accessors; setting any one changes all
     * three getters.
     */
    private int vrstaPartnera;
    private String napomena;
    private boolean zaDostavu;

    private boolean pdvObveznik;
    /**
     * Shared by the rokPlacanja, odgodaPlacanja and odgoda accessors.
     */
    private int rokPlacanja;
    private String oib;
    private String email;
    private boolean deleted;
    /**
     * Optional; also returned by getSifraPartnera and getReferencePrefix.
     */
    private String sifra;
    private boolean inserted;
    private boolean changed;

    public Partneri() {
    }

    public void setRabat(double rabat) {
        this.rabat = rabat;
    }

    public void setNapomena(String napomena) {
        this.napomena = napomena;
    }

    public void setRokPlacanja(int rokPlacanja) {
        this.rokPlacanja = rokPlacanja;
    }

    public String getAdresa() {
        return adresa;
    }

    public boolean isPdvObveznik() {
        return pdvObveznik;
    }

    public boolean isJeFizickaOsoba() {
        return jeFizickaOsoba;
    }

    public String getMjesto() {
        return mjesto;
    }

    public Long getId() {
        return id;
    }

    public boolean isZaDostavu() {
        return zaDostavu;
    }

    public String getTelefon() {
        return telefon;
    }

    public String getIme() {
        return ime;
    }

    public String getImeVelikaSlova() {
        return imeVelikaSlova;
    }

    public int getVrstaPartnera() {
        return vrstaPartnera;
    }

    public String getNaziv() {
        return naziv;
    }

    public double getRabat() {
        return rabat;
    }

    public String getNapomena() {
        return napomena;
    }

    public int getRokPlacanja() {
        return rokPlacanja;
    }

    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    public void setPdvObveznik(boolean pdvObveznik) {
        this.pdvObveznik = pdvObveznik;
    }

    public void setJeFizickaOsoba(boolean jeFizickaOsoba) {
        this.jeFizickaOsoba = jeFizickaOsoba;
    }

    public void setMjesto(String mjesto) {
        this.mjesto = mjesto;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setZaDostavu(boolean zaDostavu) {
        this.zaDostavu = zaDostavu;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public void setIme(String ime) {
        this.ime = ime;
    }

    /**
     * Sets naziv, ime and its uppercase copy together. A null argument throws
     * NullPointerException after naziv and ime have already been set.
     */
    public void setNazivIImeVelikaSlova(String naziv) {
        this.setNaziv(naziv);
        this.setIme(naziv);
        // toUpperCase() with no argument uses the default locale, so the stored form can depend on
        // device settings; for example "Kava d.o.o." becomes "KAVA D.O.O.".
        this.setImeVelikaSlova(naziv.toUpperCase());
    }

    public void setImeVelikaSlova(String imeVelikaSlova) {
        this.imeVelikaSlova = imeVelikaSlova;
    }

    public void setVrstaPartnera(int vrstaPartnera) {
        this.vrstaPartnera = vrstaPartnera;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    /**
     * Full constructor in PARTNERI column order, as PartneriDao.readEntity passes it. No uppercase
     * copy is derived here: naziv_upper is kept in imeVelikaSlova, mobitel in telefon, popust in
     * rabat, odgodaPlacanja in rokPlacanja and status in vrstaPartnera.
     */
    public Partneri(Long id, String oib, String naziv, String naziv_upper, String adresa, String email, String mobitel, double popust, boolean deleted, int odgodaPlacanja, String sifra, boolean inserted, boolean changed, int status) {
        // ime is left null here even when naziv is given; call setNazivIImeVelikaSlova afterwards
        // to keep naziv, ime and the uppercase copy in step.
        this.id = id;
        this.oib = oib;
        this.naziv = naziv;
        this.imeVelikaSlova = naziv_upper;
        this.adresa = adresa;
        this.email = email;
        this.telefon = mobitel;
        this.rabat = popust;
        this.deleted = deleted;
        this.rokPlacanja = odgodaPlacanja;
        this.sifra = sifra;
        this.inserted = inserted;
        this.changed = changed;
        this.vrstaPartnera = status;
    }

    public String getOib() {
        return oib;
    }

    public void setOib(String oib) {
        this.oib = oib;
    }

    /** Same as getImeVelikaSlova: the uppercase name kept in column NAZIV_UPPER. */
    public String getNaziv_upper() {
        return imeVelikaSlova;
    }

    public void setNaziv_upper(String naziv_upper) {
        this.imeVelikaSlova = naziv_upper;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** Same as getTelefon. */
    public String getMobitel() {
        return telefon;
    }

    public void setMobitel(String mobitel) {
        this.telefon = mobitel;
    }

    /** Same as getRabat. */
    public double getPopust() {
        return rabat;
    }

    public void setPopust(double popust) {
        this.rabat = popust;
    }

    /**
     * deleted, inserted and changed have get-prefixed boolean getters; inserted and changed also
     * have is-prefixed getters further down that read the same fields.
     */
    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /** Same as getRokPlacanja. */
    public int getOdgodaPlacanja() {
        return rokPlacanja;
    }

    public void setOdgodaPlacanja(int odgodaPlacanja) {
        this.rokPlacanja = odgodaPlacanja;
    }

    public String getSifra() {
        return sifra;
    }

    public void setSifra(String sifra) {
        this.sifra = sifra;
    }

    public boolean getInserted() {
        return inserted;
    }

    public void setInserted(boolean inserted) {
        this.inserted = inserted;
    }

    public boolean getChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /** A Common.PartnerStatus ordinal; same as getVrstaPartnera. */
    public int getStatus() {
        return vrstaPartnera;
    }

    public void setStatus(int status) {
        this.vrstaPartnera = status;
    }

    /** Same as getNaziv. */
    public String getName() {
        return naziv;
    }

    /** Same as getAdresa. */
    public String getAddress() {
        return adresa;
    }

    /** Same as getOdgodaPlacanja. */
    public int getOdgoda() {
        return rokPlacanja;
    }

    public void setOdgoda(int odgoda) {
        this.rokPlacanja = odgoda;
    }

    /** Same as getSifra. */
    public String getSifraPartnera() {
        return sifra;
    }

    public void setSifraPartnera(String sifraPartnera) {
        this.sifra = sifraPartnera;
    }

    /** Same as getStatus. */
    public int getPdvStatus() {
        return vrstaPartnera;
    }

    public void setPdvStatus(int pdvStatus) {
        this.vrstaPartnera = pdvStatus;
    }

    public boolean isInserted() {
        return inserted;
    }

    public boolean isChanged() {
        return changed;
    }

    /** The partner code (sifra) that starts a payment reference. */
    public String getReferencePrefix() {
        return sifra;
    }

    /** The row id as text, used in a payment reference when the partner has no code. */
    public String getIdentifier() {
        // String.valueOf on a null Long returns the text "null", so before a key is assigned this
        // yields "null"; an id of 42 yields "42".
        return String.valueOf(id);
    }
}
