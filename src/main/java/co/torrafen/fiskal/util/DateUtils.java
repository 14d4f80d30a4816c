/*
 * Declares an empty utility class with no fields or methods.
 */
package co.torrafen.fiskal.util;

public class DateUtils {
}
