/*
 * Binds one payment method element and upserts it into the NaciniPlacanja table, matching the row
 * on the Sifra column. That column gets sifra_id (or the id as text), while the XML element sifra
 * is stored as oznakaf. Any row it writes is left not deleted, not inserted and not changed.
 * Unlike articles and operators, a constraint failure here is not handled locally and reaches
 * importData, which records it.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml.model;

import android.text.TextUtils;
import android.util.Log;

import co.torrafen.fiskal.dao.NaciniPlacanja;
import co.torrafen.fiskal.dao.NaciniPlacanjaDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class ElementNacinPlacanja {
	
	public static void updateNaciniPlacanja(
			NaciniPlacanjaDao naciniPlacDao,
			ElementNacinPlacanja np) {	
		Log.v("FiskalPhone", np.getOznaka());
		List<NaciniPlacanja> npCopies;
		// For example, an empty sifra_id with id 3 matches the row whose Sifra is "3"; when both
		// are missing, nothing is looked up and a new row is always inserted.
		String npCode = TextUtils.isEmpty(np.sifra_id) && np.getId() != null ? np.getId().toString() : np.sifra_id; 		
		NaciniPlacanja copyCheckNp = null;
		if (!TextUtils.isEmpty(npCode)) {
			QueryBuilder<NaciniPlacanja> npQuery = naciniPlacDao.queryBuilder();
			npQuery.where(NaciniPlacanjaDao.Properties.Sifra.eq(npCode));
			npCopies = npQuery.list();
			// Only the first match is used if several rows share the code.
			copyCheckNp = npCopies.size() > 0 ? npCopies.get(0) : null;        	
		} else {
			copyCheckNp = null;
		}
		
		if (copyCheckNp == null) 
			copyCheckNp = new NaciniPlacanja();

		copyCheckNp.setDeleted(false);
		copyCheckNp.setSifra(npCode);
		// An empty or missing processor leaves the stored processor unchanged instead of clearing
		// it.
		if (!TextUtils.isEmpty(np.paymentProcessor))
			copyCheckNp.setPaymentProcessor(np.paymentProcessor);
		copyCheckNp.setOznaka(np.oznaka);
		copyCheckNp.setOznakaf(np.sifra);
		copyCheckNp.setInserted(false);
		copyCheckNp.setChanged(false);        	
    	if (copyCheckNp.getId() == null) {
    		copyCheckNp.setDeleted(false);
    		naciniPlacDao.insert(copyCheckNp);
		} else {	    		
			naciniPlacDao.update(copyCheckNp);
		}        			
	}
	
	public ElementNacinPlacanja() {
	}
	
	public String getOznaka() {
		return oznaka;
	}

	/**
	 * Returns the XML sifra element, which the update stores as oznakaf.
	 */
	public String getOznakaf() {
		return sifra;
	}

	@Element(required=false)
	Long id;
	
	@Element(name = "payment_processor", required = false)
	String paymentProcessor;
	
	@Element(name = "oznaka")
	String oznaka;

	@Element(name = "sifra")
	String sifra;
		
	@Attribute(required=false)
	private boolean inserted;

	@Attribute(required=false)
	private boolean changed;

	@Element(required=false)
	private boolean deleted;
	
	@Element(required=false)
	String sifra_id;

	public Long getId() {
		return id;
	}	

	public String getPaymentProcessor() {
		return paymentProcessor;
	}
}
