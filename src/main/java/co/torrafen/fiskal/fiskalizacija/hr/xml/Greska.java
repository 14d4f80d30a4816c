/*
 * One error entry from a response's Greske list, read in the f73 namespace; CisRestClient joins
 * the first entry's code and message into an exception message.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Greska")
@Namespace(reference = BaseXml.NAMESPACE, prefix = BaseXml.NAMESPACE_PREFIX)
public class Greska {
    @Element(name="PorukaGreske")
    public String porukaGreske;

    @Element(name="SifraGreske")
    public String sifraGreske;
}
