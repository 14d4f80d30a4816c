/*
 * Line-item money math for invoices. The static helpers work on plain doubles, with rates as
 * fractions. The instance methods work on stored integers: prices and deposit in cents, quantity
 * ×100 and rates ×100 of a percent, while the item discount is a plain percent. Instance results
 * chain: getNetPrice feeds getDiscountAmount, which also needs the invoice's discount, and that
 * feeds getVatBase, getVatAmount and getTotal. The getFormatted methods round these values to two
 * decimals.
 */
package co.torrafen.fiskal.db;

import android.text.TextUtils;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.util.Common;

import java.text.NumberFormat;

public abstract class RacuniStavkeBase {

    private NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private NumberFormat quantityFormat;

    public RacuniStavkeBase() {
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(true);

        quantityFormat = NumberFormat.getNumberInstance();
        quantityFormat.setMinimumFractionDigits(0);
        quantityFormat.setMaximumFractionDigits(2);
        quantityFormat.setGroupingUsed(true);
    }

    public static double calculateNetPrice(double cijena, double popust, double porez1posto, double porez2posto) {
        // Strips both tax rates from a gross price, then subtracts a per-unit amount: 125 with
        // rates 0.25 and 0 gives 100 − popust.
        return (cijena / (1 + porez1posto + porez2posto)) - popust;
    }

    public static double calculateTax(double kolicina, double cijena, double popust, double porez1posto, double porez2posto, double rabatStavke, double rabatCjelokupni) {
        // Only the first rate is applied, although the net price has both rates removed.
        return calculateNetAmount(kolicina, cijena, popust, porez1posto, porez2posto, rabatStavke, rabatCjelokupni) * porez1posto;
    }

    public static double calculateDiscountedAmount(double kolicina, double cijena, double popust, double porez1posto, double porez2posto, double rabatStavke, double rabatCjelokupni) {
        // Item and whole-invoice discounts compound: 0.1 and 0.05 give 1 − 0.9 × 0.95 = 0.145 of
        // the net amount.
        return calculateNetPrice(cijena, popust, porez1posto, porez2posto) * kolicina * (1 - ((1 - rabatStavke) * (1 - rabatCjelokupni)));
    }

    public static double calculateNetAmount(double kolicina, double cijena, double popust, double porez1posto, double porez2posto, double rabatStavke, double rabatCjelokupni) {
        // The result works out to net price × quantity × (1 − rabatStavke) × (1 −
        // rabatCjelokupni).
        return calculateNetPrice(cijena, popust, porez1posto, porez2posto) * kolicina - calculateDiscountedAmount(kolicina, cijena, popust, porez1posto, porez2posto, rabatStavke, rabatCjelokupni);
    }

    public abstract Artikli getArticle();

    public abstract Racuni getInvoice();

    public abstract long getPrice();

    public abstract long getQuantity();

    public abstract long getDeposit();

    public abstract String getUnit();

    public abstract int getVatRate();

    public abstract int getConsumptionTaxRate();

    /**
     * @return Rabat stavke u postotku.
     */
    public abstract double getDiscount();

    /*
     * The entity's own names (RacuniStavke overrides these).
     */
    public abstract Artikli getArtikli();

    public abstract PorezneGrupe getPorezneGrupe();

    public abstract Racuni getRacuni();

    public abstract Long getIdArtikli();

    public abstract long getKolicina();

    public abstract long getCijena();

    public abstract String getNaziv();

    public abstract String getOznaka();

    public abstract int getDecimale();

    public abstract int getTip();

    public abstract long getRedniBroj();

    public abstract long getVrijednost();

    /**
     * Vraca cijenu za kolicinu od jedne jedinice
     *
     * @return Cijena bez rabata i poreza za kolicinu od jedne jedinice
     */
    public double getNetPrice() {
        double msp = getPrice() - getDeposit();
        // Rates are stored ×100 of a percent, so 2500 becomes 0.25. Price 1250, deposit 50, VAT
        // 2500 and no consumption tax give 1200 / 100 / 1.25 = 9.60.
        double poreznaStopa1posto = 1 + getVatRate() / 100.0 / 100.0 + getConsumptionTaxRate() / 100.0 / 100.0;
        return msp / 100.0 / poreznaStopa1posto;
    }

    public double getVatAmount() {
        double osnovaPDV = getVatBase();
        // VAT is taken on the base after both discounts; a base of 17.28 at rate 2500 gives 4.32.
        return osnovaPDV * getVatRate() / 100.0 / 100.0;
    }

    /**
     * Iznos rabata stavke i rabata cijelog računa.
     *
     * @return Iznos rabata
     */
    public double getDiscountAmount() {
        // The net price already excludes the deposit. The invoice must not
        // be null.
        return getQuantity() / 100.0 * getNetPrice() * (1 - (1 - getDiscount() / 100.0) * (1 - getInvoice().getDiscount() / 100.0));
    }

