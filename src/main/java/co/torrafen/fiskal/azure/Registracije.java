/*
 * Bundles seven strings, including a GCM token, a tax identifier and a device id, all set once by
 * the constructor; the class declares no accessors, so nothing here reads them back.
 */
package co.torrafen.fiskal.azure;

public class Registracije {
    public Registracije(String id, String gcm_token, String oib, String device_id, String user_email, String pp, String npu) {
        this.id = id;
        this.gcm_token = gcm_token;
        this.oib = oib;
        this.device_id = device_id;
        this.user_email = user_email;
        this.pp = pp;
        this.npu = npu;
    }

    private String id;
    private String gcm_token;
    private String oib;
    private String device_id;
    private String user_email;
    private String pp;
    private String npu;
}
