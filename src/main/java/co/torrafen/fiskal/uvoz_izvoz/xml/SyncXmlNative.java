/*
 * Reads a master-data XML document into the local database and writes master data and Z reports
 * back out as XML. importData binds the whole stream into an ElementMaticni and then handles four
 * lists in a fixed order: articles, payment methods, operators and partners. For each list it
 * first purges unused rows, then clears the session caches, then upserts each entry through the
 * static update helper on the matching Element class. Constraint failures are collected across all
 * lists and raised together at the end. saveGrupa is called back from ElementArtikl to store an
 * article's group.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml;

import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;
import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.ArtikliDao;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Grupe;
import co.torrafen.fiskal.dao.NaciniPlacanjaDao;
import co.torrafen.fiskal.dao.OperateriDao;
import co.torrafen.fiskal.dao.PartneriDao;
import co.torrafen.fiskal.dao.Z;
import co.torrafen.fiskal.db.DeleteStoMozes;
import co.torrafen.fiskal.uvoz_izvoz.SyncData;
import co.torrafen.fiskal.uvoz_izvoz.gd.UvozGD;
import co.torrafen.fiskal.uvoz_izvoz.xml.model.ElementArtikl;
import co.torrafen.fiskal.uvoz_izvoz.xml.model.ElementGrupa;
import co.torrafen.fiskal.uvoz_izvoz.xml.model.ElementMaticni;
import co.torrafen.fiskal.uvoz_izvoz.xml.model.ElementNacinPlacanja;
import co.torrafen.fiskal.uvoz_izvoz.xml.model.ElementOperater;
import co.torrafen.fiskal.uvoz_izvoz.xml.model.ElementPartner;

import de.greenrobot.dao.AbstractDao;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.simpleframework.xml.core.Persister;

public class SyncXmlNative extends SyncData {
    public String getBaseName() {
    	return "maticni";
    }
	
	public String getXmlExtension() {
		return ".xml";
	}
	
	@Override
    public void writeZ(Z z, OutputStream outputStream) throws IOException {
        // The stream is closed here after the report is written, so the caller cannot write
        // anything more to it.
        new Dao2Xml(outputStream).writeZReport(z, session);
        outputStream.close();
    }
	
	@Override
	public String getFilePrefix() {
		// Adds the current epoch milliseconds to a fixed word, as in "export 12345", so exports
		// started in different milliseconds get different names.
		return "export " + String.valueOf(System.currentTimeMillis());
	}
	
	@Override
	public String getFileExtension() {
		return ".xml";
	}
	
	@Override
	public String getFolderName() {
		return "text/xml";
	}
	
	public SyncXmlNative(DaoSession daoSession) {
		super(daoSession);
	}

	@Override
	public void importData(InputStream inputStream, boolean skipRelated)
	throws Exception {
		Persister xmlBinder = new Persister();
		// Binding happens before any database change, so a document missing a required element
		// such as an article's naziv or cijena throws here and leaves every table as it was.
		ElementMaticni maticni = xmlBinder.read(ElementMaticni.class, inputStream);				

        DeleteStoMozes deleteStoMozes = new DeleteStoMozes(session);
        // Rejected rows are collected instead of thrown at once, so one bad entry does not stop
        // the remaining entries or lists.
        ArrayList<UvozGD.GdGreska> errors = new ArrayList<UvozGD.GdGreska>();
        
        // A list is handled only when its element was present in the XML; if it is absent the list
        // is null and that table is neither purged nor updated.
        if (maticni.getArtikli() != null) {
            deleteStoMozes.deleteUnusedTaxGroups(skipRelated);
            deleteStoMozes.deleteUnusedGroups(skipRelated);
            deleteStoMozes.deleteUnusedArticles(skipRelated);
            // The purge runs before the cache clear, so the greenDAO identity scope drops entities
            // for deleted rows and the lookups inside the updates read the database.
            session.clearAllCaches();
            Log.v("FiskalPhone", "učitavam iz XML (updateArtikli)");
            ArtikliDao artikliDao = this.session.getArtikliDao();        	
            for (ElementArtikl art : maticni.getArtikli()) {
            	try {
                	ElementArtikl.updateArtikli(this, artikliDao, art);            		
            	} catch (SQLiteConstraintException ex) {
            		errors.add(new UvozGD.GdGreska(art.getId(), 
            				FiskalApplicationBase.getStringResource(R.string.errNije_dozvoljena_izmjena_podatka) + "/" + art.getNaziv()));
            	}
            }
        }
        
        if (maticni.getNaciniPlacanja() != null) {
        	deleteStoMozes.deleteUnusedPaymentMethods(skipRelated);
            session.clearAllCaches();
            Log.v("FiskalPhone", "učitavam iz XML (updateNaciniPlacanja)");
        	NaciniPlacanjaDao naciniPlacDao = this.session.getNaciniPlacanjaDao();        	
            for (ElementNacinPlacanja np : maticni.getNaciniPlacanja() ) {
            	try {
            		ElementNacinPlacanja.updateNaciniPlacanja(naciniPlacDao, np);
            	} catch (SQLiteConstraintException ex) {
            		errors.add(new UvozGD.GdGreska(np.getId(), 
            				FiskalApplicationBase.getStringResource(R.string.errNije_dozvoljena_izmjena_podatka) + "/" + np.getOznaka()));
            	}
            }
        }
        if (maticni.getOperateri() != null) {
        	// The unused-operator purge runs only when skipRelated is true and at least one
        	// incoming operator has admin set; otherwise existing operators are kept and the
        	// incoming ones are merged into them.
        	boolean containsAdministrator = false;
        	if (skipRelated) {
        		for (ElementOperater op : maticni.getOperateri()) {
        			if (op.admin) {
                		containsAdministrator	= true;
                		break;
        			}
        		}
            	if (containsAdministrator) {
            		deleteStoMozes.deleteUnusedOperators(skipRelated);
                    session.clearAllCaches();
            	}        		
        	}
            Log.v("FiskalPhone", "učitavam iz XML (updateOperateri)");
        	OperateriDao operateriDao = this.session.getOperateriDao();        	
            for (ElementOperater op : maticni.getOperateri() ) {
            	try {
                	ElementOperater.updateOperateri(operateriDao, op);            		
            	} catch (SQLiteConstraintException ex) {
            		errors.add(new UvozGD.GdGreska(op.getId(), 
            				FiskalApplicationBase.getStringResource(R.string.errNije_dozvoljena_izmjena_podatka) + "/" + op.getOznaka()));
            	}            	
            }
        }
        if (maticni.getPartneri() != null) {
        	deleteStoMozes.deleteUnusedPartners(skipRelated);
            session.clearAllCaches();

            Log.v("FiskalPhone", "učitavam iz XML (updatePartneri)");
        	PartneriDao partneriDao = this.session.getPartneriDao();        	
            for (ElementPartner p : maticni.getPartneri() ) {
            	try {
                	ElementPartner.updatePartneri(partneriDao, p);            		
            	} catch (SQLiteConstraintException ex) {
            		errors.add(new UvozGD.GdGreska(p.getId(), 
            				FiskalApplicationBase.getStringResource(R.string.errNije_dozvoljena_izmjena_podatka) + "/" + p.getNaziv()));
            	}
            }
        }

        // The throw comes only after all four lists are processed, so the rows that succeeded stay
        // written; the caches are cleared again after the failed updates.
        if (errors.size() > 0) {
        	session.clearAllCaches();
        	throw new UvozGD.UvozGdException(errors);
        }
	}

	public void exportAll(OutputStream outputStream) throws IOException {
		new Dao2Xml(outputStream).writeMaticniDocument(session);
	}

	/**
	 * Stores one article's group and returns its row id, which ElementArtikl sets as the article's
	 * grupaId.
	 */
	public Long saveGrupa(ElementGrupa g) {
		AbstractDao<Grupe, Long> grupeDao = this.session.getGrupeDao();
		// The group code is sifra, falling back to the id as text only when sifra is empty and an
		// id exists: sifra "A1" gives "A1", and an empty sifra with id 7 gives "7".
		String groupCode = TextUtils.isEmpty(g.getSifra()) && g.getId() != null ? g.getId().toString() : g.getSifra();
		Grupe grupa = super.findOrCreateGroup(groupCode);
		
        // The cast keeps the low 32 bits as an ARGB int, so 0xFFFF0000L becomes -65536; a missing
        // colour clears the stored one, whereas articles keep their old colour.
        if (g.getBoja_pozadine() != null)
        	grupa.setBojaPozadine((int)g.getBoja_pozadine().longValue());
        else
        	grupa.setBojaPozadine(null);
        
        if (g.getBoja_teksta() != null)
        	grupa.setBojaTeksta((int)g.getBoja_teksta().longValue());
        else
        	grupa.setBojaTeksta(null);        	
        
        grupa.setNaziv(g.getNaziv());
        grupa.setRedoslijed(g.getRedoslijed());
        // The entity comes from findOrCreateGroup, so it is written with update and not insert.
        grupeDao.update(grupa);
        return grupa.getId();
	}
}
