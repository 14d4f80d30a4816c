/*
 * Request wrapper pairing a message header with the business premise being registered.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessPremiseRequest
{
    @Expose
    @SerializedName("Header")
    public Header Header;

    @Expose
    @SerializedName("BusinessPremise")
    public BusinessPremise BusinessPremise;
}
