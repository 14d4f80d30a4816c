/*
 * Invoice data sent inside an InvoiceRequest: the issuer tax number, the time of issue, the
 * premise, device and number triple, the amounts, per-seller taxes, and references to earlier
 * invoices or sales books. List fields start empty, so Gson writes them as [] when nothing is
 * added, while null scalar fields are left out. Amounts are Doubles, which FuRestClient's
 * serializer writes as half-up two-decimal numbers, for example 10.5 becomes 10.50.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Invoice
{
    /**
     * Gather the VAT breakdown here per seller; append entries instead of reassigning, so the list
     * is never null.
     */
    @Expose
    @SerializedName("TaxesPerSeller")
    public List<TaxesPerSeller> TaxesPerSeller = new ArrayList<TaxesPerSeller>();

    @Expose
    @SerializedName("TaxNumber")
    public Integer TaxNumber;

    /**
     * Written with FuRestClient's yyyy-MM-dd'T'HH:mm:ss pattern.
     */
    @Expose
    @SerializedName("IssueDateTime")
    public Date IssueDateTime;

    @Expose
    @SerializedName("NumberingStructure")
    public NumberingStructure NumberingStructure;

    @Expose
    @SerializedName("ProtectedID")
    public String ProtectedID;

    @Expose
    @SerializedName("InvoiceIdentifier")
    public InvoiceIdentifier InvoiceIdentifier;

    /**
     * This and the two amounts below are boxed so they can be null and then omitted.
     */
    @Expose
    @SerializedName("InvoiceAmount")
    public Double InvoiceAmount;

    @Expose
    @SerializedName("PaymentAmount")
    public Double PaymentAmount;

    @Expose
    @SerializedName("ReturnsAmount")
    public Double ReturnsAmount;

    @Expose
    @SerializedName("CustomerVATNumber")
    public String CustomerVATNumber;

    /**
     * Starts empty, so it appears as [] even for invoices that reference nothing.
     */
    @Expose
    @SerializedName("ReferenceInvoice")
    public List<ReferenceInvoice> ReferenceInvoice = new ArrayList<ReferenceInvoice>();

    @Expose
    @SerializedName("ReferenceSalesBook")
    public List<ReferenceSalesBook> ReferenceSalesBook = new ArrayList<ReferenceSalesBook>();

    @Expose
    @SerializedName("OperatorTaxNumber")
    public Integer OperatorTaxNumber;

    /**
     * Boxed Boolean: null leaves the key out, while false is written explicitly.
     */
    @Expose
    @SerializedName("SubsequentSubmit")
    public Boolean SubsequentSubmit;

    @Expose
    @SerializedName("ForeignOperator")
    public Boolean ForeignOperator;

    @Expose
    @SerializedName("SpecialNotes")
    public String SpecialNotes;


    /**
     * fromValue("C") returns C; anything but B or C, including lowercase, throws
     * IllegalArgumentException.
     */
    public enum NumberingStructure
    {
        @SerializedName("B")
        B("B"),

        @SerializedName("C")
        C("C");

        private final String value;
        /**
         * Filled once from values() when the enum class is initialized.
         */
        private static Map<String, NumberingStructure> constants = new HashMap<String, NumberingStructure>();

        static
        {
            for (Invoice.NumberingStructure c : values())
            {
                constants.put(c.value, c);
            }
        }

        private NumberingStructure(String value)
        {
            this.value = value;
        }

        @Override
        public String toString()
        {
            return this.value;
        }

        public static Invoice.NumberingStructure fromValue(String value)
        {
            Invoice.NumberingStructure constant = constants.get(value);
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
