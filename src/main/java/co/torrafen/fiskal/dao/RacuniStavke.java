/*
 * Entity with long, int, double and String fields, plus three foreign keys: idRacuni, idArtikli
 * and idPorezneGrupe. Each key has a related object that getRacuni, getArtikli and getPorezneGrupe
 * load through the DaoSession given to setDaoSession. Each loaded object is cached together with
 * the key it was loaded for and reloaded only when that key changes. Many getters are second names
 * for the same fields, serving RacuniStavkeBase and Stavke. The getFormatted… methods pass on to
 * other getFormatted… methods.
 */
package co.torrafen.fiskal.dao;

import co.torrafen.fiskal.db.RacuniStavkeBase;
import co.torrafen.fiskal.db.Stavke;

import de.greenrobot.dao.DaoException;

public class RacuniStavke extends RacuniStavkeBase implements Stavke {

    private Long id;
    private long redniBroj;
    private long kolicina;
    private int decimale;
    private int tip;

    private String naziv;
    private String sifra;
    private String oznaka;
    private long cijena;
    private long vrijednost;
    private Long idRacuni;
    private Long idArtikli;
    private Long idPorezneGrupe;
    private Integer rabat;
    private long redoslijed;
    private int stopaPdv;
    private int stopaPnp;
    private String jmj;
    private String opis;
    private double popustPosto;
    private long povratnaNaknada;
    private Integer pdv0razlog;
    private long listCijena;


    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Each cached object is paired with the key it was loaded for. The relation getters compare
     * that key with the current foreign key to tell whether the cache is still valid.
     */
    private Racuni racuni;
    private Long racuniKey;
    private Artikli artikli;
    private Long artikliKey;
    private PorezneGrupe porezneGrupe;
    private Long porezneGrupeKey;

    public RacuniStavke() {
    }

    /**
     * Broj decimala
     */
    @Override
    public int getDecimale() {
        return this.decimale;
    }

