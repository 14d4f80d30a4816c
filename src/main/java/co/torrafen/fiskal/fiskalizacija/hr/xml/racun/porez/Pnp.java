/*
 * Same shape as Pdv: it never passes a name, so writeXml skips Naziv for this entry.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.racun.porez;

import org.simpleframework.xml.Root;

@Root(name = "Porez")
public class Pnp extends BasePorez {
    public Pnp(double stopa, double osnovica, double iznos) {
        super(stopa, osnovica, iznos, null);
    }
}
