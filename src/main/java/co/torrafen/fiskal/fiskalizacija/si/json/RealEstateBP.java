/*
 * Real-estate identification of a premise: its property ID and address.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RealEstateBP
{
    @Expose
    @SerializedName("PropertyID")
    public PropertyID PropertyID;

    @Expose
    @SerializedName("Address")
    public Address Address;
}
