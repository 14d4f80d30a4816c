/*
 * Reference from an Invoice to an earlier invoice, by its issue time and its identifier triple.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ReferenceInvoice
{
    @Expose
    @SerializedName("ReferenceInvoiceIssueDateTime")
    public Date ReferenceInvoiceIssueDateTime;

    @Expose
    @SerializedName("ReferenceInvoiceIdentifier")
    public InvoiceIdentifier ReferenceInvoiceIdentifier;
}
