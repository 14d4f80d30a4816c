/*
 * Gson target for the version reply; only severity 1 asks for a popup and 2 for an immediate
 * update, while 0 or any other value requests neither.
 */
package co.torrafen.fiskal.webservice;

import com.google.gson.annotations.SerializedName;

public class ResponseVersion {
	
	public static int SEVERITY_OPTIONAL = 0;
	public static int SEVERITY_RECOMMENDED = 1;
	public static int SEVERITY_CRITICAL = 2;
	
	@SerializedName("v")
	public int version;
	
	@SerializedName("d")
	public String urlDownload;
	
	@SerializedName("c")
	public String urlChangelog;
	
	@SerializedName("s")
	public int severity;
	
	/**
	 * Set by WebService after parsing; on failure it is false and the numeric fields stay 0.
	 */
	public boolean success;

    public boolean isPopupUpdateRequired() {
        return severity == SEVERITY_RECOMMENDED;
    }

    public boolean isImmediateUpdateRequired() {
        return severity == SEVERITY_CRITICAL;
    }
}
