/*
 * Invoice reply from the JWS payload: a header, an error, and the unique invoice ID.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvoiceResponse
{
    @Expose
    @SerializedName("Error")
    public Error Error;

    @Expose
    @SerializedName("Header")
    public Header Header;

    @Expose
    @SerializedName("UniqueInvoiceID")
    public String UniqueInvoiceID;
}
