/*
 * Gson target for a printer search reply, as produced by GetPrinters: a success flag, an
 * xsrf_token and a list of Printer entries. Nested types describe a printer, a capability with its
 * selectable Option values, and a Request carrying a user, users and a time. Of these, only
 * Printer is reachable from the top-level fields.
 */
package co.torrafen.fiskal.print.google_cloud.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    public static class Printer {

        @SerializedName("id")
        public String id;

        @SerializedName("ownerId")
        public String ownerId;

        @SerializedName("name")
        public String name;

        @SerializedName("defaultDisplayName")
        public String defaultDisplayName;

        @SerializedName("displayName")
        public String displayName;

        @SerializedName("gcpVersion")
        public String gcpVersion;

        @SerializedName("status")
        public String status;

        @SerializedName("description")
        public String description;

        /**
         * Unannotated lists such as tags map from the JSON key matching the field name;
         * GetPrinters supplies several tag strings here.
         */
        public List<String> tags;

        @SerializedName("capsFormat")
        public String capsFormat;

        @SerializedName("capsHash")
        public String capsHash;

        @SerializedName("proxy")
        public String proxy;

        /**
         * Times are kept as raw long values exactly as the JSON gives them.
         */
        @SerializedName("createTime")
        public long createTime;

        @SerializedName("updateTime")
        public long updateTime;

        @SerializedName("accessTime")
        public long accessTime;

        @SerializedName("type")
        public String type;

        @SerializedName("isTosAccepted")
        public boolean isTosAccepted;

        @SerializedName("connectionStatus")
        public String connectionStatus;
    }

    public static class Capability {

        @SerializedName("name")
        public String name;

        @SerializedName("displayName")
        public String displayName;

        @SerializedName("value")
        public String value;

        @SerializedName("UIType")
        public String UIType;

        @SerializedName("type")
        public String type;

        public List<Option> options;
    }

    /**
     * Distinct from the top-level Request class; SavePdfToGoogleDriveResponse refers to it as
     * SearchResponse.Request.
     */
    public static class Request {

        @SerializedName("user")
        public String user;

        public List<String> users;

        @SerializedName("time")
        public long time;
    }

    public static class Option  {

        @SerializedName("name")
        public String name;

        @SerializedName("displayName")
        public String displayName;

        /**
         * The annotation is needed because default is a Java keyword and cannot be a field name;
         * the JSON key default fills isDefault.
         */
        @SerializedName("default")
        public boolean isDefault;
    }

    public List<Printer> printers;

    @SerializedName("success")
    public boolean success;

    @SerializedName("xsrf_token")
    public String xsrf_token;
}
