/*
 * Receipt reply: BaseOdgovor fields plus an optional Jir, left null when the reply lacks it.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.racun;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseOdgovor;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class RacunOdgovor extends BaseOdgovor {

    @Element(name = "Jir", required = false)
    public String jir;

}
