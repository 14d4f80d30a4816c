/*
 * Street address of a real-estate business premise. Every part is a string, so house numbers with
 * letters or leading zeros are sent exactly as given.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address
{
    @Expose
    @SerializedName("City")
    public String City;

    @Expose
    @SerializedName("Community")
    public String Community;

    @Expose
    @SerializedName("HouseNumber")
    public String HouseNumber;

    @Expose
    @SerializedName("HouseNumberAdditional")
    public String HouseNumberAdditional;

    @Expose
    @SerializedName("PostalCode")
    public String PostalCode;

    @Expose
    @SerializedName("Street")
    public String Street;
}
