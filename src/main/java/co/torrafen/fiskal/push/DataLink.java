package co.torrafen.fiskal.push;

// This is the class we created, to represent the data we want to pass around
public class DataLink {

    /**
     * Bundle key under which the JSON of a DataLink arrives in a push message.
     */
    public static final String KEY = "data_link";

    public String url;
    public String message;
    public String button;
    public String title;
}
