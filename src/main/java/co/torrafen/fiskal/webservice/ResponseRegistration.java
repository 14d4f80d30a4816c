/*
 * Gson target for the registration reply; key "a" fills acknowledge.
 */
package co.torrafen.fiskal.webservice;

import com.google.gson.annotations.SerializedName;

public class ResponseRegistration {
    
	@SerializedName("a")
	public boolean acknowledge;
	
}
