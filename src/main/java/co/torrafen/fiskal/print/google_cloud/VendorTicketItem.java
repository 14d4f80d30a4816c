/*
 * Pairs a vendor ticket item's id with its string value.
 */
package co.torrafen.fiskal.print.google_cloud;

public class VendorTicketItem{
    public String id;

    public String value;
}
