/*
 * Binds an open order element holding at most one optional order item, exposed through a plain
 * getter and setter.
 */
package co.torrafen.fiskal.uvoz_izvoz.xml.model;

import org.simpleframework.xml.Element;

public class ElementOtvorenaNarudzba {	

	@Element(required=false)
	ElementStavkaNarudzbe stavka_narudzbe;

	public ElementStavkaNarudzbe getStavka_narudzbe() {
		return stavka_narudzbe;
	}

	public void setStavka_narudzbe(ElementStavkaNarudzbe stavka_narudzbe) {
		this.stavka_narudzbe = stavka_narudzbe;
	}
}
