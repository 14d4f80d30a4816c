/*
 * A software supplier entry in BusinessPremise, given by either a tax number or a foreign name.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SoftwareSupplier
{
    @Expose
    @SerializedName("TaxNumber")
    public Integer TaxNumber;

    @Expose
    @SerializedName("NameForeign")
    public String NameForeign;
}
