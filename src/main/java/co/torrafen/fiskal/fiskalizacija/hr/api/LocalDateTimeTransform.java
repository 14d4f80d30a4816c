/*
 * Converts Joda LocalDateTime values to and from XML text with BaseXml.DATETIME_PATTERN, the same
 * pattern BaseXml uses when writing; text in any other form makes read throw.
 */
package co.torrafen.fiskal.fiskalizacija.hr.api;

import co.torrafen.fiskal.fiskalizacija.hr.xml.BaseXml;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

import org.simpleframework.xml.transform.Transform;

public class LocalDateTimeTransform implements Transform<LocalDateTime> {

    @Override
    public LocalDateTime read(String value) throws Exception {
        return LocalDateTime.parse(value, DateTimeFormat.forPattern(BaseXml.DATETIME_PATTERN));
    }

    @Override
    public String write(LocalDateTime value) throws Exception {
        return value.toString(BaseXml.DATETIME_PATTERN);
    }
}
