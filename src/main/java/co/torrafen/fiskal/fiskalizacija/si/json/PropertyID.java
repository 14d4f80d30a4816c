package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The parts are Doubles, so they are written with two decimals by the shared serializer.
 */
public class PropertyID
{
    @Expose
    @SerializedName("CadastralNumber")
    public Double CadastralNumber;

    @Expose
    @SerializedName("BuildingNumber")
    public Double BuildingNumber;

    @Expose
    @SerializedName("BuildingSectionNumber")
    public Double BuildingSectionNumber;
}
