/*
 * Entity for one row of RACUNI_PNP, with the same shape as RacuniPdv: an id, the long fields
 * osnovica and stopa, and an idRacuni link. RacuniPnpDao fills it through the constructor or the
 * setters and reads the getters back when writing. The English-named overrides getTaxBase and
 * getTaxRate return the same two fields.
 */
package co.torrafen.fiskal.dao;

import co.torrafen.fiskal.db.RacuniPoreziBase;

public class RacuniPnp extends RacuniPoreziBase {

    /**
     * Stays null for a new object until RacuniPnpDao.updateKeyAfterInsert stores the assigned row
     * id.
     */
    private Long id;
    private long osnovica;
    private long stopa;
    private Long idRacuni;

    public RacuniPnp() {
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
            daoSession.getRacuniPnpDao();
        }
    }

    public Long getId() {
        return this.id;
    }

    public Long getIdRacuni() {
        return this.idRacuni;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdRacuni(Long idRacuni) {
        this.idRacuni = idRacuni;
    }

    public void setOsnovica(long osnovica) {
        this.osnovica = osnovica;
    }

    public void setStopa(long stopa) {
        this.stopa = stopa;
    }

    public RacuniPnp(Long id, long osnovica, long stopa, Long idRacuni) {
        this.id = id;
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
