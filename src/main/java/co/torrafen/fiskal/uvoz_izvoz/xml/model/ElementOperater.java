/*
 * Binds one operator element and upserts it into the Operateri table, matching the row on the
 * Sifra column, with the id as text used when sifra is empty. Every permission flag and the
 * password are overwritten from the XML, and a missing OIB is stored as an empty string. A matched
 * row is updated; if that breaks a constraint, the old row is kept and marked deleted, and the
 * imported values go into a new row. importData reads the public admin field directly to decide
 * whether to purge unused operators first.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml.model;

import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;
import android.util.Log;

import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.OperateriDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class ElementOperater {
	
	public static void updateOperateri(OperateriDao operateriDao, 
			ElementOperater op) {	
		Log.v("FiskalPhone", op.getOznaka());
		List<Operateri> opCopies;
		String opCode = TextUtils.isEmpty(op.getSifra()) && op.getId() != null ? op.getId().toString() : op.getSifra();
		Operateri copyCheckOp = null;

		// An empty code skips the lookup, so the operator is inserted as a new row.
		if (!TextUtils.isEmpty(opCode)) {
			QueryBuilder<Operateri> opQuery = operateriDao.queryBuilder();
			opQuery.where(OperateriDao.Properties.Sifra.eq(opCode));
			opCopies = opQuery.list();
			// Only the first row with this code is used if several match.
			copyCheckOp = opCopies.size() > 0 ? opCopies.get(0) : null;        	
		} else {
			copyCheckOp = null;
		}
		
		if (copyCheckOp == null) 
			copyCheckOp = new Operateri();

		copyCheckOp.setDeleted(false);
		copyCheckOp.setSifra(opCode);
		// The password is copied even when absent, so a missing lozinka element sets it to null.
		copyCheckOp.setLozinka(op.getLozinka());
		copyCheckOp.setAdmin(op.isAdmin());
		copyCheckOp.setMozeStorno(op.isMoze_storno());
		copyCheckOp.setMozeUnosCijene(op.isMoze_unos_cijene());
		copyCheckOp.setMozeSamoX(op.isMoze_samo_x());
		copyCheckOp.setMozeZ(op.isMoze_z());
		// A missing OIB is stored as "", never null.
		copyCheckOp.setOib(op.getOib() == null ? "" : op.getOib());
		copyCheckOp.setOznaka(op.getOznaka());
		copyCheckOp.setInserted(false);
		copyCheckOp.setChanged(false);
    	if (copyCheckOp.getId() == null) {
    		copyCheckOp.setDeleted(false);
        	// Insert is not wrapped in the fallback, so a constraint failure here propagates to
        	// importData, which records it as an error for this operator.
        	operateriDao.insert(copyCheckOp);
		} else {
	    	try {
	    		operateriDao.update(copyCheckOp);
			} catch (SQLiteConstraintException ex) {
				// save the data as a new row, then mark the row under the old id as deleted
				long savedId = copyCheckOp.getId();		    		
				// With the id cleared, insert creates a new row holding the imported values; the
				// id is then restored and refresh reloads the old row, so only its deleted flag is
				// changed.
				copyCheckOp.setId(null);
	    		operateriDao.insert(copyCheckOp);
	    		copyCheckOp.setId(savedId);
	    		operateriDao.refresh(copyCheckOp);
	    		copyCheckOp.setDeleted(true);
	    		operateriDao.update(copyCheckOp);
			}
		}
	}
	
	/**
	 * Public because importData checks it directly when deciding on the operator purge; it
	 * defaults to false when absent.
	 */
	@Element(required=false)
	public boolean admin;
	
	@Element
	String oznaka;
	
	@Element(required=false)
	boolean moze_z;
	
	@Element(required=false)
	boolean moze_samo_x;
	
	@Element(required=false)
	boolean moze_unos_cijene;
	
	@Element(required=false)
	boolean moze_storno;	
	
	@Attribute(required=false)
	private boolean inserted;

	@Attribute(required=false)
	private boolean changed;

	@Element(required=false)
	private boolean deleted;	

	@Element(required=false)
	String oib;
	
	@Element(required=false)
	String lozinka;
	
	@Element(required=false)
	String sifra;	

	@Element(required=false)
	Long id;
	
	public boolean isAdmin() {
		return admin;
	}
	public String getOznaka() {
		return oznaka;
	}
	public boolean isMoze_z() {
		return moze_z;
	}
	public boolean isMoze_samo_x() {
		return moze_samo_x;
	}
	public boolean isMoze_unos_cijene() {
		return moze_unos_cijene;
	}
	public boolean isMoze_storno() {
		return moze_storno;
	}
	public boolean isInserted() {
		return inserted;
	}	
	public boolean isChanged() {
		return changed;
	}
	public String getOib() {
		return oib;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public String getSifra() {
		return sifra;
	}
	public String getLozinka() {
		return lozinka;
	}
	public Long getId() {
		return id;
	}
}
