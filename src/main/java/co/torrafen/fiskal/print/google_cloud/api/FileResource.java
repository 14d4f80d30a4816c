/*
 * Gson-mapped record of a file's description, id, MIME type and name, each field bound to the JSON
 * key of the same name.
 */
package co.torrafen.fiskal.print.google_cloud.api;

import com.google.gson.annotations.SerializedName;

public class FileResource{
    @SerializedName("description")
    public String description;

    @SerializedName("id")
    public String id;

    @SerializedName("mimeType")
    public String mimeType;

    @SerializedName("name")
    public String name;
}
