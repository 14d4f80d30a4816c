package co.torrafen.fiskal.dao;

/**
 * Plain entity for a partner. Only this class is shown, and its constructor parameter order
 * defines the field order.
 */
public class Partneri {


    /**
     * Null until the partner is saved and the id is assigned.
     */
    private Long id;
    /**
     * naziv is a separate field that setNazivIImeVelikaSlova does not touch.
     */
    private String naziv;
    private String ime;
    /**
     * An uppercase copy of ime, filled by setNazivIImeVelikaSlova. setIme alone leaves it stale.
     */
    private String imeVelikaSlova;
    private String adresa;
    private String mjesto;
    private String telefon;
    /**
     * A double, so it carries binary rounding. For example, 0.1 is not stored exactly.
     */
    private double rabat;
    private boolean jeFizickaOsoba;
    private int vrstaPartnera;
    private String napomena;
    private boolean zaDostavu;

    private boolean pdvObveznik;
    private int rokPlacanja;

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
     * Sets ime and its uppercase copy together. Despite its name, it leaves naziv unchanged, and a
     * null argument throws NullPointerException after ime has already been set.
     */
    public void setNazivIImeVelikaSlova(String naziv) {
        this.setIme(naziv);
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
     * Full constructor that assigns every field as given. No uppercase copy is derived here.
     */
    public Partneri(Long id, String naziv, String ime, String imeVelikaSlova, String adresa, String mjesto, String telefon, double rabat, boolean jeFizickaOsoba, int vrstaPartnera, String napomena, boolean zaDostavu, boolean pdvObveznik, int rokPlacanja) {
        this.id = id;
        this.naziv = naziv;
        this.ime = ime;
        this.imeVelikaSlova = imeVelikaSlova;
        this.adresa = adresa;
        this.mjesto = mjesto;
        this.telefon = telefon;
        this.rabat = rabat;
        this.jeFizickaOsoba = jeFizickaOsoba;
        this.vrstaPartnera = vrstaPartnera;
        this.napomena = napomena;
        this.zaDostavu = zaDostavu;
        this.pdvObveznik = pdvObveznik;
        this.rokPlacanja = rokPlacanja;
    }
}
