/*
 * Empty type that fills a cloud job ticket's print section.
 */
package co.torrafen.fiskal.print.google_cloud;

public class PrintTicketSection {
}
