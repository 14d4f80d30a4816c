package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Same fields as TaxesPerSeller. It is used by the sales book invoice lists.
 */
public class TaxesPerSeller_
{
    @Expose
    @SerializedName("SellerTaxNumber")
    public Integer SellerTaxNumber;

    /**
     * One entry per VAT rate is expected. The list is never null unless it is replaced.
     */
    @Expose
    @SerializedName("VAT")
    public List<VAT> VAT = new ArrayList<VAT>();

    /**
     * Null when there is no such amount, so the field is left out of the JSON.
     */
    @Expose
    @SerializedName("ExemptVATTaxableAmount")
    public Double ExemptVATTaxableAmount;

    @Expose
    @SerializedName("ReverseVATTaxableAmount")
    public Double ReverseVATTaxableAmount;

    @Expose
    @SerializedName("NontaxableAmount")
    public Double NontaxableAmount;

    @Expose
    @SerializedName("SpecialTaxRulesAmount")
    public Double SpecialTaxRulesAmount;

    @Expose
    @SerializedName("OtherTaxesAmount")
    public Double OtherTaxesAmount;

    /**
     * The list starts empty, so an empty array is sent when there are no entries.
     */
    @Expose
    @SerializedName("FlatRateCompensation")
    public List<FlatRateCompensation> FlatRateCompensation = new ArrayList<FlatRateCompensation>();
}
