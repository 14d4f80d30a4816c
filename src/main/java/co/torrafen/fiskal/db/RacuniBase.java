/*
 * Base for an invoice entity. It builds the printed invoice number and reference id in the format
 * of the flavour country, and caches cent totals computed from its items. getTotalAmount and
 * getTotalTaxBase return the cached fields, which stay 0 or stale until recalculateTotals runs
 * after the items change.
 */
package co.torrafen.fiskal.db;

import android.text.TextUtils;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.dao.Partneri;
import co.torrafen.fiskal.dao.RacuniStavke;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.versions.Flavours;

import java.text.NumberFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class RacuniBase {

    long totalAmount = 0;
    long totalTaxBase = 0;

    private NumberFormat numberFormat = NumberFormat.getNumberInstance();

    public RacuniBase() {
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(true);
    }

    public abstract String getDeviceCode();

    public abstract String getSequencePrefix();

    public abstract Long getSequenceNumber();

    /*
     * The entity's own names for the same three columns (invoice number, premise, device).
     */
    public abstract Long getFourthOptionalNumber();

    public abstract String getSeventhText();

    public abstract String getTwelfthText();

    public String getInvoiceNumber() {
        // Prefix "P1", device " B2 " and number 17 give "P1-B2-17" for the si flavour and
        // "17/P1/B2" otherwise; only the device code is trimmed.
        if (FiskalApplicationBase.flavourCountry == Flavours.Country.si) {
            return getSequencePrefix() + "-" + getDeviceCode().trim() + "-" + getSequenceNumber();
        } else {
            return getSequenceNumber() + "/" + getSequencePrefix() + "/" + getDeviceCode().trim();
        }
    }

    public String getReceiptId() {
        // The partner must not be null. Its reference prefix is used, falling back to its
        // identifier when the prefix is empty.
        String partnerName = getPartner().getReferencePrefix();

        if (TextUtils.isEmpty(partnerName)) {
            partnerName = getPartner().getIdentifier();
        }

        String deviceEtc = getDeviceCode();
        String sequencePrefix = getSequencePrefix();
        String seqNo = String.valueOf(getSequenceNumber());

        Matcher matcher = Pattern.compile("[0-9]+$").matcher(sequencePrefix);
        String trailingNumber = null;

        // Trailing digits of the prefix are moved to the front of the device code, which is not
        // trimmed here. Partner "AB", prefix "PP12", number 5 and device "B1" give "SI00
        // AB-5-12B1" for the si flavour.
        if (matcher.find()) {
            trailingNumber = matcher.group(0);
        }

        if (trailingNumber != null) {
            deviceEtc = trailingNumber + deviceEtc;
        }

        String countryString = FiskalApplicationBase.flavourCountry == Flavours.Country.si ? "SI00 " : "";

        StringBuilder builder = new StringBuilder();
        builder.append(countryString);
        builder.append(partnerName).append('-').append(seqNo).append('-').append(deviceEtc);
        return builder.toString();
    }

    public long getTotalTaxBase() {
        return totalTaxBase;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    /**
     * Both sums restart at 0 so repeated calls do not accumulate, and each item is rounded before
     * it is added. Quantity 200, price 1250, deposit 50 and a 10 % discount add 2160 + 100 = 2260.
     */
    public void recalculateTotals() {
        totalAmount = 0;
        totalTaxBase = 0;
        List<RacuniStavke> itemList = getItems();
        for (RacuniStavke item : itemList) {
            // Quantity ×100 and prices in cents make the sum come out in cents. The deposit is
            // added undiscounted, once per unit (as on the order, NarudzbeHdrBase.getTotalAmount).
            totalAmount += Common.roundToLong(item.getQuantity() * (item.getPrice() / 100.0 - item.getDeposit() / 100.0) * (1 - item.getDiscount() / 100.0) + item.getQuantity() * item.getDeposit() / 100.0);
            // The tax base uses the item's net price, which has VAT, consumption tax and the
            // deposit removed, then adds the deposit back. The invoice-wide discount is not
            // applied here.
            totalTaxBase += Common.roundToLong(item.getQuantity() * item.getNetPrice() * (1 - item.getDiscount() / 100.0) + item.getQuantity() * item.getDeposit() / 100.0);
        }
    }

    public abstract Partneri getPartner();

    public abstract List<RacuniStavke> getItems();

}
