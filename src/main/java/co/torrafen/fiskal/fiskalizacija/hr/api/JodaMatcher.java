/*
 * Supplies Simple XML transforms for Joda dates: LocalDate and LocalDateTime, including
 * subclasses, get their transforms, and any other class gets null, so the persister falls back to
 * its own handling.
 */
package co.torrafen.fiskal.fiskalizacija.hr.api;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;

public class JodaMatcher implements Matcher {
    @Override
    public Transform match(Class cls) throws Exception {
        if (LocalDate.class.isAssignableFrom(cls)) {
            return new LocalDateTransform();
        } else if (LocalDateTime.class.isAssignableFrom(cls)) {
            return new LocalDateTimeTransform();
        } else {
            return null;
        }
    }
}
