package co.torrafen.fiskal.dao;

import co.torrafen.fiskal.db.Stavke;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "NARUDZBE".
 */
public class Narudzbe implements Stavke {

    /**
     * Nullable: null until the row is inserted, and a null id is left unbound on insert so the
     * table's autoincrement key assigns one.
     */
    private Long rowId;
    private long quantity;
    /**
     * Whole units as stored in the integer CIJENA column; no scaling is applied in this class.
     */
    private long price;
    private Integer tableNumber;
    private long sequence;
    private String description;
    private Boolean ordered;
    private Long operatorId;
    private Long articleId;
    private Long taxGroupId;
    private double discount;
    private long headerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NarudzbeDao dao;

    /**
     * The cached key fields below record which foreign key the held object was loaded for, so a
     * changed id forces a reload on the next get.
     */
    private Artikli article;
    private Long cachedArticleId;

    private Operateri operator;
    private Long cachedOperatorId;

    private PorezneGrupe taxGroup;
    private Long cachedTaxGroupId;

    public Narudzbe() {
    }

    /**
     * Argument order matches the column order read by NarudzbeDao.K; reordering parameters there
     * or here silently swaps values of the same type.
     */
    public Narudzbe(Long id, long quantity, long price, Integer tableNumber, long sequence, String description, Boolean ordered, Long operatorId, Long articleId, Long taxGroupId, double discount, long headerId) {
        this.rowId = id;
        this.quantity = quantity;
        this.price = price;
        this.tableNumber = tableNumber;
        this.sequence = sequence;
        this.description = description;
        this.ordered = ordered;
        this.operatorId = operatorId;
        this.articleId = articleId;
        this.taxGroupId = taxGroupId;
        this.discount = discount;
        this.headerId = headerId;
    }

