/*
 * Binds one article element from the master-data XML and writes it into the Artikli table.
 * updateArtikli finds or creates the row by code through SyncXmlNative, copies the fields across,
 * and resolves the group through saveGrupa and the tax group through findOrCreateTaxGroup. It then
 * updates the row; if that breaks a constraint, it keeps the old row, marked deleted, and stores
 * the new values as a fresh row.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml.model;

import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;
import android.util.Log;

import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.ArtikliDao;
import co.torrafen.fiskal.uvoz_izvoz.xml.SyncXmlNative;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class ElementArtikl {
	public static void updateArtikli(SyncXmlNative ctx, ArtikliDao artikliDao, ElementArtikl art) {
		Log.v("FiskalPhone", art.getNaziv());
        // The code is sifra, or the id as text when sifra is empty and an id exists; for example,
        // id 42 with no sifra gives "42".
        String artCode = TextUtils.isEmpty(art.getSifra()) && art.getId() != null ? art.getId().toString() : art.getSifra();
        Artikli artikl = ctx.findOrCreateArticle(artCode);
        
		// settable fields
		if (art.getBoja_pozadine() != null) artikl.setBojaPozadine((int)art.getBoja_pozadine().longValue());
        if (art.getBoja_teksta() != null) artikl.setBojaTeksta((int)art.getBoja_teksta().longValue());

        artikl.setCijena(art.getCijena());
        artikl.setFavoritRedoslijed(art.getFavorit_redoslijed());
        artikl.setJmj(art.getJmj());
        artikl.setNaziv(art.getNaziv());
        artikl.setNazivZaTipku(art.getNaziv_za_tipku());            
        artikl.setRedoslijed(art.getRedoslijed());
        artikl.setUvijekUnosKolicine(art.isUvijek_unos_kolicine());
        artikl.setPovratnaNaknada(art.getPovratna_naknada());
        artikl.setUsluga(art.isUsluga());
        
		// Without a grupa element the article keeps its current group id; with one, the group is
		// saved first so its id is known.
		if (art.getGrupa() != null)
			artikl.setGrupaId(ctx.saveGrupa(art.getGrupa()));

		if (art.getPorezna_grupa() != null) {
			artikl.setPoreznaGrupaId(ctx.findOrCreateTaxGroup(art.getPorezna_grupa().getNaziv(), 
					art.getPorezna_grupa().getStopaPdv(), 
					art.getPorezna_grupa().getStopaPnp(), 
					art.getPorezna_grupa().getPdv0Razlog()));
		}            
		
		// A missing opening stock is stored as 0.0 rather than left as the previous value.
		if (art.getPocetno_stanje() != null)
			artikl.setPocetnoStanje(art.getPocetno_stanje());
		else
			artikl.setPocetnoStanje(0D);
		
        try {
        	artikliDao.update(artikl);
		} catch (SQLiteConstraintException ex) {
			// The constraint failure is caught and only logged here, so SyncXmlNative sees it only
			// if the fallback below also fails.
			Log.i("FiskalPhone", ex.getMessage());
			// save the data as a new row, then mark the row under the old id as deleted
			long savedId = artikl.getId();
			// Clearing the id makes insert allocate a new row that holds the imported values.
			artikl.setId(null);
			artikliDao.insert(artikl);
			artikl.setId(savedId);
			// refresh reloads the old row's stored values, dropping the imported ones, so only its
			// deleted flag changes.
			artikliDao.refresh(artikl);
			artikl.setDeleted(true);
			artikliDao.update(artikl);
		}
	}
	
	/**
	 * Price as a whole number of units; it is required, so an article without cijena makes the
	 * whole document fail to bind.
	 */
	@Element
	long cijena;

	@Element(required=false)
	String jmj;

	@Element
	String naziv;

	@Element(required=false)
	String naziv_za_tipku;

	/**
	 * Optional primitive elements default to 0 or false when absent, and those defaults overwrite
	 * the stored values during an update.
	 */
	@Element(required=false)
	int favorit_redoslijed;

	@Element(required=false)
	long redoslijed;
	
	@Element(required=false)
	ElementGrupa grupa;
	
	@Element(required=false)
	ElementPoreznaGrupa porezna_grupa;
	
	@Element(required=false)
	Long boja_teksta;
	
	@Element(required=false)
	Long boja_pozadine;	
	
	@Element(required=false)
	boolean usluga;
	
	@Element(required=false)
	private long povratna_naknada;
	
	@Element(required=false)	
	Double pocetno_stanje;

	/**
	 * inserted, changed and deleted are bound from the XML but are not read by updateArtikli.
	 */
	@Attribute(required=false)
	private boolean inserted;

	@Attribute(required=false)
	private boolean changed;

	@Element(required=false)
	private boolean deleted;
	
	@Element(required=false)
	boolean uvijek_unos_kolicine;

	@Element(required=false)
	Long id;
	
	@Element(required=false)
	String sifra;

	public long getCijena() {
		return cijena;
	}
	public String getJmj() {
		return jmj;
	}
	public String getNaziv() {
		return naziv;
	}
	public String getNaziv_za_tipku() {
		return naziv_za_tipku;
	}	
	public int getFavorit_redoslijed() {
		return favorit_redoslijed;
	}
	public long getRedoslijed() {
		return redoslijed;
	}	
	public ElementGrupa getGrupa() {
		return grupa;
	}	
	public Long getBoja_teksta() {
		return boja_teksta;
	}
	public Long getBoja_pozadine() {
		return boja_pozadine;
	}
	public boolean isUsluga() {
		return usluga;
	}	
	public long getPovratna_naknada() {
		return povratna_naknada;
	}	
	public ElementPoreznaGrupa getPorezna_grupa() {
		return porezna_grupa;
	}
	public boolean isInserted() {
		return inserted;
	}	
	public boolean isChanged() {
		return changed;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public Double getPocetno_stanje() {
		return pocetno_stanje;
	}

	public boolean isUvijek_unos_kolicine() {
		return uvijek_unos_kolicine;
	}

	public Long getId() {
		return id;
	}

	public String getSifra() {
		return sifra;
	}
}
