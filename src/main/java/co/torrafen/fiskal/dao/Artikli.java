/*
 * Holds one row of the ARTIKLI table as a mutable object that ArtikliDao fills from a cursor and
 * binds back into insert and update statements. Many members are aliases that read or write the
 * same field, such as getVrijednost and getCijena, or setStock, setStanje, setKolicina and
 * setPocetnoStanje, so a write through any alias changes the persisted column. The group and
 * tax-group relations are stored as foreign key ids. They are resolved lazily through the
 * DaoSession that ArtikliDao attaches, and each relation keeps its own cached entity and cached
 * key.
 */
package co.torrafen.fiskal.dao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "ARTIKLI".
 */
public class Artikli {

    /**
     * Leaves naziv null, numeric fields zero and flags false. Set naziv before inserting, because
     * ArtikliDao binds it without a null check into a NOT NULL column.
     */
    public Artikli() {
    }

    private Long id;
    /** Not-null value. */
    private String naziv;
    private String nazivZaTipku;
    private String nazivUpper;
    /** Not-null value. */
    private long cijena;
    private String jmj; // Jedinica Mjere
    private String sifra;
    private int favoritRedoslijed;
    private boolean deleted;
    private boolean uvijekUnosKolicine;
    /** Not-null value. */
    private long redoslijed;
    private Integer bojaTeksta;
    private Integer bojaPozadine;
    private boolean inserted;
    private boolean changed;
    /** Not-null value. */
    private long povratnaNaknada;
    /** Not-null value. */
    private long idGrupe;
    /**
     * Key of the Grupe currently held in grupe. It is null until getGrupe first loads it, and each
     * call compares it with idGrupe to detect that the foreign key has changed.
     */
    private Long grupeId;

