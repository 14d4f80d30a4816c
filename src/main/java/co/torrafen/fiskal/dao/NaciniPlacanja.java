/*
 * Holds one payment method row as stored by NaciniPlacanjaDao: an id, two required text values,
 * three flags named deleted, inserted and changed, an optional sifra, a moneta flag and an
 * optional payment processor name. The class only stores values; the DAO writes the booleans as 1
 * or 0 and writes null optional fields as SQL NULL.
 */
package co.torrafen.fiskal.dao;

public class NaciniPlacanja {

    /**
     * Processor name constant; paymentProcessor is a free String, so nothing in this class limits
     * it to this value.
     */
    public static final String PAYMENT_PROCESSOR_WS_PAY = "WS_PAY";

    /**
     * Null until the row is inserted; NaciniPlacanjaDao then sets it to the new row id.
     */
    private Long id;
    /** Not-null value. */
    private String oznaka;
    /** Not-null value. */
    private String oznakaf;
    /**
     * These primitive flags default to false in the no-argument constructor and can never be null,
     * matching the NOT NULL INTEGER columns.
     */
    private boolean deleted;
    private boolean inserted;
    private boolean changed;
    /**
     * Nullable; NaciniPlacanjaDao creates an index on this column.
     */
    private String sifra;
    private boolean moneta;
    private String paymentProcessor;

    public NaciniPlacanja() {
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public Long getId() {
        return id;
    }

    public boolean isInserted() {
        return inserted;
    }

    public boolean isMoneta() {
        return moneta;
    }

    /** Not-null value. */
    public String getOznaka() {
        return oznaka;
    }

    /** Not-null value. */
    public String getOznakaf() {
        return oznakaf;
    }

    public String getPaymentProcessor() {
        return paymentProcessor;
    }

    public String getSifra() {
        return sifra;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInserted(boolean inserted) {
        this.inserted = inserted;
    }

    public void setMoneta(boolean moneta) {
        this.moneta = moneta;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setOznaka(String oznaka) {
        this.oznaka = oznaka;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setOznakaf(String oznakaf) {
        this.oznakaf = oznakaf;
    }

    public void setPaymentProcessor(String paymentProcessor) {
        this.paymentProcessor = paymentProcessor;
    }

    public void setSifra(String sifra) {
        this.sifra = sifra;
    }

    /**
     * NaciniPlacanjaDao.readEntity calls this and passes the columns in exactly this order.
     */
    public NaciniPlacanja(Long id, String oznaka, String oznakaf, boolean deleted, boolean inserted, boolean changed, String sifra, boolean moneta, String paymentProcessor) {
        this.id = id;
        this.oznaka = oznaka;
        this.oznakaf = oznakaf;
        this.deleted = deleted;
        this.inserted = inserted;
        this.changed = changed;
        this.sifra = sifra;
        this.moneta = moneta;
        this.paymentProcessor = paymentProcessor;
    }

}
