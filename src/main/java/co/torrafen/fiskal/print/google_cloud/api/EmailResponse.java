/*
 * Gson-mapped holder for an account's email address, id and verified_email flag, bound to
 * same-named JSON keys.
 */
package co.torrafen.fiskal.print.google_cloud.api;

import com.google.gson.annotations.SerializedName;

public class EmailResponse {
    @SerializedName("email")
    public String email;

    @SerializedName("id")
    public String id;

    @SerializedName("verified_email")
    public boolean verified_email;
}
