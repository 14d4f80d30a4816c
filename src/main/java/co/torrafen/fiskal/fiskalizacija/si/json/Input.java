/*
 * Top-level JSON object found in JWS payloads, holding one key for each message kind. FuRestClient
 * reads only the key that matches the call made; the others stay null.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Input
{
    // Returned response
    @Expose
    @SerializedName("BusinessPremiseResponse")
    public BusinessPremiseResponse BusinessPremiseResponse;

    /**
     * Read by FuRestClient.sendInvoice after decoding the reply payload.
     */
    @Expose
    @SerializedName("InvoiceResponse")
    public InvoiceResponse InvoiceResponse;

    // Generated requests
    @Expose
    @SerializedName("BusinessPremiseRequest")
    public BusinessPremiseRequest BusinessPremiseRequest;

    @Expose
    @SerializedName("InvoiceRequest")
    public InvoiceRequest InvoiceRequest;
}
