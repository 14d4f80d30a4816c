/*
 * Holds the application settings as one object of nullable wrapper fields, filled either field by
 * field or all at once by the 53-argument constructor. A field can be reached under several names:
 * its own getter and setter, an accessor named after a stored column, and in a few cases a further
 * alias. All of these read and write the same single field, so a value written under one name is
 * returned under the others. The transient dirty flag stands apart from that set and changes only
 * through setDirty.
 */
package co.torrafen.fiskal.dao;

public class Postavke {
    /**
     * Also read and written as getFiskalizacija and setFiskalizacija.
     */
    private Boolean fiskalizacijaAktivna;
    /**
     * Shared by getDemo_cert, setDemo_cert and setCijenaSaPdv.
     */
    private Boolean ispisRacuna;
    private String nazivFirme;
    /**
     * Also reached as getOib_poduzetnika and setOib_poduzetnika.
     */
    private String oib;
    /**
     * Also reached as getPdv_je_u_sustavu and setPdv_je_u_sustavu.
     */
    private Boolean pdvObveznik;
    private String adresa;
    /**
     * Also reached as getOznaka_npu and setOznaka_npu.
     */
    private String grad;
    /**
     * Also reached as getOznaka_prvog_racuna and setOznaka_prvog_racuna; both sides are Long, so
     * no conversion happens.
     */
    private Long brojRacuna;
    /**
     * Also reached as getOznaka_slijednosti and setOznaka_slijednosti.
     */
    private String posta;
    /**
     * Also reached as getRadno_vrijeme and setRadno_vrijeme.
     */
    private String email;
    /**
     * Also reached as getAdresa_je_fizicka and setAdresa_je_fizicka.
     */
    private Boolean stornoDozvoljen;
    /**
     * Also reached as getAdresa_ostalo and setAdresa_ostalo.
     */
    private String telefon;
    /**
     * Also reached as getAdresa_ulica and setAdresa_ulica.
     */
    private String mobitel;
    /**
     * Also reached as getAdresa_kbr and setAdresa_kbr.
     */
    private String iban;
    /**
     * Also reached as getAdresa_dodatak_kbr and setAdresa_dodatak_kbr.
     */
    private String lozinka;
    /**
     * Also reached as getAdresa_naselje and setAdresa_naselje.
     */
    private String pin;
    /**
     * Also reached as getAdresa_opcina and setAdresa_opcina.
     */
    private String certifikat;
    /**
     * Also reached as getAdresa_ptt and setAdresa_ptt.
     */
    private String putanjaCertifikata;
    /**
     * Also reached as getAdresa_BuildingNumber and setAdresa_BuildingNumber, which is why those
     * accessors are Double.
     */
    private Double stopaPopusta;
    /**
     * Also reached as getAdresa_BuildingSectionNumber and setAdresa_BuildingSectionNumber, as a
     * Double.
     */
    private Double cijena;
    /**
     * Also reached as getAdresa_CadastralNumber and setAdresa_CadastralNumber, as a Double.
     */
    private Double iznosPdv;
    /**
     * Also reached as getDatum_pocetka_primjene and setDatum_pocetka_primjene, which is why they
     * are Long.
     */
    private Long sifraBlagajne;
    /**
     * Also reached as getDefault_printer_racuna and setDefault_printer_racuna.
     */
    private String url;
    /**
     * Also reached as getDefault_printer_racuna2 and setDefault_printer_racuna2.
     */
    private String korisnickoIme;
    /**
     * Also reached as getRacun_header and setRacun_header.
     */
    private String prefiks;
    /**
     * Also reached as getRacun_footer, setRacun_footer and getRacunFooter.
     */
    private String sufiks;
    /**
     * Shared by getPeriod_sati, setPeriod_sati and setFiskalizacijaAktivna2.
     */
    private Boolean printTotal;
    /**
     * Also reached as getPeriod_operateri and setPeriod_operateri.
     */
    private Boolean showLogo;
    /**
     * Also reached as getPeriod_grupe and setPeriod_grupe.
     */
    private Boolean autoSync;
    /**
     * Also reached as getPeriod_artikli and setPeriod_artikli.
     */
    private Boolean oneClick;
    /**
     * Also reached as getDnevno_sati and setDnevno_sati.
     */
    private Boolean barcodeScan;
    /**
     * Also reached as getDnevno_artikli and setDnevno_artikli.
     */
    private Boolean saveLog;
    /**
     * Also reached as getDnevno_operateri and setDnevno_operateri.
     */
    private Boolean debugMode;
    /**
     * Also reached as getDnevno_grupe and setDnevno_grupe.
     */
    private Boolean offline;
    /**
     * Also reached as getArtikli_kao_tipke and setArtikli_kao_tipke.
     */
    private String zaglavlje;
    /**
     * Also reached as getBroj_stolova and setBroj_stolova, held as text.
     */
    private String podnozje;
    /**
     * Shared by getConnectionTimeOutSec, setConnectionTimeOutSec and setNapomenaKratka, so the
     * timeout is held as a String.
     */
    private String napomena;
    /**
     * Also reached as getSocketTimeoutSec and setSocketTimeoutSec, likewise as a String.
     */
    private String valuta;
    /**
     * Also reached as getR1r2 and setR1r2.
     */
    private String datumFormat;
    /**
     * Also reached as getEmailPoduzetnika and setEmailPoduzetnika.
     */
    private String jezik;
    /**
     * Also reached as getGoogle_login and setGoogle_login.
     */
    private Boolean skladiste;
    /**
     * Also reached as getRefresh_token and setRefresh_token.
     */
    private String poruka;
    /**
     * Also reached as getExpiration_time and setExpiration_time, as a Long.
     */
    private Long brojBlagajne;
    /**
     * Also reached as getZprinter1 and setZprinter1.
     */
    private String prefiksRacuna;
    /**
     * Also reached as getZprinter2 and setZprinter2.
     */
    private String sufiksRacuna;
    /**
     * Also reached as getZmobitel1 and setZmobitel1.
     */
    private String nacinPlacanja;
    /**
     * Also reached as getFiskalizirajTransakcijski and setFiskalizirajTransakcijski.
     */
    private Boolean ispisPorezaUkupno;
    /**
     * Also reached as getSortiranjeArtikala and setSortiranjeArtikala.
     */
    private Integer brojDecimala;
    /**
     * Shared by getRadni_nalog_footer, setRadni_nalog_footer and getRadniNalogFooter.
     */
    private String serijskiBroj;
    /**
     * Shared by getRadni_nalog_naslov, setRadni_nalog_naslov and getRadniNalogNaslov.
     */
    private String pdvRegija;
    /**
     * Also reached as getBroj_kopija_racuna and setBroj_kopija_racuna, held as text.
     */
    private String naslov;
    /**
     * Also reached as getZemails and setZemails.
     */
    private String kontakt;
    /**
     * Also reached as getNaziv_poduzetnika and setNaziv_poduzetnika.
     */
    private String opis;
    /**
     * Not a column: set by callers that fill the settings and have not saved them yet.
     */
    private transient boolean dirty;

