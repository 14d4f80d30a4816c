/*
 * Same fields and JSON keys as ReferenceInvoice; SalesBookInvoice's reference list holds this
 * type.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ReferenceInvoice_
{
    @Expose
    @SerializedName("ReferenceInvoiceIssueDateTime")
    public Date ReferenceInvoiceIssueDateTime;

    @Expose
    @SerializedName("ReferenceInvoiceIdentifier")
    public InvoiceIdentifier ReferenceInvoiceIdentifier;
}
