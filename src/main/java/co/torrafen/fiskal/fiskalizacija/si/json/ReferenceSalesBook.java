/*
 * Reference from an Invoice to a sales-book entry, by issue date and its serial, invoice and set
 * numbers.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ReferenceSalesBook
{
    @Expose
    @SerializedName("ReferenceSalesBookIssueDate")
    public Date ReferenceSalesBookIssueDate;

    @Expose
    @SerializedName("ReferenceSalesBookIdentifier")
    public ReferenceSalesBookIdentifier ReferenceSalesBookIdentifier;
}
