package co.torrafen.fiskal.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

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
    private String subfolder;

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
        AbstractDao<PrintJobs, Long> dao = this.printJobsDao;
        if (dao != null) {
            dao.delete(this);
            return;
        }
        throw new DaoException("Entity is detached from DAO context");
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
                Printeri printeri = daoSession.getPrinteriDao().load(key);
                // The printer and its key are set together under the lock so other threads never
                // see a printer paired with the wrong key.
                synchronized (this) {
                    this.printeri = printeri;
                    this.resolvedPrinteriId = key;
                }
            } else {
                throw new DaoException("Entity is detached from DAO context");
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
     * getPrinteri call. Arguments follow the PRINT_JOBS column order, as PrintJobsDao.readEntity
     * passes them: name is kept in label, mimetype in type, datetime in date.
     */
    public PrintJobs(Long id, String name, String path, String mimetype, String title, String description, String subfolder, Date datetime, Long idPrinteri) {
        this.id = id;
        this.label = name;
        this.path = path;
        this.type = mimetype;
        this.title = title;
        this.description = description;
        this.subfolder = subfolder;
        this.date = datetime;
        this.printeriId = idPrinteri;
    }

    /** Called by PrintJobsDao.attachEntity; same as setDaoSession. */
    public void attach(DaoSession daoSession) {
        setDaoSession(daoSession);
    }

    /** Not-null value (NAME column); kept in label. */
    public String getName() {
        return this.label;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setName(String name) {
        this.label = name;
    }

    /** MIMETYPE column; kept in type. */
    public String getMimetype() {
        return this.type;
    }

    public void setMimetype(String mimetype) {
        this.type = mimetype;
    }

    public void setMimeType(String mimeType) {
        this.type = mimeType;
    }

    /** Same as setPath. */
    public void setFilePath(String filePath) {
        this.path = filePath;
    }

    public String getSubfolder() {
        return this.subfolder;
    }

    public void setSubfolder(String subfolder) {
        this.subfolder = subfolder;
    }

    /** DATETIME column; kept in date. */
    public Date getDatetime() {
        return this.date;
    }

    public void setDatetime(Date datetime) {
        this.date = datetime;
    }

    public void setCreated(Date created) {
        this.date = created;
    }

    /** ID_PRINTERI column; kept in printeriId. */
    public Long getIdPrinteri() {
        return this.printeriId;
    }

    public void setIdPrinteri(Long idPrinteri) {
        this.printeriId = idPrinteri;
    }

    /** Target of the job (the printer id); same as setIdPrinteri. */
    public void setAccount(Long account) {
        this.printeriId = account;
    }
}
