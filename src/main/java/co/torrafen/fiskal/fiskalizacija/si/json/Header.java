/*
 * Message header; DateTime uses FuRestClient's yyyy-MM-dd'T'HH:mm:ss date pattern.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Header
{
    @Expose
    @SerializedName("MessageID")
    public String MessageID;

    @Expose
    @SerializedName("DateTime")
    public Date DateTime;
}
