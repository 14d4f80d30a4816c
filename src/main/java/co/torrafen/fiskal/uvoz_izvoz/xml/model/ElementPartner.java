/*
 * Maps a partner element from imported XML and writes it into the local Partneri table through the
 * DAO. updatePartneri picks a key (sifra, else the id as text), looks up an existing row by that
 * key, overwrites its fields from the XML values, and then inserts or updates. When an update
 * breaks a database constraint, the data goes in as a new row, and the old row is kept but flagged
 * deleted.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml.model;

import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;
import android.util.Log;

import co.torrafen.fiskal.dao.Partneri;
import co.torrafen.fiskal.dao.PartneriDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class ElementPartner {
    /**
     * Field names double as XML element names, so renaming one changes what the parser expects.
     * Only naziv is required, and a missing optional primitive stays 0 or false.
     */
    @Element(required = false) String adresa;
    @Element(required = false) String email;
    @Element(required = false) Long id;
    @Element(required = false) String mobitel;
    @Element String naziv;
    @Element(required = false) String oib;
    @Element(required = false) float popust;
    @Element(required = false) int odgoda_placanja;
    @Element(required = false) int status;
    @Element(required = false) boolean privatni;
    @Element(required = false) String sifra;
    @Element(required = false) private boolean deleted;
    @Attribute(required = false) private boolean changed;
    @Attribute(required = false) private boolean inserted;

    public String getAdresa() {
        return adresa;
    }

    public String getEmail() {
        return email;
    }

    public Long getId() {
        return id;
    }

    public String getMobitel() {
        return mobitel;
    }

    public String getNaziv() {
        return naziv;
    }

    public String getOib() {
        return oib;
    }

    public float getPopust() {
        return popust;
    }

    public boolean isPrivatni() {
        return privatni;
    }

    public static void updatePartneri( PartneriDao partneriDao, ElementPartner partner ) {
        Log.v( "FiskalPhone", partner.getNaziv() );

        // without a sifra, the id is used as the sifra
        String sifra = null;
        // Example: an empty sifra with id 42 gives the key "42". If both are missing, the key is
        // null, the lookup is skipped and a new row is always inserted.
        if ( TextUtils.isEmpty( partner.sifra ) && partner.id != null )
            sifra = String.valueOf( partner.id );
        else sifra = partner.sifra;
        Partneri p = null;

        if ( !TextUtils.isEmpty( sifra ) ) {
            QueryBuilder<Partneri> query = partneriDao.queryBuilder();
            query.where( PartneriDao.Properties.Sifra.eq( sifra ) );
            List<Partneri> l = query.list();
            // When several rows share the key, the first one the query returns is reused.
            if ( l.size () > 0 ) {
                p = l.get( 0 );
            }
        }

        if ( p == null ) p = new Partneri();
        p.setSifra(sifra);
        p.setDeleted( false );
        // Null text fields become empty strings, while oib is stored as it came, null included.
        p.setAdresa( partner.adresa == null ? "" : partner.adresa );
        p.setEmail( partner.email == null ? "" : partner.email );
        p.setMobitel( partner.mobitel == null ? "" : partner.mobitel );
        p.setNaziv( partner.naziv );
        p.setNaziv_upper( partner.naziv.toUpperCase() );
        p.setOib( partner.oib );
        p.setPopust( partner.popust );
        p.setOdgodaPlacanja( partner.odgoda_placanja );
        p.setStatus( partner.status );
        p.setInserted( false );
        p.setChanged(false);
        if ( p.getId() == null ) {
            p.setDeleted( false );
            partneriDao.insert( p );
        } else {
            try {
                partneriDao.update( p );
            } catch ( SQLiteConstraintException ex ) {
                long id = p.getId();
                p.setId( null );
                partneriDao.insert( p );
                p.setId(id);
                partneriDao.refresh( p );
                p.setDeleted( true );
                partneriDao.update( p );
            }
        }
    }
}
