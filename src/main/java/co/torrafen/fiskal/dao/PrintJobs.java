package co.torrafen.fiskal.dao;

import g.a.a.a;
import g.a.a.d_2;

import java.util.Date;

/**
 * Print job row that holds a live session so it can delete itself and load its printer lazily; it
 * must be attached through setDaoSession first.
 */
public class PrintJobs {
    private transient DaoSession daoSession;
    private Date date;
    private String description;
    private Long id;
    private transient PrintJobsDao printJobsDao;
    private Long printeriId;
    private Printeri printeri;
    /**
     * Key that the cached printeri was loaded for; comparing it with printeriId shows whether the
     * cache is stale.
     */
    private Long resolvedPrinteriId;
    private String path;
    private String status;
    private String title;
    private String type;
    private String label;

    public PrintJobs() {
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete and uncached printer loads throw.
        this.printJobsDao = daoSession != null ? daoSession.getPrintJobsDao() : null;
    }

    /**
     * Deletes through the attached DAO; on a detached entity it throws instead of doing nothing.
     */
    public void delete() {
        a<PrintJobs, Long> dao = this.printJobsDao;
        if (dao != null) {
            dao.f(this);
            return;
        }
        throw new d_2("Entity is detached from DAO context");
    }

    public Date getDate() {
        return this.date;
    }

    public String getDescription() {
        return this.description;
    }

    public Long getId() {
        return this.id;
    }

    public Long getPrinteriId() {
        return this.printeriId;
    }

    public String getPath() {
        return this.path;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public Printeri getPrinteri() {
        Long key = this.printeriId;
        Long resolvedKey = this.resolvedPrinteriId;
        // Reload the printer only when the foreign key changed since the last lookup
        if (resolvedKey == null || !resolvedKey.equals(key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession != null) {
                // A null key is passed to the lookup as is; whatever it returns, including null,
                // is cached under that key.
                Printeri printeri = daoSession.getPrinteriDao().A(key);
                // The printer and its key are set together under the lock so other threads never
                // see a printer paired with the wrong key.
                synchronized (this) {
                    this.printeri = printeri;
                    this.resolvedPrinteriId = key;
                }
            } else {
                throw new d_2("Entity is detached from DAO context");
            }
        }
        return this.printeri;
    }

    public String getLabel() {
        return this.label;
    }

    public String getStatus() {
        return this.status;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPrinteriId(Long printeriId) {
        this.printeriId = printeriId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets the object and both key fields together, so the next getPrinteri uses this value
     * without a database lookup; null clears the link.
     */
    public void setPrinteri(Printeri printeri) {
        synchronized (this) {
            this.printeri = printeri;
            Long key = printeri == null ? null : printeri.getId();
            this.printeriId = key;
            this.resolvedPrinteriId = key;
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The printer itself is not loaded here; it is fetched from printeriId on the first
     * getPrinteri call.
     */
    public PrintJobs(Long id, String title, String type, String path, String status, String description, String label, Date date, Long printeriId) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.path = path;
        this.status = status;
        this.description = description;
        this.label = label;
        this.date = date;
        this.printeriId = printeriId;
    }
}
