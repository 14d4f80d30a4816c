/*
 * Converts Joda LocalDate values to and from XML text with BaseXml.DATE_PATTERN, matching what
 * BaseXml writes; text in any other form makes read throw.
 */
package co.torrafen.fiskal.fiskalizacija.hr.api;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import org.simpleframework.xml.transform.Transform;

public class LocalDateTransform implements Transform<LocalDate> {

    @Override
    public LocalDate read(String value) throws Exception {
        return LocalDate.parse(value, DateTimeFormat.forPattern(BaseXml.DATE_PATTERN));
    }

    @Override
    public String write(LocalDate value) throws Exception {
        return value.toString(BaseXml.DATE_PATTERN);
    }
}
