/*
 * Base for objects that serialize themselves to XML by appending to a StringBuilder instead of
 * going through Simple's reflection. Subclasses implement writeXml and call the writeElement
 * overloads, and the value overloads all end in the String form. That form adds the f73 prefix
 * when a namespace is set, escapes the text, and writes an empty element for null.
 */
package co.torrafen.fiskal.fiskalizacija.hr.xml;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public abstract class BaseXml {

    public static final String DATE_PATTERN = "dd.MM.yyyy";
    /**
     * Shared with the Joda transforms, so written and parsed timestamps use the same
     * day.month.year'T'hours:minutes:seconds form.
     */
    public static final String DATETIME_PATTERN = "dd.MM.yyyy'T'HH:mm:ss";
    public static final String NAMESPACE = "http://www.apis-it.hr/fin/2012/types/f73";
    public static final String NAMESPACE_PREFIX = "f73";
    private static final boolean THOUSENDS_GRUPING = false;
    private static final int DECIMAL_DIGITS = 2;

    /**
     * Formats with US symbols, no grouping and exactly two decimals: 1234.5 becomes "1234.50" and
     * 0.129 becomes "0.13".
     */
    private static NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);;
    static {
        //define number format
        nf.setGroupingUsed(THOUSENDS_GRUPING);
        nf.setMaximumFractionDigits(DECIMAL_DIGITS);
        nf.setMinimumFractionDigits(DECIMAL_DIGITS);
    }

    /**
     * Any non-null value only switches the f73 prefix on; writeElement never writes the string
     * itself.
     */
    protected String namespace;

    public BaseXml(){
        this(null);
    }

    public BaseXml(String namespace) {
        this.namespace = namespace;
    }

    /**
     * Implementation must provide its own xml serialization
     * @param bob
     */
    public abstract void writeXml(StringBuilder bob) throws IOException;

    /**
     * A null date still produces an empty element instead of leaving it out.
     */
    protected void writeElement(LocalDate value, String elementName, StringBuilder bob) throws IOException {
        if (value != null) {
            writeElement(value.toString(DATE_PATTERN), elementName, bob);
        } else {
            writeElement("", elementName, bob);
        }
    }

    protected void writeElement(LocalDateTime value, String elementName, StringBuilder bob) throws IOException {
        if (value != null) {
            writeElement(value.toString(DATETIME_PATTERN), elementName, bob);
        } else {
            writeElement("", elementName, bob);
        }
    }

    /**
     * The value is appended with the characters < and & in the text escaped as entities.
     */
    protected void writeElement(String value, String elementName, StringBuilder bob) throws IOException {
        bob.append("<");
        if (namespace != null) {
            bob.append(NAMESPACE_PREFIX);
            bob.append(':');
        }
        bob.append(elementName);
        bob.append(">");
        // & is escaped before < so the &lt; made for < is not escaped again: "a<b&c" becomes
        // "a&lt;b&amp;c".
        bob.append(value != null ? value.replace("&", "&amp;").replace("<", "&lt;") : "");
        bob.append("</");
        if (namespace != null) {
            bob.append(NAMESPACE_PREFIX);
            bob.append(':');
        }
        bob.append(elementName);
        bob.append(">");
    }
    /**
     * Unlike the value overloads, a null child writes nothing at all, which is how an unsigned
     * request's Signature is left out.
     */
    protected void writeElement(BaseXml element, StringBuilder bob) throws IOException {
        if (element == null) {
            return;
        }
        element.writeXml(bob);
    }

    protected void writeElement(boolean value, String elementName, StringBuilder bob) throws IOException {
        writeElement(String.valueOf(value), elementName, bob);
    }

    protected void writeElement(Double value, String elementName, StringBuilder bob) throws IOException {
        if (value != null) {
            writeElement(nf.format(value), elementName, bob);
        } else {
            writeElement("", elementName, bob);
        }
    }
}
