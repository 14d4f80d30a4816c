/*
 * Holds one row of KOPIJE_RACUNA: an id, a timestamp in datumVrijeme and an idRacuna, all
 * nullable, written and read by KopijeRacunaDao.
 */
package co.torrafen.fiskal.dao;

/**
 * Entity mapped to table KOPIJE_RACUNA.
 */
public class KopijeRacuna {

    private Long id;
    /**
     * Stored by the DAO as epoch milliseconds; null stays NULL in the database.
     */
    private java.util.Date datumVrijeme;
    /**
     * The table has an index on this column, so queries filtering by idRacuna can use it.
     */
    private Long idRacuna;

    public KopijeRacuna() {
    }

    public KopijeRacuna(Long id, java.util.Date datumVrijeme, Long idRacuna) {
        this.id = id;
        this.datumVrijeme = datumVrijeme;
        this.idRacuna = idRacuna;
    }

    /** Called by the DAO when the entity is attached to a session. */
    public void setDaoSession(DaoSession daoSession) {
        if (daoSession != null) {
            daoSession.getKopijeRacunaDao();
        }
    }

    public java.util.Date getDatumVrijeme() {
        return datumVrijeme;
    }

    public Long getId() {
        return id;
    }

    public Long getIdRacuna() {
        return idRacuna;
    }

    public void setDatumVrijeme(java.util.Date datumVrijeme) {
        this.datumVrijeme = datumVrijeme;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdRacuna(Long idRacuna) {
        this.idRacuna = idRacuna;
    }

    /** Same as getDatumVrijeme. */
    public java.util.Date getDatum() {
        return datumVrijeme;
    }

}
