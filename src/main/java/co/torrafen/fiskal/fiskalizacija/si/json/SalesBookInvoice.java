/*
 * Sales-book invoice sent inside an InvoiceRequest, shaped like Invoice. It is identified by a
 * sales-book identifier and a premise ID rather than by the premise, device and number triple. Its
 * three lists start empty and are written as [] when left empty. Its reference and tax lists use
 * the underscore-suffixed types, which have the same JSON keys as the unsuffixed ones.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SalesBookInvoice
{
    /**
     * Holds TaxesPerSeller_ entries; append to this list rather than replacing it.
     */
    @Expose
    @SerializedName("TaxesPerSeller")
    public List<TaxesPerSeller_> TaxesPerSeller = new ArrayList<TaxesPerSeller_>();

    @Expose
    @SerializedName("TaxNumber")
    public Integer TaxNumber;

    @Expose
    @SerializedName("CustomerVATNumber")
    public String CustomerVATNumber;

    @Expose
    @SerializedName("SalesBookIdentifier")
    public ReferenceSalesBookIdentifier SalesBookIdentifier;

    /**
     * A full java.util.Date, so FuRestClient's Gson writes it with the time part as well, in the
     * yyyy-MM-dd'T'HH:mm:ss pattern.
     */
    @Expose
    @SerializedName("IssueDate")
    public Date IssueDate;

    @Expose
    @SerializedName("BusinessPremiseID")
    public String BusinessPremiseID;

    @Expose
    @SerializedName("InvoiceAmount")
    public Double InvoiceAmount;

    @Expose
    @SerializedName("PaymentAmount")
    public Double PaymentAmount;

    @Expose
    @SerializedName("ReturnsAmount")
    public Double ReturnsAmount;

    @Expose
    @SerializedName("ReferenceSalesBook")
    public List<ReferenceSalesBook_> ReferenceSalesBook = new ArrayList<ReferenceSalesBook_>();

    @Expose
    @SerializedName("ReferenceInvoice")
    public List<ReferenceInvoice_> ReferenceInvoice = new ArrayList<ReferenceInvoice_>();

    @Expose
    @SerializedName("SpecialNotes")
    public String SpecialNotes;
}
