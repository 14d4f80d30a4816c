package co.torrafen.fiskal.dao;

/**
 * Settings holder in which every field is a boxed type or a String, so null means "not set".
 * Reading any Boolean, Long, Integer or Double into a primitive without a null check throws
 * NullPointerException.
 */
public class Postavke {
    private Boolean fiskalizacijaAktivna;
    private Boolean ispisRacuna;
    private String nazivFirme;
    private String oib;
    private Boolean pdvObveznik;
    private String adresa;
    private String grad;
    /**
     * Long, so an unset value is null rather than 0. A caller must tell those two apart before,
     * for example, adding 1.
     */
    private Long brojRacuna;
    private String posta;
    private String email;
    private Boolean stornoDozvoljen;
    private String telefon;
    private String mobitel;
    private String iban;
    /**
     * lozinka and pin are kept and returned as ordinary Strings held by this object.
     */
    private String lozinka;
    private String pin;
    private String certifikat;
    private String putanjaCertifikata;
    /**
     * stopaPopusta, cijena and iznosPdv are Doubles. Arithmetic on them needs a null check first.
     */
    private Double stopaPopusta;
    private Double cijena;
    private Double iznosPdv;
    /**
     * sifraBlagajne and brojBlagajne are separate Long fields. Each has its own getter and setter,
     * and neither is derived from the other.
     */
    private Long sifraBlagajne;
    private String url;
    private String korisnickoIme;
    /**
     * prefiks and sufiks are separate from prefiksRacuna and sufiksRacuna. Each pair has its own
     * accessors and its own constructor positions.
     */
    private String prefiks;
    private String sufiks;
    private Boolean printTotal;
    private Boolean showLogo;
    private Boolean autoSync;
    private Boolean oneClick;
    private Boolean barcodeScan;
    private Boolean saveLog;
    private Boolean debugMode;
    private Boolean offline;
    private String zaglavlje;
    private String podnozje;
    private String napomena;
    private String valuta;
    private String datumFormat;
    private String jezik;
    private Boolean skladiste;
    private String poruka;
    private Long brojBlagajne;
    private String prefiksRacuna;
    private String sufiksRacuna;
    private String nacinPlacanja;
    private Boolean ispisPorezaUkupno;
    /**
     * Integer, so null means unset. Unboxing it for rounding without a check throws.
     */
    private Integer brojDecimala;
    private String serijskiBroj;
    private String pdvRegija;
    private String naslov;
    private String kontakt;
    private String opis;

    /**
     * Leaves every field null. Callers must treat null as unset for each getter.
     */
    public Postavke() {

    }

    /**
     * Getters and setters are interleaved and not in field order. The constructor's parameter list
     * is the one place where field order is fixed.
     */
    public Boolean getIspisPorezaUkupno() {
        return ispisPorezaUkupno;
    }

    public void setFiskalizacijaAktivna(Boolean fiskalizacijaAktivna) {
        this.fiskalizacijaAktivna = fiskalizacijaAktivna;
    }

    public Boolean getSkladiste() {
        return skladiste;
    }

    public void setIspisPorezaUkupno(Boolean ispisPorezaUkupno) {
        this.ispisPorezaUkupno = ispisPorezaUkupno;
    }

    public String getOpis() {
        return opis;
    }

    public void setSkladiste(Boolean skladiste) {
        this.skladiste = skladiste;
    }

    public String getOib() {
        return oib;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }

    public String getGrad() {
        return grad;
    }

    public void setOib(String oib) {
        this.oib = oib;
    }

    public String getAdresa() {
        return adresa;
    }

    public void setGrad(String grad) {
        this.grad = grad;
    }

    public Long getBrojRacuna() {
        return brojRacuna;
    }

    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    public String getPosta() {
        return posta;
    }

    public void setBrojRacuna(Long brojRacuna) {
        this.brojRacuna = brojRacuna;
    }

    public String getNazivFirme() {
        return nazivFirme;
    }

    public void setPosta(String posta) {
        this.posta = posta;
    }

    public Boolean getPdvObveznik() {
        return pdvObveznik;
    }

    public void setNazivFirme(String nazivFirme) {
        this.nazivFirme = nazivFirme;
    }

    public Boolean getOneClick() {
        return oneClick;
    }

    public void setPdvObveznik(Boolean pdvObveznik) {
        this.pdvObveznik = pdvObveznik;
    }

    public Boolean getAutoSync() {
        return autoSync;
    }

    public void setOneClick(Boolean oneClick) {
        this.oneClick = oneClick;
    }

    public Boolean getShowLogo() {
        return showLogo;
    }

    public void setAutoSync(Boolean autoSync) {
        this.autoSync = autoSync;
    }