    /**
     * Tip robe
     */
    @Override
    public int getTip() {
        return this.tip;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDaoSession(DaoSession daoSession) {
        // Unlike the tax entities, this class keeps the session, because the relation getters load
        // through it. A null session is stored as well; any later load then throws DaoException.
        this.daoSession = daoSession;
        if (daoSession != null) {
            daoSession.getRacuniStavkeDao();
        }
    }

    public Long getId() {
        return this.id;
    }

    public Long getIdPorezneGrupe() {
        return this.idPorezneGrupe;
    }

    public Long getIdRacuni() {
        return this.idRacuni;
    }

    public long getRedoslijed() {
        return this.redoslijed;
    }

    public Integer getRabat() {
        return this.rabat;
    }

    public String getSifra() {
        return this.sifra;
    }

    /** Sets the to-one relationship together with its key. */
    public void setArtikli(Artikli artikli) {
        // The object, foreign key and cache key are set together under one lock, so the next
        // getArtikli finds the keys equal and returns this object without loading. For example, an
        // Artikli with id 7 sets both keys to 7. An object with a null id leaves the cache key
        // null, so the next getArtikli reloads and replaces it.
        synchronized (this) {
            this.artikli = artikli;
            Long id = artikli == null ? null : artikli.getId();
            this.idArtikli = id;
            this.artikliKey = id;
        }
    }

    public void setKolicina(long kolicina) {
        this.kolicina = kolicina;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Same value as getIdArtikli; reading it never loads the related Artikli.
     */
    public Long getArticleId() {
        return idArtikli;
    }

    public void setIdArtikli(Long idArtikli) {
        // Changes only the foreign key. artikliKey keeps its old value, so the next getArtikli
        // sees a mismatch and reloads from the new key.
        this.idArtikli = idArtikli;
    }

    public void setIdPorezneGrupe(Long idPorezneGrupe) {
        // As with setIdArtikli, the cached PorezneGrupe is dropped on the next getPorezneGrupe
        // because porezneGrupeKey no longer matches.
        this.idPorezneGrupe = idPorezneGrupe;
    }

    public void setIdRacuni(Long idRacuni) {
        this.idRacuni = idRacuni;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    public void setRedniBroj(long redniBroj) {
        this.redniBroj = redniBroj;
    }

    /**
     * idArtikli
     */
    @Override
    public Long getIdArtikli() {
        return this.idArtikli;
    }

    public void setRedoslijed(long redoslijed) {
        this.redoslijed = redoslijed;
    }

    /**
     * Oznaka stavke
     */
    @Override
    public String getOznaka() {
        return this.oznaka;
    }

    public void setOznaka(String oznaka) {
        this.oznaka = oznaka;
    }

    /**
     * Cijena
     */
    @Override
    public long getCijena() {
        return this.cijena;
    }

    public void setRabat(Integer rabat) {
        this.rabat = rabat;
    }

    /**
     * Kolicina
     */
    @Override
    public long getKolicina() {
        return this.kolicina;
    }

    public void setCijena(long cijena) {
        this.cijena = cijena;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Artikli getArtikli() {
        // The key is read once, so the comparison, the load and the stored cache key all use one
        // value. A null cache key always counts as stale, so with a null idArtikli every call goes
        // to the DAO again.
        Long __key = this.idArtikli;
        if (artikliKey == null || !artikliKey.equals(__key)) {
            // The session is checked only when a load is needed; a cached object whose key still
            // matches is returned even without a session.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ArtikliDao artikliDao = daoSession.getArtikliDao();
            Artikli idArtikliNew = artikliDao.load(__key);
            // Only the assignment is locked; the load runs outside the lock, so two threads may
            // both load and the last to finish sets the cache.
            synchronized (this) {
                artikli = idArtikliNew;
                artikliKey = __key;
            }
        }
        return artikli;
    }

    /** Sets the to-one relationship together with its key. */
    public void setPorezneGrupe(PorezneGrupe porezneGrupe) {
        // Same pattern as setArtikli: the next getPorezneGrupe returns this object unless its id
        // is null or idPorezneGrupe changes afterwards.
        synchronized (this) {
            this.porezneGrupe = porezneGrupe;
            Long id = porezneGrupe == null ? null : porezneGrupe.getId();
            this.idPorezneGrupe = id;
            this.porezneGrupeKey = id;
        }
    }

    /**
     * Redni broj stavke sa računa
     */
    @Override
    public long getRedniBroj() {
        return this.redniBroj;
    }

    public void setVrijednost(long vrijednost) {
        this.vrijednost = vrijednost;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public PorezneGrupe getPorezneGrupe() {
        // Works like getArtikli, with idPorezneGrupe as the key and PorezneGrupeDao as the source.
        Long __key = this.idPorezneGrupe;
        if (porezneGrupeKey == null || !porezneGrupeKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PorezneGrupeDao porezneGrupeDao = daoSession.getPorezneGrupeDao();
            PorezneGrupe idPorezneGrupeNew = porezneGrupeDao.load(__key);
            synchronized (this) {
                porezneGrupe = idPorezneGrupeNew;
                porezneGrupeKey = __key;
            }
        }
        return porezneGrupe;
    }

    public void setSifra(String sifra) {
        this.sifra = sifra;
    }

    public void setDecimale(int decimale) {
        this.decimale = decimale;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    /**
     * Naziv
     */
    @Override
    public String getNaziv() {
        return this.naziv;
    }

    /**
     * Vrijednost
     */
    @Override
    public long getVrijednost() {
        return this.vrijednost;
    }

    /**
     * Racuni, resolved on first access.
     */
    @Override
    public Racuni getRacuni() {
        // There is no setter for the object itself, so setIdRacuni is how the relation changes.
        // The cached Racuni is replaced on the next call once racuniKey differs from idRacuni.
        Long __key = this.idRacuni;
        if (racuniKey == null || !racuniKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RacuniDao racuniDao = daoSession.getRacuniDao();
            Racuni idRacuniNew = racuniDao.load(__key);
            synchronized (this) {
                racuni = idRacuniNew;
                racuniKey = __key;
            }
        }
        return racuni;
    }

    /**
     * Relation caches start empty, so the first call to each relation getter goes through the DAO.
     * Arguments follow the RACUNI_STAVKE column order, as RacuniStavkeDao.readEntity passes them.
     */
    public RacuniStavke(Long id, long kolicina, long cijena, int stopaPdv, int stopaPnp, String jmj, String sifra, String opis, double popustPosto, long povratnaNaknada, Long idRacuni, Long idArtikli, Long idPorezneGrupe, Integer pdv0razlog, long listCijena) {
        // naziv, redniBroj, decimale, tip, oznaka, vrijednost, rabat and redoslijed are not
        // parameters, so an instance built here keeps them null or zero until their setters run.
        this.id = id;
        this.kolicina = kolicina;
        this.cijena = cijena;
        this.stopaPdv = stopaPdv;
        this.stopaPnp = stopaPnp;
        this.jmj = jmj;
        this.sifra = sifra;
        this.opis = opis;
        this.popustPosto = popustPosto;
        this.povratnaNaknada = povratnaNaknada;
        this.idRacuni = idRacuni;
        this.idArtikli = idArtikli;
        this.idPorezneGrupe = idPorezneGrupe;
        this.pdv0razlog = pdv0razlog;
        this.listCijena = listCijena;
    }

    public int getStopaPdv() {
        return this.stopaPdv;
    }

    public void setStopaPdv(int stopaPdv) {
        this.stopaPdv = stopaPdv;
    }

    public int getStopaPnp() {
        return this.stopaPnp;
    }

    public void setStopaPnp(int stopaPnp) {
        this.stopaPnp = stopaPnp;
    }

    public String getJmj() {
        return this.jmj;
    }

    public void setJmj(String jmj) {
        this.jmj = jmj;
    }

    public String getOpis() {
        return this.opis;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }

    public double getPopustPosto() {
        return this.popustPosto;
    }

    public void setPopustPosto(double popustPosto) {
        this.popustPosto = popustPosto;
    }

    public long getPovratnaNaknada() {
        return this.povratnaNaknada;
    }

    public void setPovratnaNaknada(long povratnaNaknada) {
        this.povratnaNaknada = povratnaNaknada;
    }

    public Integer getPdv0razlog() {
        return this.pdv0razlog;
    }

    public void setPdv0razlog(Integer pdv0razlog) {
        this.pdv0razlog = pdv0razlog;
    }

    public long getListCijena() {
        return this.listCijena;
    }

    public void setListCijena(long listCijena) {
        this.listCijena = listCijena;
    }

    /*
     * RacuniStavkeBase and Stavke, on the columns above.
     */
    @Override
    public Artikli getArticle() {
        // Goes through the lazy getter, so it can throw DaoException when the entity has no
        // session and a load is needed.
        return getArtikli();
    }

    @Override
    public Racuni getInvoice() {
        // Also lazy: the cached Racuni is returned while racuniKey matches idRacuni.
        return getRacuni();
    }

    /** Cijena (cents). */
    @Override
    public long getPrice() {
        return this.cijena;
    }

    /** Kolicina (×100). */
    @Override
    public long getQuantity() {
        return this.kolicina;
    }

    /** Povratna naknada (cents). */
    @Override
    public long getDeposit() {
        return this.povratnaNaknada;
    }

    @Override
    public String getUnit() {
        return this.jmj;
    }

    @Override
    public int getVatRate() {
        return this.stopaPdv;
    }

    @Override
    public int getConsumptionTaxRate() {
        return this.stopaPnp;
    }

    /** Popust u postotku. */
    @Override
    public double getDiscount() {
        return this.popustPosto;
    }

    @Override
    public String getName() {
        return this.naziv;
    }

    @Override
    public PorezneGrupe getTaxGroup() {
        return getPorezneGrupe();
    }

    /*
     * Other names the callers use for the same values.
     */
    public long getBasePrice() {
        // getBasePrice and getPrice both return cijena as stored; neither applies popustPosto or
        // any tax.
        return this.cijena;
    }

    /**
     * This int getTaxRate returns stopaPdv, the same value as getVatRate; getSecondaryTaxRate
     * below matches getConsumptionTaxRate.
     */
    public int getTaxRate() {
        return this.stopaPdv;
    }

    public int getSecondaryTaxRate() {
        return this.stopaPnp;
    }

    public double getDiscountPercent() {
        return this.popustPosto;
    }

    public String getDescription() {
        return this.opis;
    }

    public String getArticleCode() {
        return this.sifra;
    }

    /** Net price of one unit; same as getFormattedNetPrice. */
    public String getFormattedUnitPrice() {
        return getFormattedNetPrice();
    }

    /** Price of one unit with taxes; same as getFormattedPrice. */
    public String getFormattedBasePrice() {
        return getFormattedPrice();
    }

    /** Price of one unit after the item discount; same as getFormattedDiscountedPrice. */
    public String getFormattedNetTotal() {
        return getFormattedDiscountedPrice();
    }

    /** VAT base of the item; same as getFormattedVatBase. */
    public String getFormattedTaxableAmount() {
        return getFormattedVatBase();
    }

}
