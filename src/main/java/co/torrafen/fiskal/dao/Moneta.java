/*
 * Holds one card payment record as twelve fields with plain getters and setters and no checks on
 * their values. It extends MonetaBase and answers that class's getOib, getJir and getZki from
 * mpCode, referenceId and vcn. Code written against MonetaBase therefore reads those three fields
 * without knowing this type. Fields are filled either by the no-argument constructor followed by
 * setters, or in one step by the full constructor.
 */
package co.torrafen.fiskal.dao;

import co.torrafen.fiskal.db.MonetaBase;

import java.util.Date;

public class Moneta extends MonetaBase {

    private Long id;
    private String transactionId;
    private String issuerName;
    private Date lastAccess;
    private String mpCode;
    private String cardType;
    private String vcn;
    /**
     * The fields tid and status are boxed Integers, so either may be null and must be checked
     * before unboxing.
     */
    private Integer tid;
    private String acquirerName;
    private String referenceId;
    /**
     * The amount is kept as text; nothing here parses or checks its format.
     */
    private String amount;
    private Integer status;

    /**
     * Leaves every field null until the setters fill them.
     */
    public Moneta() {
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setVcn(String vcn) {
        this.vcn = vcn;
    }

    /**
     * Overrides the MonetaBase accessor to return mpCode, so setMpCode changes what this returns.
     */
    @Override
    public String getOib() {
        return mpCode;
    }

    /**
     * Returns referenceId, so setReferenceId changes what this returns.
     */
    @Override
    public String getJir() {
        return referenceId;
    }

    /**
     * Returns vcn, the same value as getVcn.
     */
    @Override
    public String getZki() {
        return vcn;
    }

    public String getAcquirerName() {
        return acquirerName;
    }

    public String getAmount() {
        return amount;
    }

    public String getCardType() {
        return cardType;
    }

    public Long getId() {
        return id;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public Date getLastAccess() {
        return lastAccess;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTid() {
        return tid;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setAcquirerName(String acquirerName) {
        this.acquirerName = acquirerName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public void setLastAccess(Date lastAccess) {
        this.lastAccess = lastAccess;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTid(Integer tid) {
        this.tid = tid;
    }

    /**
     * Arguments follow the field declaration order; adjacent String arguments such as issuerName
     * and mpCode can be swapped without a compile error.
     */
    public Moneta(Long id, String transactionId, String issuerName, Date lastAccess, String mpCode, String cardType, String vcn, Integer tid, String acquirerName, String referenceId, String amount, Integer status) {
        this.id = id;
        this.transactionId = transactionId;
        this.issuerName = issuerName;
        this.lastAccess = lastAccess;
        this.mpCode = mpCode;
        this.cardType = cardType;
        this.vcn = vcn;
        this.tid = tid;
        this.acquirerName = acquirerName;
        this.referenceId = referenceId;
        this.amount = amount;
        this.status = status;
    }

    public String getVcn() {
        return vcn;
    }

    /** Same as getOib: the MP_CODE column. */
    public String getMpn() {
        return mpCode;
    }

    /** Same as getJir: the REFERENCE_ID column. */
    public String getReference() {
        return referenceId;
    }

}
