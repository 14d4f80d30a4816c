package co.torrafen.fiskal.fiskalizacija.hr.api;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import java.io.Writer;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.Strategy;
import org.simpleframework.xml.transform.RegistryMatcher;

/**
 * Simple xml persister that implements BaseXml writing
 */
public class CisPersister extends Persister {
    public CisPersister(Strategy strategy, RegistryMatcher matcher) {
        super(strategy, matcher);
    }

    /**
     * Objects extending BaseXml build their own XML text in one StringBuilder and write it out in
     * a single call. Every other object goes through the default annotation-driven serialization.
     */
    @Override
    public void write(Object source, Writer writer) throws Exception {
        //if source isn't instance of BaseXml use default writer, otherwise use xml writer
        final boolean useXMLWriter = source instanceof BaseXml;
        // This check sees only the top-level object, so a BaseXml nested inside a plain annotated
        // class would still take the default path.
        if (useXMLWriter) {
            final StringBuilder bob = new StringBuilder();
            ((BaseXml)source).writeXml(bob);
            writer.write(bob.toString());
        } else {
            super.write(source, writer);
        }
    }
}
