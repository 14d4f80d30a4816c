/*
 * Premise ID, device ID and invoice number that together identify an invoice, each sent as a
 * string.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvoiceIdentifier
{
    @Expose
    @SerializedName("BusinessPremiseID")
    public String BusinessPremiseID;

    @Expose
    @SerializedName("ElectronicDeviceID")
    public String ElectronicDeviceID;

    @Expose
    @SerializedName("InvoiceNumber")
    public String InvoiceNumber;
}