    public Boolean getPrintTotal() {
        return printTotal;
    }

    public void setShowLogo(Boolean showLogo) {
        this.showLogo = showLogo;
    }


    public String getDatumFormat() {
        return datumFormat;
    }

    public void setPrintTotal(Boolean printTotal) {
        this.printTotal = printTotal;
    }

    public String getSufiks() {
        return sufiks;
    }

    public void setDatumFormat(String datumFormat) {
        this.datumFormat = datumFormat;
    }

    public String getPrefiks() {
        return prefiks;
    }

    public void setSufiks(String sufiks) {
        this.sufiks = sufiks;
    }

    public void setPrefiks(String prefiks) {
        this.prefiks = prefiks;
    }

    public String getSerijskiBroj() {
        return serijskiBroj;
    }

    public String getPdvRegija() {
        return pdvRegija;
    }

    public void setSerijskiBroj(String serijskiBroj) {
        this.serijskiBroj = serijskiBroj;
    }

    public String getEmail() {
        return email;
    }

    public void setPdvRegija(String pdvRegija) {
        this.pdvRegija = pdvRegija;
    }

    public String getPoruka() {
        return poruka;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getValuta() {
        return valuta;
    }

    public void setPoruka(String poruka) {
        this.poruka = poruka;
    }

    public Integer getBrojDecimala() {
        return brojDecimala;
    }

    public void setValuta(String valuta) {
        this.valuta = valuta;
    }

    public String getKontakt() {
        return kontakt;
    }

    public void setBrojDecimala(Integer brojDecimala) {
        this.brojDecimala = brojDecimala;
    }

    public String getNacinPlacanja() {
        return nacinPlacanja;
    }

    public void setKontakt(String kontakt) {
        this.kontakt = kontakt;
    }

    public String getPrefiksRacuna() {
        return prefiksRacuna;
    }

    public void setNacinPlacanja(String nacinPlacanja) {
        this.nacinPlacanja = nacinPlacanja;
    }

    public Double getStopaPopusta() {
        return stopaPopusta;
    }

    public String getSufiksRacuna() {
        return sufiksRacuna;
    }

    public void setPrefiksRacuna(String prefiksRacuna) {
        this.prefiksRacuna = prefiksRacuna;
    }

    public Double getCijena() {
        return cijena;
    }

    public void setStopaPopusta(Double stopaPopusta) {
        this.stopaPopusta = stopaPopusta;
    }

    public void setSufiksRacuna(String sufiksRacuna) {
        this.sufiksRacuna = sufiksRacuna;
    }

    public Double getIznosPdv() {
        return iznosPdv;
    }

    public void setCijena(Double cijena) {
        this.cijena = cijena;
    }

    public String getLozinka() {
        return lozinka;
    }

    public void setIznosPdv(Double iznosPdv) {
        this.iznosPdv = iznosPdv;
    }

    public Boolean getStornoDozvoljen() {
        return stornoDozvoljen;
    }

    public void setLozinka(String lozinka) {
        this.lozinka = lozinka;
    }

    public String getIban() {
        return iban;
    }

    public void setStornoDozvoljen(Boolean stornoDozvoljen) {
        this.stornoDozvoljen = stornoDozvoljen;
    }

    public String getPin() {
        return pin;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getCertifikat() {
        return certifikat;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setCertifikat(String certifikat) {
        this.certifikat = certifikat;
    }

    public String getPutanjaCertifikata() {
        return putanjaCertifikata;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getMobitel() {
        return mobitel;
    }

    public void setPutanjaCertifikata(String putanjaCertifikata) {
        this.putanjaCertifikata = putanjaCertifikata;
    }

    public String getZaglavlje() {
        return zaglavlje;
    }

    public void setMobitel(String mobitel) {
        this.mobitel = mobitel;
    }

    public String getNaslov() {
        return naslov;
    }

    public void setZaglavlje(String zaglavlje) {
        this.zaglavlje = zaglavlje;
    }

    public String getPodnozje() {
        return podnozje;
    }

    public void setNaslov(String naslov) {
        this.naslov = naslov;
    }

    public String getNapomena() {
        return napomena;
    }

    public void setPodnozje(String podnozje) {
        this.podnozje = podnozje;
    }

    public Long getSifraBlagajne() {
        return sifraBlagajne;
    }

    public void setNapomena(String napomena) {
        this.napomena = napomena;
    }

    public String getUrl() {
        return url;
    }

    public void setSifraBlagajne(Long sifraBlagajne) {
        this.sifraBlagajne = sifraBlagajne;
    }

    public String getKorisnickoIme() {
        return korisnickoIme;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getIspisRacuna() {
        return ispisRacuna;
    }

    public void setKorisnickoIme(String korisnickoIme) {
        this.korisnickoIme = korisnickoIme;
    }

    public Boolean getSaveLog() {
        return saveLog;
    }

    public void setIspisRacuna(Boolean ispisRacuna) {
        this.ispisRacuna = ispisRacuna;
    }

    public Boolean getOffline() {
        return offline;
    }

    public void setSaveLog(Boolean saveLog) {
        this.saveLog = saveLog;
    }

    public Boolean getDebugMode() {
        return debugMode;
    }

    public void setOffline(Boolean offline) {
        this.offline = offline;
    }

    public Boolean getBarcodeScan() {
        return barcodeScan;
    }

    public void setDebugMode(Boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getJezik() {
        return jezik;
    }

    public void setBarcodeScan(Boolean barcodeScan) {
        this.barcodeScan = barcodeScan;
    }


    public Long getBrojBlagajne() {
        return brojBlagajne;
    }

    public void setJezik(String jezik) {
        this.jezik = jezik;
    }

    public Boolean getFiskalizacijaAktivna() {
        return fiskalizacijaAktivna;
    }

    public void setBrojBlagajne(Long brojBlagajne) {
        this.brojBlagajne = brojBlagajne;
    }

    /**
     * Takes all 53 values by position in field-declaration order. Many neighbours share a type,
     * such as the String runs or the Boolean block printTotal through offline, so swapped
     * arguments compile and silently land in the wrong fields. Any new field must be added both
     * here and in the declaration list, in the same place.
     */
    public Postavke(Boolean fiskalizacijaAktivna, Boolean ispisRacuna, String nazivFirme, String oib, Boolean pdvObveznik, String adresa, String grad, Long brojRacuna, String posta, String email, Boolean stornoDozvoljen, String telefon, String mobitel, String iban, String lozinka, String pin, String certifikat, String putanjaCertifikata, Double stopaPopusta, Double cijena, Double iznosPdv, Long sifraBlagajne, String url, String korisnickoIme, String prefiks, String sufiks, Boolean printTotal, Boolean showLogo, Boolean autoSync, Boolean oneClick, Boolean barcodeScan, Boolean saveLog, Boolean debugMode, Boolean offline, String zaglavlje, String podnozje, String napomena, String valuta, String datumFormat, String jezik, Boolean skladiste, String poruka, Long brojBlagajne, String prefiksRacuna, String sufiksRacuna, String nacinPlacanja, Boolean ispisPorezaUkupno, Integer brojDecimala, String serijskiBroj, String pdvRegija, String naslov, String kontakt, String opis) {
        // Each argument is stored as given. A null stays null, and nothing is defaulted or
        // checked.
        this.fiskalizacijaAktivna = fiskalizacijaAktivna;
        this.ispisRacuna = ispisRacuna;
        this.nazivFirme = nazivFirme;
        this.oib = oib;
        this.pdvObveznik = pdvObveznik;
        this.adresa = adresa;
        this.grad = grad;
        this.brojRacuna = brojRacuna;
        this.posta = posta;
        this.email = email;
        this.stornoDozvoljen = stornoDozvoljen;
        this.telefon = telefon;
        this.mobitel = mobitel;
        this.iban = iban;
        this.lozinka = lozinka;
        this.pin = pin;
        this.certifikat = certifikat;
        this.putanjaCertifikata = putanjaCertifikata;
        this.stopaPopusta = stopaPopusta;
        this.cijena = cijena;
        this.iznosPdv = iznosPdv;
        this.sifraBlagajne = sifraBlagajne;
        this.url = url;
        this.korisnickoIme = korisnickoIme;
        this.prefiks = prefiks;
        this.sufiks = sufiks;
        this.printTotal = printTotal;
        this.showLogo = showLogo;
        this.autoSync = autoSync;
        this.oneClick = oneClick;
        this.barcodeScan = barcodeScan;
        this.saveLog = saveLog;
        this.debugMode = debugMode;
        this.offline = offline;
        this.zaglavlje = zaglavlje;
        this.podnozje = podnozje;
        this.napomena = napomena;
        this.valuta = valuta;
        this.datumFormat = datumFormat;
        this.jezik = jezik;
        this.skladiste = skladiste;
        this.poruka = poruka;
        this.brojBlagajne = brojBlagajne;
        this.prefiksRacuna = prefiksRacuna;
        this.sufiksRacuna = sufiksRacuna;
        this.nacinPlacanja = nacinPlacanja;
        this.ispisPorezaUkupno = ispisPorezaUkupno;
        this.brojDecimala = brojDecimala;
        this.serijskiBroj = serijskiBroj;
        this.pdvRegija = pdvRegija;
        this.naslov = naslov;
        this.kontakt = kontakt;
        this.opis = opis;
    }
}
