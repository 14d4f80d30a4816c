/*
 * Invoice submission wrapper: a header plus an Invoice and a SalesBookInvoice, with any null one
 * left out of the JSON.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvoiceRequest
{
    @Expose
    @SerializedName("Header")
    public Header Header;

    @Expose
    @SerializedName("Invoice")
    public Invoice Invoice;

    @Expose
    @SerializedName("SalesBookInvoice")
    public SalesBookInvoice SalesBookInvoice;
}