    /**
     * Ukupna vrijednost sa rabatom i porezima.
     *
     * @return Ukupna vrijednost sa rabatom i porezima.
     */
    public double getTotal() {
        // Base plus VAT plus consumption tax on the same base. Quantity 200, net price 9.60, a 10
        // % item discount and no invoice discount give 19.20 − 1.92 = 17.28, plus 4.32 VAT, so
        // 21.60. The net price excludes the deposit, so none of it is in this sum.
        return getQuantity() / 100.0 * getNetPrice() - getDiscountAmount() + getVatAmount() + getVatBase() * getConsumptionTaxRate() / 100.0 / 100.0;
    }

    public double getVatBase() {
        return getQuantity() / 100.0 * getNetPrice() - getDiscountAmount();
    }

    public String getArticleName() {
        // A missing article shows a localized placeholder name instead of failing.
        return getArticle() != null ? getArticle().getName() : FiskalApplicationBase.getStringResource(R.string.errNepoznatiArtikl);
    }

    public String getArticleDescription() {
        if (getArticle() == null || TextUtils.isEmpty(getArticle().getDescription())) {
            return "";
        } else {
            return getArticle().getDescription();
        }
    }

    /**
     * Vraca formatiranu neto cijenu jedne jedinice, bez rabata i poreza
     *
     * @return Formatirana cijena
     */
    public String getFormattedNetPrice() {
        return numberFormat.format(Common.roundToTwoDecimals(getNetPrice()));
    }

    public String getFormattedDiscountedPrice() {
        double bezRabata = getPrice() - getDeposit();
        // The discount applies to the price above the deposit, and the deposit is added back
        // whole: 1250, 50 and 10 % give (1080 + 50) / 100 = 11.30.
        return numberFormat.format(Common.roundToTwoDecimals((bezRabata * (1 - getDiscount() / 100.0) + getDeposit()) / 100.0));
    }

    public String getFormattedPrice() {
        return numberFormat.format(Common.roundToTwoDecimals(getPrice() / 100.0));
    }

    public String getFormattedNetAmount() {
        return numberFormat.format(Common.roundToTwoDecimals(getQuantity() / 100.0 * getNetPrice()));
    }

    public String getFormattedVatBase() {
        return numberFormat.format(Common.roundToTwoDecimals(getQuantity() / 100.0 * getNetPrice() - getDiscountAmount()));
    }

    public String getFormattedTotal() {
        return numberFormat.format(Common.roundToTwoDecimals(getTotal()));
    }

    public String getFormattedTaxAmount() {
        return numberFormat.format(Common.roundToTwoDecimals(getVatAmount()));
    }

    public String getFormattedDiscountTax() {
        // The net price already excludes the deposit.
        double ostatak = getNetPrice() * (getDiscount() / 100.0);
        // Only the item discount counts here, applied to the net unit price and multiplied by the
        // quantity in units.
        return numberFormat.format(Common.roundToTwoDecimals((getQuantity() / 100.0) * ostatak));
    }

    public String getFormattedDiscountValue() {
        double diff = getPrice() - getDeposit();
        // This discounts the gross price less the deposit: quantity 200, price 1250, deposit 50
        // and 10 % give 2 × 120 / 100 = 2.40.
        return numberFormat.format(Common.roundToTwoDecimals((getQuantity() / 100.0) * (diff * (getDiscount() / 100.0)) / 100));
    }

    public String getFormattedBaseTotal() {
        // Gross price times quantity, with the deposit included and no discount: 200 and 1250 give
        // 25.00.
        return numberFormat.format(Common.roundToTwoDecimals(getQuantity() / 100.0 * getPrice() / 100.0));
    }

    public String getFormattedDiscount() {
        return numberFormat.format(Common.roundToTwoDecimals(getDiscountAmount()));
    }

    public String getFormattedQuantity() {
        // Units longer than three characters are cut to three, and an empty or null unit leaves no
        // prefix. "komad" with quantity 250 gives "kom 2.5", since quantityFormat shows up to two
        // decimals.
        String result = TextUtils.isEmpty(getUnit()) ? "" : (getUnit().length() > 3 ? getUnit().substring(0, 3) + " " : getUnit() + " ");
        return result + quantityFormat.format(Common.roundToTwoDecimals(getQuantity() / 100.0));
    }

    public String getFormattedTaxRate() {
        return numberFormat.format(Common.roundToTwoDecimals(getVatRate() / 100.0)) + "%";
    }

    public String getFormattedDiscountPercent() {
        // Discounts under 0.0001 % show as nothing. Otherwise the percent is printed as stored,
        // for example "-10.00%".
        return Math.abs(getDiscount() / 100.0) > 1E-6 ? "-" + numberFormat.format(getDiscount()) + "%" : "";
    }
}
