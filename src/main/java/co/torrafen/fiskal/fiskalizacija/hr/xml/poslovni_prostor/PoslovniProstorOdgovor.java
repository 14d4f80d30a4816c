/*
 * Typed reply for a premises registration; it adds nothing to what BaseOdgovor provides.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.poslovni_prostor;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseOdgovor;

import org.simpleframework.xml.Root;

@Root
public class PoslovniProstorOdgovor extends BaseOdgovor {

}
