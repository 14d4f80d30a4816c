/*
 * Root of the master-data XML document, holding optional lists of operators, partners, articles
 * and payment methods, plus settings.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ElementMaticni {
	
	/**
	 * Every list is optional; an absent one stays null, which makes importData skip that table
	 * entirely.
	 */
	@ElementList(required = false)
	private List<ElementOperater> operateri;

	@ElementList(required = false)
	private List<ElementPartner> partneri;
	
	@ElementList(required = false)
	private List<ElementArtikl> artikli;
	
	@ElementList(required = false)
	private List<ElementNacinPlacanja> nacini_placanja;

	/**
	 * Bound when present, but importData does not process it.
	 */
	@Element(required = false)
	private ElementPostavke postavke;
	
	public List<ElementOperater> getOperateri() {
		return operateri;
	}

	public List<ElementPartner> getPartneri() {
		return partneri;
	}
	
	public List<ElementArtikl> getArtikli() {
		return artikli;
	}
	
	public List<ElementNacinPlacanja> getNaciniPlacanja() {
		return nacini_placanja;
	}

	public ElementPostavke getPostavke() {
		return postavke;
	}
}
