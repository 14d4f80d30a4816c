/*
 * Serial, invoice and set numbers of a sales-book entry; SalesBookInvoice also uses it as its own
 * identifier.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferenceSalesBookIdentifier
{
    @Expose
    @SerializedName("SerialNumber")
    public String SerialNumber;

    @Expose
    @SerializedName("InvoiceNumber")
    public String InvoiceNumber;

    @Expose
    @SerializedName("SetNumber")
    public String SetNumber;
}
