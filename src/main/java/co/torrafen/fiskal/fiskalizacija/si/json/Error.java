/*
 * Error code and message returned inside a rejected response.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Error
{
    @Expose
    @SerializedName("ErrorCode")
    public String ErrorCode;

    @Expose
    @SerializedName("ErrorMessage")
    public String ErrorMessage;
}
