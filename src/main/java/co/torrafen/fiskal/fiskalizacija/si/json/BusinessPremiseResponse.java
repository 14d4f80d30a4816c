/*
 * Registration reply as unwrapped from the JWS payload: a header, and an error when rejected.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessPremiseResponse
{
    @Expose
    @SerializedName("Error")
    public Error Error;

    @Expose
    @SerializedName("Header")
    public Header Header;
}
