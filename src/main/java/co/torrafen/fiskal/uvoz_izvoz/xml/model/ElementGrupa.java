/*
 * Binds an article's nested group element; SyncXmlNative.saveGrupa reads it to find or create the
 * group and set its name, order and colours. Only naziv is required.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class ElementGrupa {
	/**
	 * The colours are nullable Longs, so an absent element is distinguishable from zero; saveGrupa
	 * clears the stored colour when it is null.
	 */
	@Element(required=false)
	Long boja_teksta;
	
	@Element(required=false)
	Long boja_pozadine;
	
	@Element(required=false)
	long redoslijed;
	
	@Element
	String naziv;
	
	@Element(required=false)
	String sifra;
	
	/**
	 * Used as the group code only when sifra is empty.
	 */
	@Element(required=false)
	Long id;
	
	@Attribute(required=false)
	private boolean inserted;

	@Attribute(required=false)
	private boolean changed;

	@Element(required=false)
	private boolean deleted;
	
	public Long getBoja_teksta() {
		return boja_teksta;
	}
	public Long getBoja_pozadine() {
		return boja_pozadine;
	}	
	public long getRedoslijed() {
		return redoslijed;
	}	
	public String getNaziv() {
		return naziv;
	}
	public boolean isInserted() {
		return inserted;
	}	
	public boolean isChanged() {
		return changed;
	}
	public String getSifra() {
		return sifra;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public Long getId() {
		return id;
	}	
}
