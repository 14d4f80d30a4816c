package co.torrafen.fiskal.fiskalizacija.si.JWS;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A compact JWS (header.payload.signature). It is the request and response body of the FURS
 * service; Gson writes it as {"token": "..."}.
 */
public class Jws
{
    @Expose
    @SerializedName("token")
    private String token;

    /**
     * For Gson.
     */
    public Jws()
    {
    }

    public Jws(String compactToken)
    {
        // Stored as given; the three parts are not split or checked here.
        this.token = compactToken;
    }

    public String getToken()
    {
        return token;
    }
}
