package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The parts are whole numbers, so they are written without decimals.
 */
public class PropertyID
{
    @Expose
    @SerializedName("CadastralNumber")
    public Integer CadastralNumber;

    @Expose
    @SerializedName("BuildingNumber")
    public Integer BuildingNumber;

    @Expose
    @SerializedName("BuildingSectionNumber")
    public Integer BuildingSectionNumber;
}
