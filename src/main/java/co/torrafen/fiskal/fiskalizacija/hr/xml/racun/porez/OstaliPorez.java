/*
 * Tax entry for other taxes; unlike Pdv and Pnp it passes a caller-supplied name, so Naziv is
 * written.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.racun.porez;

import org.simpleframework.xml.Root;

@Root(name = "Porez")
public class OstaliPorez extends BasePorez {
    public OstaliPorez(double stopa, double osnovica, double iznos, String naziv) {
        super(stopa, osnovica, iznos, naziv);
    }
}
