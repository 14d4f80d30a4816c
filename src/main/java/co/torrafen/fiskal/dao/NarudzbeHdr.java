/*
 * Holds one order header from NARUDZBE_HDR together with lazily loaded links to its partner and to
 * its order lines. NarudzbeHdrDao fills the twelve stored fields through the constructor or
 * setters and then calls attach, which hands over the DaoSession; only after that can getPartner,
 * getOrders, delete and update reach the database, and before it they throw DaoException. The
 * partner is cached together with the id it was loaded for and reloaded when that id changes,
 * while the order-line list stays cached until ensureLoaded or resetNarudzbe sets it to null.
 */
package co.torrafen.fiskal.dao;

import co.torrafen.fiskal.db.NarudzbeHdrBase;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * getDiscount, getOrders and ensureLoaded are annotated as overrides, so their signatures must
 * keep matching the NarudzbeHdrBase type hierarchy.
 */
public class NarudzbeHdr extends NarudzbeHdrBase {

    /**
     * Null until the row is inserted, when NarudzbeHdrDao.updateKeyAfterInsert sets it; getOrders
     * needs it to be set.
     */
    private Long id;
    private String remark;
    private Long partnerId;
    private Long operatorId;
    private double discount;
    private Integer tableNumber;
    /**
     * Primitive int stored in the NOT NULL ROK_PLACANJA column, so it is 0 unless set.
     */
    private int paymentDeadline;
    private String transactionId;
    private String token;
    private String paymentJson;
    private Long monetaId;
    /**
     * Stored as 1 or 0 in the NOT NULL REVERSE_CHARGE column.
     */
    private boolean reverseCharge;
    /**
     * interni, ukupno and status are not stored in NARUDZBE_HDR.
     */
    private boolean interni;
    private double ukupno;
    private int status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NarudzbeHdrDao dao;

    /** To-one relationship, resolved on first access. */
    private Partneri partner;
    /**
     * Partner id for which partner was loaded; null means nothing has been loaded, and comparing
     * it with partnerId decides whether getPartner queries again.
     */
    private Long cachedPartnerId;

    /** To-many relationship, resolved on first access (and after reset). */
    private List<Narudzbe> orders;

    public NarudzbeHdr() {}

    /**
     * Arguments come in the same order as the table columns, which is the order
     * NarudzbeHdrDao.readEntity passes them in.
     */
    public NarudzbeHdr(Long id, String remark, Long partnerId, Long operatorId, double discount, Integer tableNumber, int paymentDeadline, String transactionId, String token, String paymentJson, Long monetaId, boolean reverseCharge) {
        this.id = id;
        this.remark = remark;
        this.partnerId = partnerId;
        this.operatorId = operatorId;
        this.discount = discount;
        this.tableNumber = tableNumber;
        this.paymentDeadline = paymentDeadline;
        this.transactionId = transactionId;
        this.token = token;
        this.paymentJson = paymentJson;
        this.monetaId = monetaId;
        this.reverseCharge = reverseCharge;
    }

    /** Called by the DAO when the entity is attached to a session. */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears dao, so delete and update then throw DaoException.
        dao = daoSession != null ? daoSession.getNarudzbeHdrDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdMoneta() {
        return monetaId;
    }

    public void setIdMoneta(Long idMoneta) {
        this.monetaId = idMoneta;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long idOperateri) {
        this.operatorId = idOperateri;
    }

    public Long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Long idPartneri) {
        this.partnerId = idPartneri;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String napomena) {
        this.remark = napomena;
    }

    /** To-one relationship, resolved on first access. */
    public Partneri getPartner() {
        // The key is read once into a local, so the comparison, the load and the cached id all use
        // the same value even if setPartnerId runs meanwhile.
        Long __key = this.partnerId;
        // Example: partnerId 5 with cached id 5 returns the cached partner without a query; after
        // setPartnerId(7) the ids differ and partner 7 is loaded. With a null partnerId the cached
        // id stays null, so every call queries again.
        if (cachedPartnerId == null || !cachedPartnerId.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PartneriDao targetDao = daoSession.getPartneriDao();
            // The load runs outside the lock; only the two-field assignment below is synchronized.
            Partneri partnerNew = targetDao.load(__key);
            // Uses the same lock as setPartner, so partner and cachedPartnerId are always updated
            // as a pair.
            synchronized (this) {
                partner = partnerNew;
            	cachedPartnerId = __key;
            }
        }
        return partner;
    }
    
    public void setPartner(Partneri partner) {
        synchronized (this) {
            this.partner = partner;
            // A null partner, or one whose own id is null, leaves partnerId null.
            partnerId = partner == null ? null : partner.getId();
            // Marks the given object as loaded for its id, so the next getPartner returns it
            // without a query.
            cachedPartnerId = partnerId;
        }
    }

    public String getPaymentJson() {
        return paymentJson;
    }

    public void setPaymentJson(String paymentJson) {
        this.paymentJson = paymentJson;
    }

    @Override
    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double popustPosto) {
        this.discount = popustPosto;
    }

    public boolean isReverseCharge() {
        return reverseCharge;
    }

    public void setReverseCharge(boolean reverseCompensation) {
        this.reverseCharge = reverseCompensation;
    }

    public int getPaymentDeadline() {
        return paymentDeadline;
    }

    public void setPaymentDeadline(int paymentDeadline) {
        this.paymentDeadline = paymentDeadline;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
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

    public Integer getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(Integer tableNumber) {
        this.tableNumber = tableNumber;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    @Override
    public List<Narudzbe> getOrders() {
        // null means the lines were never loaded or the cache was reset.
        if (orders == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NarudzbeDao targetDao = daoSession.getNarudzbeDao();
            // id is unboxed to long here, so the header must already have an id or a
            // NullPointerException is thrown.
            List<Narudzbe> ordersNew = targetDao.findByHeaderId(id);
            synchronized (this) {
                // Checked again under the lock: if another thread stored a list while this one was
                // querying, that list is kept and this result is dropped, so all callers share one
                // list.
                if (orders == null) {
                    orders = ordersNew;
                }
            }
        }
        // Returns the cached list itself, so it reflects the database only as of the last load.
        return orders;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Override
    public synchronized void ensureLoaded() {
        // Only the order-line cache is cleared; the cached partner is left as it is.
        orders = null;
    }

    /** Same as getOperatorId. */
    public Long getOperaterId() {
        return operatorId;
    }

    public void setOperaterId(Long operaterId) {
        this.operatorId = operaterId;
    }

    /** Same as setTableNumber. */
    public void setBrojStola(Integer brojStola) {
        this.tableNumber = brojStola;
    }

    /** Same as getDiscount. */
    public double getPopust() {
        return discount;
    }

    /** Same as getPaymentDeadline. */
    public int getOdgodaPlacanja() {
        return paymentDeadline;
    }

    /** Same as getOrders. */
    public List<Narudzbe> getNarudzbe() {
        return getOrders();
    }

    /** Resets the order lines, so the next getNarudzbe queries them again. */
    public synchronized void resetNarudzbe() {
        // Has the same effect as ensureLoaded.
        orders = null;
    }

    public boolean getInterni() {
        return interni;
    }

    /**
     * No getter for this value appears here.
     */
    public void setUkupno(double ukupno) {
        this.ukupno = ukupno;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