    /**
     * Leaves every setting null and dirty false, so each Boolean getter returns null until it is
     * set; unboxing one directly, as in if (p.getOffline()), throws NullPointerException.
     */
    public Postavke() {

    }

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
     * Assigns the 53 arguments to the fields in declaration order, purely by position. For
     * example, the fourth argument lands in oib and is then returned by both getOib and
     * getOib_poduzetnika. Adjacent parameters of the same type, such as the long runs of Strings,
     * still compile when swapped, so a shifted argument goes unnoticed until a value shows up
     * under the wrong name. dirty is not a parameter and stays false.
     */
    public Postavke(Boolean fiskalizacijaAktivna, Boolean ispisRacuna, String nazivFirme, String oib, Boolean pdvObveznik, String adresa, String grad, Long brojRacuna, String posta, String email, Boolean stornoDozvoljen, String telefon, String mobitel, String iban, String lozinka, String pin, String certifikat, String putanjaCertifikata, Double stopaPopusta, Double cijena, Double iznosPdv, Long sifraBlagajne, String url, String korisnickoIme, String prefiks, String sufiks, Boolean printTotal, Boolean showLogo, Boolean autoSync, Boolean oneClick, Boolean barcodeScan, Boolean saveLog, Boolean debugMode, Boolean offline, String zaglavlje, String podnozje, String napomena, String valuta, String datumFormat, String jezik, Boolean skladiste, String poruka, Long brojBlagajne, String prefiksRacuna, String sufiksRacuna, String nacinPlacanja, Boolean ispisPorezaUkupno, Integer brojDecimala, String serijskiBroj, String pdvRegija, String naslov, String kontakt, String opis) {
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

    /*
     * Accessors named after the PostavkeDao properties, in column order. Each one uses the field
     * that the constructor above fills from the same column (for example password is kept in
     * nazivFirme, oznaka_pp in adresa), so every value is held once.
     */
    public Boolean getFiskalizacija() {
        // Returns the same Boolean object as getFiskalizacijaAktivna, null included.
        return fiskalizacijaAktivna;
    }

    public void setFiskalizacija(Boolean fiskalizacija) {
        this.fiskalizacijaAktivna = fiskalizacija;
    }

    public Boolean getDemo_cert() {
        return ispisRacuna;
    }

    public void setDemo_cert(Boolean demo_cert) {
        this.ispisRacuna = demo_cert;
    }

    public String getPassword() {
        return nazivFirme;
    }

    public void setPassword(String password) {
        this.nazivFirme = password;
    }

    public String getOib_poduzetnika() {
        return oib;
    }

    public void setOib_poduzetnika(String oib_poduzetnika) {
        this.oib = oib_poduzetnika;
    }

    public Boolean getPdv_je_u_sustavu() {
        return pdvObveznik;
    }

    public void setPdv_je_u_sustavu(Boolean pdv_je_u_sustavu) {
        this.pdvObveznik = pdv_je_u_sustavu;
    }

    public String getOznaka_pp() {
        return adresa;
    }

    public void setOznaka_pp(String oznaka_pp) {
        this.adresa = oznaka_pp;
    }

    public String getOznaka_npu() {
        return grad;
    }

    public void setOznaka_npu(String oznaka_npu) {
        this.grad = oznaka_npu;
    }

    public Long getOznaka_prvog_racuna() {
        // Both this and getBrojRacuna return the one Long, so a value set through either name is
        // seen by both.
        return brojRacuna;
    }

    public void setOznaka_prvog_racuna(Long oznaka_prvog_racuna) {
        this.brojRacuna = oznaka_prvog_racuna;
    }

    public String getOznaka_slijednosti() {
        return posta;
    }

    public void setOznaka_slijednosti(String oznaka_slijednosti) {
        this.posta = oznaka_slijednosti;
    }

    public String getRadno_vrijeme() {
        return email;
    }

    public void setRadno_vrijeme(String radno_vrijeme) {
        this.email = radno_vrijeme;
    }

    public Boolean getAdresa_je_fizicka() {
        return stornoDozvoljen;
    }

    public void setAdresa_je_fizicka(Boolean adresa_je_fizicka) {
        this.stornoDozvoljen = adresa_je_fizicka;
    }

    public String getAdresa_ostalo() {
        return telefon;
    }

    public void setAdresa_ostalo(String adresa_ostalo) {
        this.telefon = adresa_ostalo;
    }

    public String getAdresa_ulica() {
        return mobitel;
    }

    public void setAdresa_ulica(String adresa_ulica) {
        this.mobitel = adresa_ulica;
    }

    public String getAdresa_kbr() {
        return iban;
    }

    public void setAdresa_kbr(String adresa_kbr) {
        this.iban = adresa_kbr;
    }

    public String getAdresa_dodatak_kbr() {
        return lozinka;
    }

    public void setAdresa_dodatak_kbr(String adresa_dodatak_kbr) {
        this.lozinka = adresa_dodatak_kbr;
    }

    public String getAdresa_naselje() {
        return pin;
    }

    public void setAdresa_naselje(String adresa_naselje) {
        this.pin = adresa_naselje;
    }

    public String getAdresa_opcina() {
        return certifikat;
    }

    public void setAdresa_opcina(String adresa_opcina) {
        this.certifikat = adresa_opcina;
    }

    public String getAdresa_ptt() {
        return putanjaCertifikata;
    }

    public void setAdresa_ptt(String adresa_ptt) {
        this.putanjaCertifikata = adresa_ptt;
    }

    public Double getAdresa_BuildingNumber() {
        // The Double passes through unchanged, so after setAdresa_BuildingNumber(3.0),
        // getStopaPopusta also returns 3.0.
        return stopaPopusta;
    }

    public void setAdresa_BuildingNumber(Double adresa_BuildingNumber) {
        this.stopaPopusta = adresa_BuildingNumber;
    }

    public Double getAdresa_BuildingSectionNumber() {
        return cijena;
    }

    public void setAdresa_BuildingSectionNumber(Double adresa_BuildingSectionNumber) {
        this.cijena = adresa_BuildingSectionNumber;
    }

    public Double getAdresa_CadastralNumber() {
        return iznosPdv;
    }

    public void setAdresa_CadastralNumber(Double adresa_CadastralNumber) {
        this.iznosPdv = adresa_CadastralNumber;
    }

    public Long getDatum_pocetka_primjene() {
        // Shares sifraBlagajne, so setSifraBlagajne(7L) makes this return 7.
        return sifraBlagajne;
    }

    public void setDatum_pocetka_primjene(Long datum_pocetka_primjene) {
        this.sifraBlagajne = datum_pocetka_primjene;
    }

    public String getDefault_printer_racuna() {
        return url;
    }

    public void setDefault_printer_racuna(String default_printer_racuna) {
        this.url = default_printer_racuna;
    }

    public String getDefault_printer_racuna2() {
        return korisnickoIme;
    }

    public void setDefault_printer_racuna2(String default_printer_racuna2) {
        this.korisnickoIme = default_printer_racuna2;
    }

    public String getRacun_header() {
        return prefiks;
    }

    public void setRacun_header(String racun_header) {
        this.prefiks = racun_header;
    }

    public String getRacun_footer() {
        return sufiks;
    }

    public void setRacun_footer(String racun_footer) {
        this.sufiks = racun_footer;
    }

    public Boolean getPeriod_sati() {
        return printTotal;
    }

    public void setPeriod_sati(Boolean period_sati) {
        this.printTotal = period_sati;
    }

    public Boolean getPeriod_operateri() {
        return showLogo;
    }

    public void setPeriod_operateri(Boolean period_operateri) {
        this.showLogo = period_operateri;
    }

    public Boolean getPeriod_grupe() {
        return autoSync;
    }

    public void setPeriod_grupe(Boolean period_grupe) {
        this.autoSync = period_grupe;
    }

    public Boolean getPeriod_artikli() {
        return oneClick;
    }

    public void setPeriod_artikli(Boolean period_artikli) {
        this.oneClick = period_artikli;
    }

    public Boolean getDnevno_sati() {
        return barcodeScan;
    }

    public void setDnevno_sati(Boolean dnevno_sati) {
        this.barcodeScan = dnevno_sati;
    }

    public Boolean getDnevno_artikli() {
        return saveLog;
    }

    public void setDnevno_artikli(Boolean dnevno_artikli) {
        this.saveLog = dnevno_artikli;
    }

    public Boolean getDnevno_operateri() {
        return debugMode;
    }

    public void setDnevno_operateri(Boolean dnevno_operateri) {
        this.debugMode = dnevno_operateri;
    }

    public Boolean getDnevno_grupe() {
        return offline;
    }

    public void setDnevno_grupe(Boolean dnevno_grupe) {
        this.offline = dnevno_grupe;
    }

    public String getArtikli_kao_tipke() {
        return zaglavlje;
    }

    public void setArtikli_kao_tipke(String artikli_kao_tipke) {
        this.zaglavlje = artikli_kao_tipke;
    }

    public String getBroj_stolova() {
        return podnozje;
    }

    public void setBroj_stolova(String broj_stolova) {
        this.podnozje = broj_stolova;
    }

    public String getConnectionTimeOutSec() {
        // The value is whatever String was last stored in napomena, through setNapomena,
        // setNapomenaKratka or this name's setter; no parsing happens here.
        return napomena;
    }

    public void setConnectionTimeOutSec(String connectionTimeOutSec) {
        this.napomena = connectionTimeOutSec;
    }

    public String getSocketTimeoutSec() {
        return valuta;
    }

    public void setSocketTimeoutSec(String socketTimeoutSec) {
        this.valuta = socketTimeoutSec;
    }

    public String getR1r2() {
        return datumFormat;
    }

    public void setR1r2(String r1r2) {
        this.datumFormat = r1r2;
    }

    public String getEmailPoduzetnika() {
        return jezik;
    }

    public void setEmailPoduzetnika(String emailPoduzetnika) {
        this.jezik = emailPoduzetnika;
    }

    public Boolean getGoogle_login() {
        return skladiste;
    }

    public void setGoogle_login(Boolean google_login) {
        this.skladiste = google_login;
    }

    public String getRefresh_token() {
        return poruka;
    }

    public void setRefresh_token(String refresh_token) {
        this.poruka = refresh_token;
    }

    public Long getExpiration_time() {
        // Shares brojBlagajne with getBrojBlagajne, as the same Long.
        return brojBlagajne;
    }

    public void setExpiration_time(Long expiration_time) {
        this.brojBlagajne = expiration_time;
    }

    public String getZprinter1() {
        return prefiksRacuna;
    }

    public void setZprinter1(String zprinter1) {
        this.prefiksRacuna = zprinter1;
    }

    public String getZprinter2() {
        return sufiksRacuna;
    }

    public void setZprinter2(String zprinter2) {
        this.sufiksRacuna = zprinter2;
    }

    public String getZmobitel1() {
        return nacinPlacanja;
    }

    public void setZmobitel1(String zmobitel1) {
        this.nacinPlacanja = zmobitel1;
    }

    public Boolean getFiskalizirajTransakcijski() {
        return ispisPorezaUkupno;
    }

    public void setFiskalizirajTransakcijski(Boolean fiskalizirajTransakcijski) {
        this.ispisPorezaUkupno = fiskalizirajTransakcijski;
    }

    public Integer getSortiranjeArtikala() {
        return brojDecimala;
    }

    public void setSortiranjeArtikala(Integer sortiranjeArtikala) {
        this.brojDecimala = sortiranjeArtikala;
    }

    public String getRadni_nalog_footer() {
        return serijskiBroj;
    }

    public void setRadni_nalog_footer(String radni_nalog_footer) {
        this.serijskiBroj = radni_nalog_footer;
    }

    public String getRadni_nalog_naslov() {
        return pdvRegija;
    }

    public void setRadni_nalog_naslov(String radni_nalog_naslov) {
        this.pdvRegija = radni_nalog_naslov;
    }

    public String getBroj_kopija_racuna() {
        return naslov;
    }

    public void setBroj_kopija_racuna(String broj_kopija_racuna) {
        this.naslov = broj_kopija_racuna;
    }

    public String getZemails() {
        return kontakt;
    }

    public void setZemails(String zemails) {
        this.kontakt = zemails;
    }

    public String getNaziv_poduzetnika() {
        return opis;
    }

    public void setNaziv_poduzetnika(String naziv_poduzetnika) {
        this.opis = naziv_poduzetnika;
    }

    /*
     * Other names the callers use for the same columns.
     */

    /** Same as getRacun_footer. */
    public String getRacunFooter() {
        // Reads sufiks directly, so it always agrees with getSufiks.
        return sufiks;
    }

    /** Same as getRadni_nalog_footer. */
    public String getRadniNalogFooter() {
        // Reads serijskiBroj, so it always agrees with getSerijskiBroj.
        return serijskiBroj;
    }

    /** Same as getRadni_nalog_naslov. */
    public String getRadniNalogNaslov() {
        // Reads pdvRegija, so it always agrees with getPdvRegija.
        return pdvRegija;
    }

    /** Same as setDemo_cert. */
    public void setCijenaSaPdv(Boolean cijenaSaPdv) {
        // Writes ispisRacuna, so a following getIspisRacuna or getDemo_cert returns this value.
        this.ispisRacuna = cijenaSaPdv;
    }

    /** Same as setPeriod_sati. */
    public void setFiskalizacijaAktivna2(Boolean fiskalizacijaAktivna2) {
        // Writes printTotal, not fiskalizacijaAktivna: after setFiskalizacijaAktivna2(true),
        // getPrintTotal and getPeriod_sati return true, while getFiskalizacijaAktivna keeps its
        // previous value.
        this.printTotal = fiskalizacijaAktivna2;
    }

    /** Same as setConnectionTimeOutSec. */
    public void setNapomenaKratka(String napomenaKratka) {
        // Writes napomena, so getNapomena and getConnectionTimeOutSec return this text afterwards.
        this.napomena = napomenaKratka;
    }

    /**
     * The only writer of dirty. Because the field is transient, Java serialization skips it and a
     * deserialized copy starts with false.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
