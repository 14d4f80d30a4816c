/*
 * Same fields and JSON keys as ReferenceSalesBook; SalesBookInvoice's reference list holds this
 * type.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ReferenceSalesBook_
{
    @Expose
    @SerializedName("ReferenceSalesBookIssueDate")
    public Date ReferenceSalesBookIssueDate;

    @Expose
    @SerializedName("ReferenceSalesBookIdentifier")
    public ReferenceSalesBookIdentifier ReferenceSalesBookIdentifier;
}
