/*
 * Entity for one row of RACUNI_POREZI. It holds an id, a nullable String naziv, two long fields
 * osnovica and stopa, and an idRacuni link. Compared with RacuniPdv and RacuniPnp, only naziv is
 * added. RacuniPoreziDao creates instances with the five-argument constructor and refreshes them
 * through the setters. getTaxBase and getTaxRate repeat getOsnovica and getStopa.
 */
package co.torrafen.fiskal.dao;

import co.torrafen.fiskal.db.RacuniPoreziBase;

public class RacuniPorezi extends RacuniPoreziBase {

    /**
     * Null before insert; RacuniPoreziDao.updateKeyAfterInsert fills it with the new row id.
     */
    private Long id;
    /**
     * May be null; it is then stored as SQL NULL in the nullable NAZIV column.
     */
    private String naziv;
    private long osnovica;
    private long stopa;
    private Long idRacuni;

    public RacuniPorezi() {
    }

    @Override
    public long getOsnovica() {
        return osnovica;
    }

    @Override
    public long getStopa() {
        return stopa;
    }

    /** Only touches the session's DAO; the session itself is not kept. */
    public void setDaoSession(DaoSession daoSession) {
        if (daoSession != null) {
            daoSession.getRacuniPoreziDao();
        }
    }

    public Long getId() {
        return this.id;
    }

    public Long getIdRacuni() {
        return this.idRacuni;
    }

    public String getNaziv() {
        return this.naziv;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdRacuni(Long idRacuni) {
        this.idRacuni = idRacuni;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    public void setOsnovica(long osnovica) {
        this.osnovica = osnovica;
    }

    public void setStopa(long stopa) {
        this.stopa = stopa;
    }

    public RacuniPorezi(Long id, String naziv, long osnovica, long stopa, Long idRacuni) {
        this.id = id;
        this.naziv = naziv;
        this.osnovica = osnovica;
        this.stopa = stopa;
        this.idRacuni = idRacuni;
    }

    /** Tax base, same as getOsnovica. */
    @Override
    public long getTaxBase() {
        return osnovica;
    }

    /** Tax rate ×100, same as getStopa. */
    @Override
    public long getTaxRate() {
        return stopa;
    }

}
