/*
 * Flat-rate compensation amounts; when sent through FuRestClient, each Double is written with two
 * decimals.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlatRateCompensation
{
    @Expose
    @SerializedName("FlatRateRate")
    public Double FlatRateRate;

    @Expose
    @SerializedName("FlatRateAmount")
    public Double FlatRateAmount;

    @Expose
    @SerializedName("FlatRateTaxableAmount")
    public Double FlatRateTaxableAmount;
}
