/*
 * Identifies a business premise either by real-estate data or by a premise type letter. Both are
 * written under their JSON keys when set, and Gson leaves out whichever is null.
 */
package co.torrafen.fiskal.fiskalizacija.si.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class BPIdentifier
{
    @Expose
    @SerializedName("RealEstateBP")
    public RealEstateBP RealEstateBP;

    @Expose
    @SerializedName("PremiseType")
    public PremiseTypeEnum PremiseType;

    public enum PremiseTypeEnum
    {
        @SerializedName("A")
        A("A"),

        @SerializedName("B")
        B("B"),

        @SerializedName("C")
        C("C");

        private final String value;
        /**
         * Lookup table from letter to constant, filled once when the enum class is initialized.
         */
        private static Map<String, BPIdentifier.PremiseTypeEnum> constants = new HashMap<String, BPIdentifier.PremiseTypeEnum>();

        static
        {
            for (PremiseTypeEnum c : values())
            {
                constants.put(c.value, c);
            }
        }

        private PremiseTypeEnum(String value)
        {
            this.value = value;
        }

        @Override
        public String toString()
        {
            return this.value;
        }

        /**
         * fromValue("B") returns B. The lookup is exact and case-sensitive, so "b", null or any
         * other unknown text throws IllegalArgumentException with that text as the message.
         */
        public static BPIdentifier.PremiseTypeEnum fromValue(String value)
        {
            BPIdentifier.PremiseTypeEnum constant = constants.get(value);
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
