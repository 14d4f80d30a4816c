/*
 * Plain data holder for one request tied to a device and a tax identifier: contact email and
 * phone, two markers, and a licence start and end date, plus a package string and a type code that
 * every instance gets by default. The constructor fills every field except id, which stays null
 * until setId is called. Gson's SerializedName annotation writes package_name under the JSON key
 * "package", so the Java field name never appears in the serialized form.
 */
package co.torrafen.fiskal.azure;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Narudzbe {
    private String id;
    private String email;
    private String phone;
    private String oib;
    private String oznaka_pp;
    private int oznaka_npu;
    private String device_id;
    private Date pocetak_licence;
    private Date zavrsetak_licence;

    /**
     * Every new instance gets this fixed package string. This class has no getter or setter for
     * it, so only code that works on the field directly can read or change it.
     */
    @SerializedName("package")
    private String package_name = "com.fiskalphone.cekincek";

    /**
     * Every instance starts with type 1, and this class offers no way to change it. The
     * initializer may refer to the constant declared below because a static final int with a
     * constant value is resolved at compile time.
     */
    private int type = TYPE_PONUDA_ZAHTJEV;

    final private static int TYPE_PONUDA_ZAHTJEV = 1;

    public String getDevice_id() {
        return device_id;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getOib() {
        return oib;
    }

    public int getOznaka_npu() {
        return oznaka_npu;
    }

    public String getOznaka_pp() {
        return oznaka_pp;
    }

    public String getPhone() {
        return phone;
    }

    public Date getPocetak_licence() {
        return pocetak_licence;
    }

    public Date getZavrsetak_licence() {
        return zavrsetak_licence;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOib(String oib) {
        this.oib = oib;
    }

    public void setOznaka_npu(int oznaka_npu) {
        this.oznaka_npu = oznaka_npu;
    }

    public void setOznaka_pp(String oznaka_pp) {
        this.oznaka_pp = oznaka_pp;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPocetak_licence(Date pocetak_licence) {
        this.pocetak_licence = pocetak_licence;
    }

    public void setZavrsetak_licence(Date zavrsetak_licence) {
        this.zavrsetak_licence = zavrsetak_licence;
    }

    /**
     * Leaves id null and package_name and type at their defaults. The Date arguments are stored by
     * reference, so later changes to those Date objects show through the getters.
     */
    public Narudzbe(String email, String phone, String oib, String oznaka_pp, int oznaka_npu, String device_id, Date pocetak_licence, Date zavrsetak_licence) {
        this.email = email;
        this.phone = phone;
        this.oib = oib;
        this.oznaka_pp = oznaka_pp;
        this.oznaka_npu = oznaka_npu;
        this.device_id = device_id;
        this.pocetak_licence = pocetak_licence;
        this.zavrsetak_licence = zavrsetak_licence;
    }
}