    /** Called by the DAO when the entity is attached to a session. */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Detaching with null also clears the DAO, so delete() and update() throw afterwards.
        dao = daoSession != null ? daoSession.getNarudzbeDao() : null;
    }

    public Integer getTableNumber() {
        return tableNumber;
    }

    public Long getId() {
        return rowId;
    }

    public void setId(Long id) {
        this.rowId = id;
    }

    public long getHeaderId() {
        return headerId;
    }

    public void setHeaderId(long headerId) {
        this.headerId = headerId;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long idOperateri) {
        this.operatorId = idOperateri;
    }

    public void setQuantity(long kolicina) {
        this.quantity = kolicina;
    }

    public void setPrice(long cijena) {
        this.price = cijena;
    }

    public void setOrdered(Boolean naruceno) {
        this.ordered = naruceno;
    }

    public void setDescription(String opis) {
        this.description = opis;
    }

    public void setDiscount(double popustPosto) {
        this.discount = popustPosto;
    }

    public void setSequence(long redoslijed) {
        this.sequence = redoslijed;
    }

    @Override
    public long getQuantity() {
        return quantity;
    }

    @Override
    public long getBasePrice() {
        return price;
    }

    public Boolean getOrdered() {
        return ordered;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public double getDiscountPercent() {
        return discount;
    }

    /** To-one relationship, resolved on first access. */
    public Operateri getOperator() {
        Long __key = this.operatorId;
        // A null cache means never loaded; a key differing from the cache means the id was changed
        // through a setter since the last load.
        if (cachedOperatorId == null || !cachedOperatorId.equals(__key)) {
            if (daoSession == null) {
                // The relation cannot be loaded without a session, even if the key is null.
                throw new DaoException("Entity is detached from DAO context");
            }
            OperateriDao targetDao = daoSession.getOperateriDao();
            // Loaded outside the lock, so two threads may both query; the later assignment wins,
            // and both hold the same key.
            Operateri operatorNew = targetDao.load(__key);
            // Object and key are set together under the lock so readers holding it never see one
            // without the other.
            synchronized (this) {
                operator = operatorNew;
            	cachedOperatorId = __key;
            }
        }
        return operator;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Artikli getArticle() {
        Long __key = this.articleId;
        if (cachedArticleId == null || !cachedArticleId.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ArtikliDao targetDao = daoSession.getArtikliDao();
            Artikli articleNew = targetDao.load(__key);
            synchronized (this) {
                article = articleNew;
            	cachedArticleId = __key;
            }
        }
        return article;
    }

    /**
     * Keeps the id, the object and the cache key in step, so the next getArticle returns this
     * object without a query; null clears all three.
     */
    public void setArticle(Artikli article) {
        synchronized (this) {
            this.article = article;
            articleId = article == null ? null : article.getId();
            cachedArticleId = articleId;
        }
    }

    /** Uses the already cached article only; does not load it. */
    public long getArticleNumber() {
        Artikli cached = this.article;
        // Returns 0 when the article was never loaded or was set to null, rather than querying the
        // database.
        return cached == null ? 0L : cached.getId();
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public PorezneGrupe getTaxGroup() {
        Long __key = this.taxGroupId;
        if (cachedTaxGroupId == null || !cachedTaxGroupId.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PorezneGrupeDao targetDao = daoSession.getPorezneGrupeDao();
            PorezneGrupe taxGroupNew = targetDao.load(__key);
            synchronized (this) {
                taxGroup = taxGroupNew;
            	cachedTaxGroupId = __key;
            }
        }
        return taxGroup;
    }

    /**
    * Deletes this entity through its DAO.
    * Entity must be attached to a DAO session.
    */
    public void delete() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.delete(this);
    }

    /**
    * Updates this entity through its DAO.
    * Entity must be attached to a DAO session.
    */
    public void update() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.update(this);
    }

    public void setTableNumber(Integer tableNumber) {
        this.tableNumber = tableNumber;
    }

    public long getSequence() {
        return sequence;
    }

    /**
     * Changing the id here leaves the old article cached until the next getArticle notices the key
     * mismatch and reloads.
     */
    public void setArticleId(Long idArticles) {
        this.articleId = idArticles;
    }

    @Override
    public Long getArticleId() {
        return articleId;
    }

    public Long getTaxGroupId() {
        return taxGroupId;
    }

    public void setTaxGroupId(Long idTaxGroups) {
        this.taxGroupId = idTaxGroups;
    }

    /** Name of the ordered article, or null without an article. */
    @Override
    public String getName() {
        Artikli artikl = getArticle();
        return artikl == null ? null : artikl.getNaziv();
    }

    /** Same as getDiscountPercent. */
    @Override
    public double getDiscount() {
        return discount;
    }

    /** Same as getBasePrice. */
    @Override
    public long getPrice() {
        return price;
    }

    /** Deposit (povratna naknada) of the ordered article, in cents; 0 without an article. */
    public long getDeposit() {
        Artikli artikl = getArticle();
        return artikl == null ? 0L : artikl.getPovratnaNaknada();
    }

    /** Same as getSequence: the later an order line was added, the larger the value. */
    public long getTimeAdded() {
        return sequence;
    }

    /** Id of this order line, same as getId. */
    public Long getRowId() {
        return rowId;
    }

    /** Same as getArticle. */
    public Artikli getArtikl() {
        return getArticle();
    }

    /** Same as setArticle. */
    public void setArtikli(Artikli artikli) {
        setArticle(artikli);
    }

    /** Same as getQuantity. */
    public long getKolicina() {
        return quantity;
    }

    public void setKolicina(long kolicina) {
        this.quantity = kolicina;
    }

    /** Same as getBasePrice. */
    public long getCijena() {
        return price;
    }

    public void setCijena(long cijena) {
        this.price = cijena;
    }

    /** Same as getDiscountPercent. */
    public double getPopust() {
        return discount;
    }

    /** Same as getDescription. */
    public String getNapomena() {
        return description;
    }

    /** Same as setTableNumber. */
    public void setBrojStola(Integer brojStola) {
        this.tableNumber = brojStola;
    }

    /** Same as setHeaderId. */
    public void setNarudzbeHdrId(long narudzbeHdrId) {
        this.headerId = narudzbeHdrId;
    }
}
