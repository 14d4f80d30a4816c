/*
 * Result of a save-to-Drive attempt, also usable as a Gson target; SavePdfToGoogleDrive sets only
 * success and message, leaving xsrf_token, request and job null.
 */
package co.torrafen.fiskal.print.google_cloud.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SavePdfToGoogleDriveResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("xsrf_token")
    public String xsrf_token;

    /**
     * Package-private and unannotated, so Gson maps it from the key request.
     */
    SearchResponse.Request request;

    /**
     * Single print job record, also the element type of JobsResponse's job list; tags has no
     * annotation and maps by its field name.
     */
    public static class Job{
        @SerializedName("id")
        public String id;

        @SerializedName("ownerId")
        public String ownerId;

        @SerializedName("printerid")
        public String printerid;

        @SerializedName("title")
        public String title;

        @SerializedName("contentType")
        public String contentType;

        public List<String> tags;

        @SerializedName("status")
        public String status;

        @SerializedName("errorCode")
        public String errorCode;

        @SerializedName("printerName")
        public String printerName;

        @SerializedName("createTime")
        public long createTime;

        @SerializedName("updateTime")
        public long updateTime;

        @SerializedName("numberOfPages")
        public long numberOfPages;

        @SerializedName("fileUrl")
        public String fileUrl;

        @SerializedName("ticketUrl")
        public String ticketUrl;

        @SerializedName("message")
        public String message;
    }

    Job job;


}
