package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One VAT rate line. All three amounts are Doubles, written with two decimals.
 */
public class VAT
{
    /**
     * Boxed, so an unset value stays null rather than 0.
     */
    @Expose
    @SerializedName("TaxRate")
    public Double TaxRate;

    @Expose
    @SerializedName("TaxableAmount")
    public Double TaxableAmount;

    @Expose
    @SerializedName("TaxAmount")
    public Double TaxAmount;
}
