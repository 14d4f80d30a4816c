/*
 * One Transform element naming a transform algorithm by URI; Reference creates the two it needs.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml.signature;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
class Transform extends BaseXml {
    @Attribute(name = "Algorithm")
    public String Algorithm;

    public Transform() {
    }

    public Transform(String algorithm) {
        Algorithm = algorithm;
    }

    @Override
    public void writeXml(StringBuilder xml) throws IOException {
        // Written with an explicit closing tag rather than self-closed; the algorithm value goes
        // in exactly as given.
        xml.append(String.format("<Transform Algorithm=\"%s\"></Transform>", Algorithm));
    }
}