    public void setId(Long id) {
        this.id = id;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    public void setNazivZaTipku(String nazivZaTipku) {
        this.nazivZaTipku = nazivZaTipku;
    }

    public void setNazivUpper(String nazivUpper) {
        this.nazivUpper = nazivUpper;
    }

    /**
     * Keeps nazivUpper in step with naziv, upper-cased with the default locale, e.g. "kava" gives
     * "KAVA". A null argument sets naziv to null and then throws NullPointerException at
     * toUpperCase.
     */
    public void setNazivAndUpper(String naziv) {
        setNaziv(naziv);
        setNazivUpper(naziv.toUpperCase());
    }

    public void setCijena(long cijena) {
        this.cijena = cijena;
    }

    public void setJmj(String jmj) {
        this.jmj = jmj;
    }

    public void setSifra(String sifra) {
        this.sifra = sifra;
    }

    public void setFavoritRedoslijed(int favoritRedoslijed) {
        this.favoritRedoslijed = favoritRedoslijed;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setUvijekUnosKolicine(boolean uvijekUnosKolicine) {
        this.uvijekUnosKolicine = uvijekUnosKolicine;
    }

    public void setRedoslijed(long redoslijed) {
        this.redoslijed = redoslijed;
    }

    public void setBojaTeksta(Integer bojaTeksta) {
        this.bojaTeksta = bojaTeksta;
    }

    public void setBojaPozadine(Integer bojaPozadine) {
        this.bojaPozadine = bojaPozadine;
    }

    public void setInserted(boolean inserted) {
        this.inserted = inserted;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setPovratnaNaknada(long povratnaNaknada) {
        this.povratnaNaknada = povratnaNaknada;
    }

    /** To-one relationship, resolved on first access. */
    public Grupe getGrupe() {
        // Loads the relation again only when the cached key is missing or differs from idGrupe.
        // E.g. with idGrupe 5, the first call loads group 5 and caches key 5, and a second call
        // returns the cached object without a query. After setIdGrupe(7), the mismatch forces a
        // load of group 7.
        long __key = this.idGrupe;
        if (grupeId == null || !grupeId.equals(__key)) {
            // Reached only on a cache miss: without an attached session, GrupeDao cannot be
            // reached, so the call fails instead of returning a stale value.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GrupeDao targetDao = daoSession.getGrupeDao();
            Grupe grupeNew = targetDao.load(__key);
            // The object and its key are assigned together under the entity's lock, so another
            // thread never sees a new grupe paired with the old key. The database load itself runs
            // outside the lock.
            synchronized (this) {
                grupe = grupeNew;
            	grupeId = __key;
            }
        }
        return grupe;
    }

    /**
     * Foreign key into PorezneGrupe, persisted as the NOT NULL column ID_POREZNE_GRUPE. The
     * resolved entity is cached separately in porezneGrupe.
     */
    private long idPorezneGrupe;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Grupe grupe;
    /**
     * Key of the PorezneGrupe held in porezneGrupe, null until first resolved. getPorezneGrupeId
     * returns idPorezneGrupe, not this field.
     */
    private Long porezneGrupeId;

    /**
     * Changing the key does not clear the cached grupe; getGrupe notices the mismatch with grupeId
     * and reloads on its next call.
     */
    public void setIdGrupe(long idGrupe) {
        this.idGrupe = idGrupe;
    }

    public void setIdPorezneGrupe(long idPorezneGrupe) {
        this.idPorezneGrupe = idPorezneGrupe;
    }

    public void setIdPrinteri(Long idPrinteri) {
        this.idPrinteri = idPrinteri;
    }

    public void setPocetnoStanje(double pocetnoStanje) {
        this.pocetnoStanje = pocetnoStanje;
    }

    public void setNeaktivan(boolean neaktivan) {
        this.neaktivan = neaktivan;
    }

    private Long idPrinteri;
    private double pocetnoStanje;
    private boolean neaktivan;
    private boolean usluga;
    /**
     * opis, barkod, vrsta and napomena are not stored in ARTIKLI.
     */
    private String opis;
    private String barkod;
    private int vrsta;
    private String napomena;

    public void setUsluga(boolean usluga) {
        this.usluga = usluga;
    }

    /** To-one relationship, resolved on first access. */
    public PorezneGrupe getPorezneGrupe() {
        // Same cache check as getGrupe, keyed on idPorezneGrupe against porezneGrupeId.
        long __key = this.idPorezneGrupe;
        if (porezneGrupeId == null || !porezneGrupeId.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PorezneGrupeDao targetDao = daoSession.getPorezneGrupeDao();
            PorezneGrupe porezneGrupeNew = targetDao.load(__key);
            synchronized (this) {
                porezneGrupe = porezneGrupeNew;
            	porezneGrupeId = __key;
            }
        }
        return porezneGrupe;
    }

    private PorezneGrupe porezneGrupe;

    /** called by internal mechanisms, do not call yourself. */
    public void attachDaoSession(DaoSession daoSession) {
        // Called from ArtikliDao.attachEntity; without it, any cache miss in getGrupe or
        // getPorezneGrupe throws DaoException. Passing null detaches the entity, and the
        // getArtikliDao result is not kept.
        this.daoSession = daoSession;
        if (daoSession != null) {
            daoSession.getArtikliDao();
        }
    }

    /** Not-null value. */
    public String getNaziv() {
        return naziv;
    }

    public String getNazivZaTipku() {
        return nazivZaTipku;
    }

    public String getNazivUpper() {
        return nazivUpper;
    }

 public long getCijena() {
        return cijena;
    }

    public String getJmj() {
        return jmj;
    }

    public String getSifra() {
        return sifra;
    }

    public int getFavoritRedoslijed() {
        return favoritRedoslijed;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isUvijekUnosKolicine() {
        return uvijekUnosKolicine;
    }

    /** Not-null value. */
    public long getRedoslijed() {
        return redoslijed;
    }

    public Integer getBojaTeksta() {
        return bojaTeksta;
    }

    public Integer getBojaPozadine() {
        return bojaPozadine;
    }

    public boolean isInserted() {
        return inserted;
    }

    public boolean isChanged() {
        return changed;
    }

    /** Not-null value. */
    public long getPovratnaNaknada() {
        return povratnaNaknada;
    }

    /** Not-null value. */
    public long getIdGrupe() {
        return idGrupe;
    }

    public long getIdPorezneGrupe() {
        return idPorezneGrupe;
    }

    public double getPocetnoStanje() {
        return pocetnoStanje;
    }

    public boolean isNeaktivan() {
        return neaktivan;
    }

    public boolean isUsluga() {
        return usluga;
    }

    public Long getId() {
        return id;
    }

    public Long getIdPrinteri() {
        return idPrinteri;
    }

    /**
     * Full constructor used by ArtikliDao.readEntity. Its parameter order must match the column
     * order 0 to 21 used there. The relation caches and the fields not stored in ARTIKLI start
     * empty.
     */
    public Artikli(Long id, String naziv, String nazivZaTipku, String nazivUpper, long cijena, String jmj, String sifra, int favoritRedoslijed, boolean deleted, boolean uvijekUnosKolicine, long redoslijed, Integer bojaTeksta, Integer bojaPozadine, boolean inserted, boolean changed, long povratnaNaknada, long idGrupe, long idPorezneGrupe, Long idPrinteri, double pocetnoStanje, boolean neaktivan, boolean usluga) {
        this.id = id;
        this.naziv = naziv;
        this.nazivZaTipku = nazivZaTipku;
        this.nazivUpper = nazivUpper;
        this.cijena = cijena;
        this.jmj = jmj;
        this.sifra = sifra;
        this.favoritRedoslijed = favoritRedoslijed;
        this.deleted = deleted;
        this.uvijekUnosKolicine = uvijekUnosKolicine;
        this.redoslijed = redoslijed;
        this.bojaTeksta = bojaTeksta;
        this.bojaPozadine = bojaPozadine;
        this.inserted = inserted;
        this.changed = changed;
        this.povratnaNaknada = povratnaNaknada;
        this.idGrupe = idGrupe;
        this.idPorezneGrupe = idPorezneGrupe;
        this.idPrinteri = idPrinteri;
        this.pocetnoStanje = pocetnoStanje;
        this.neaktivan = neaktivan;
        this.usluga = usluga;
    }

    /** Same as getNaziv. */
    public String getName() {
        return naziv;
    }

    /** Same as getOpis. */
    public String getDescription() {
        return opis;
    }

    public String getOpis() {
        return opis;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
    }

    public int getVrsta() {
        return vrsta;
    }

    public void setVrsta(int vrsta) {
        this.vrsta = vrsta;
    }

    public String getNapomena() {
        return napomena;
    }

    public void setNapomena(String napomena) {
        this.napomena = napomena;
    }

    /** Short name for the key, same as getNazivZaTipku. */
    public String getNazivKratki() {
        return nazivZaTipku;
    }

    /**
     * Writes nazivZaTipku, so getNazivKratki and getNazivZaTipku always agree.
     */
    public void setNazivKratki(String nazivKratki) {
        this.nazivZaTipku = nazivKratki;
    }

    /** Price in cents, same as getCijena. */
    public long getVrijednost() {
        return cijena;
    }

    public void setVrijednost(long vrijednost) {
        this.cijena = vrijednost;
    }

    /** Article code (also filled by a barcode scan), same as getSifra. */
    public String getIduciRacun() {
        return sifra;
    }

    /**
     * Writes sifra, the column covered by IDX_ARTIKLI_SIFRA, so a value set here is what lookups
     * on SIFRA match.
     */
    public void setIduciRacun(String iduciRacun) {
        this.sifra = iduciRacun;
    }

    /** Sort order, same as getRedoslijed. */
    public long getOpisNpu() {
        return redoslijed;
    }

    /**
     * Writes redoslijed, the persisted REDOSLIJED column, despite the name.
     */
    public void setOpisNpu(long opisNpu) {
        this.redoslijed = opisNpu;
    }

    /** Favourite time in seconds (0 means not a favourite), same as getFavoritRedoslijed. */
    public int getFavoriteTime() {
        return favoritRedoslijed;
    }

    /**
     * Writes favoritRedoslijed, persisted as FAVORIT_REDOSLIJED.
     */
    public void setFavoriteTime(int favoriteTime) {
        this.favoritRedoslijed = favoriteTime;
    }

    /** Same as isUvijekUnosKolicine. */
    public boolean isTrackQuantity() {
        return uvijekUnosKolicine;
    }

    public void setTrackQuantity(boolean trackQuantity) {
        this.uvijekUnosKolicine = trackQuantity;
    }

    /** Part of the price that no discount applies to, same as getPovratnaNaknada. */
    public long getNonDiscountableAmount() {
        return povratnaNaknada;
    }

    /** Stock, same as getPocetnoStanje. */
    public double getStock() {
        return pocetnoStanje;
    }

    public void setStock(double stock) {
        this.pocetnoStanje = stock;
    }

    /** Same as setPocetnoStanje. */
    public void setStanje(double stanje) {
        this.pocetnoStanje = stanje;
    }

    /** Stock in whole units, same as getPocetnoStanje. */
    public long getKolicina() {
        // The cast truncates toward zero rather than rounding, e.g. a stock of 2.7 gives 2 and
        // -1.5 gives -1.
        return (long) pocetnoStanje;
    }

    public void setKolicina(long kolicina) {
        // The long is widened to double, so any whole count up to 2^53 is stored exactly.
        this.pocetnoStanje = kolicina;
    }

    /** Same as setDeleted. */
    public void setObrisan(boolean obrisan) {
        this.deleted = obrisan;
    }

    /** Same as setInserted. */
    public void setAdded(boolean added) {
        this.inserted = added;
    }

    /** Same as setChanged. */
    public void setModified(boolean modified) {
        this.changed = modified;
    }

    /** Same as getGrupe. */
    public Grupe getGrupa() {
        return getGrupe();
    }

    /** Same as getIdGrupe. */
    public long getGrupaId() {
        return idGrupe;
    }

    public void setGrupaId(long grupaId) {
        this.idGrupe = grupaId;
    }

    /** Same as getIdGrupe. */
    public long getGrupeId() {
        return idGrupe;
    }

    /** Same as getIdPorezneGrupe. */
    public long getPorezneGrupeId() {
        return idPorezneGrupe;
    }

    public void setPorezneGrupeId(long porezneGrupeId) {
        // Writes only idPorezneGrupe; the cached tax group is replaced on the next getPorezneGrupe
        // call through the key mismatch.
        this.idPorezneGrupe = porezneGrupeId;
    }

    /** Same as setIdPorezneGrupe. */
    public void setPoreznaGrupaId(long poreznaGrupaId) {
        this.idPorezneGrupe = poreznaGrupaId;
    }

    /** Same as getIdPrinteri. */
    public Long getPrinterId() {
        return idPrinteri;
    }

    public void setPrinterId(Long printerId) {
        this.idPrinteri = printerId;
    }

    /** Same as getPorezneGrupe. */
    public PorezneGrupe getPoreznaGrupa() {
        return getPorezneGrupe();
    }

    /** Fixed amount outside the tax base (the deposit), same as getPovratnaNaknada. */
    public long getFiksniPorez() {
        return povratnaNaknada;
    }

    /** Same as getSifra. */
    public String getOznaka() {
        return sifra;
    }

    public void setPorezneGrupe(PorezneGrupe porezneGrupe) {
        // ID_POREZNE_GRUPE is NOT NULL, so clearing the relation is refused. To change it, pass
        // another PorezneGrupe or set the id directly.
        if (porezneGrupe == null) {
            throw new DaoException("To-one property 'idPorezneGrupe' has not-null constraint; cannot set to-one to null");
        }
        // The cached object, the foreign key and the cached key are updated together, so the next
        // getPorezneGrupe call finds matching keys and returns this object without a database
        // load.
        synchronized (this) {
            this.porezneGrupe = porezneGrupe;
            idPorezneGrupe = porezneGrupe.getId();
            porezneGrupeId = idPorezneGrupe;
        }
    }
}
