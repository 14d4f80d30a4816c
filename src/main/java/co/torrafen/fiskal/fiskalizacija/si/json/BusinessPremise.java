/*
 * Body of a business premise registration, nested in BusinessPremiseRequest. It holds the tax
 * number, premise ID, identifier, software suppliers and an optional closing tag. The supplier
 * list starts empty rather than null, so Gson writes it as [] even when nothing is added.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class BusinessPremise
{
    /**
     * Add suppliers to this list instead of replacing it, so it is never null when serialized.
     */
    @Expose
    @SerializedName("SoftwareSupplier")
    public List<SoftwareSupplier> SoftwareSupplier = new ArrayList<SoftwareSupplier>();

    @Expose
    @SerializedName("TaxNumber")
    public Integer TaxNumber;

    /**
     * Joda LocalDate rather than java.util.Date, so the date pattern set in FuRestClient does not
     * apply to this field.
     */
    @Expose
    @SerializedName("ValidityDate")
    public LocalDate ValidityDate;

    @Expose
    @SerializedName("BusinessPremiseID")
    public String BusinessPremiseID;

    @Expose
    @SerializedName("BPIdentifier")
    public BPIdentifier BPIdentifier;

    /**
     * Leave null unless the premise is being closed; Gson then omits the key.
     */
    @Expose
    @SerializedName("ClosingTag")
    public ClosingTag ClosingTag;

    @Expose
    @SerializedName("SpecialNotes")
    public String SpecialNotes;


    /**
     * Only one tag exists, Z. fromValue("Z") returns it, and any other text throws
     * IllegalArgumentException.
     */
    public enum ClosingTag
    {
        @SerializedName("Z")
        Z("Z");

        private final String value;
        /**
         * Filled once from values() when the enum class is initialized.
         */
        private static Map<String, ClosingTag> constants = new HashMap<String, ClosingTag>();

        static
        {
            for (BusinessPremise.ClosingTag c : values())
            {
                constants.put(c.value, c);
            }
        }

        private ClosingTag(String value)
        {
            this.value = value;
        }

        @Override
        public String toString()
        {
            return this.value;
        }

        public static BusinessPremise.ClosingTag fromValue(String value)
        {
            BusinessPremise.ClosingTag constant = constants.get(value);
            if (constant == null)
            {
                throw new IllegalArgumentException(value);
            } else
            {
                return constant;
            }
        }
    }
}
