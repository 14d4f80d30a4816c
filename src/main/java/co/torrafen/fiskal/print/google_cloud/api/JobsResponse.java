/*
 * Gson-mapped success flag and job list; the unannotated jobs field maps by its own name.
 */
package co.torrafen.fiskal.print.google_cloud.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobsResponse {
    @SerializedName("success")
    public boolean success;

    List<SavePdfToGoogleDriveResponse.Job> jobs;
}
