/*
 * Tax entry that always passes a null name, so its Porez element never has Naziv.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.racun.porez;

import org.simpleframework.xml.Root;

@Root(name = "Porez")
public class Pdv extends BasePorez {
    public Pdv(double stopa, double osnovica, double iznos) {
        super(stopa, osnovica, iznos, null);
    }
}
