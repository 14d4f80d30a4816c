/*
 * Holds a cloud job ticket's version string and its print section.
 */
package co.torrafen.fiskal.print.google_cloud;

public class CloudJobTicket {

    public String version;
    PrintTicketSection print;
}
