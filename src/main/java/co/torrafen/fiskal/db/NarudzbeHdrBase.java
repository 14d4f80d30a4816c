/*
 * Computes totals for an order header over the orders its subclass supplies, calling ensureLoaded
 * before each pass over getOrders. Each item's value is rounded to a whole number, then the items
 * are summed. The sum is divided by 100 and rounded to two decimals. getTotalAmount also applies
 * item and header discounts, while getSubtotal uses list prices only.
 */
package co.torrafen.fiskal.db;

import co.torrafen.fiskal.dao.Narudzbe;
import co.torrafen.fiskal.util.Common;

import java.util.List;

public abstract class NarudzbeHdrBase {

    public double getTotalAmount() {
        double totalHdrItemsValue = 0;

        double hdrDiscountPercent = getDiscount();

        ensureLoaded();
        for (Narudzbe narudzba : getOrders()) {
            double kolicina = narudzba.getQuantity();
            double jedCijena = narudzba.getDeposit();
            double rabatJedCijena = narudzba.getPrice() - narudzba.getDeposit();
            double rabatStavkiPercentAsFactor = 1 - (narudzba.getDiscount() / 100.0);
            // Only the price above the deposit is discounted. Quantity 200, price 1250, deposit 50
            // and discount 10 give (50 + 1200 × 0.9) × 200 / 100 = 2260. After the division below
            // this is 22.60, and a 5 % header discount then makes 21.47.
            double stavkaValue = (jedCijena + rabatJedCijena * rabatStavkiPercentAsFactor) * kolicina / 100;
            stavkaValue = Common.roundToLong(stavkaValue);
            totalHdrItemsValue += stavkaValue;
        }

        totalHdrItemsValue /= 100;
        totalHdrItemsValue = Common.roundToTwoDecimals(totalHdrItemsValue);
        totalHdrItemsValue *= 1 - (hdrDiscountPercent / 100);

        return Common.roundToTwoDecimals(totalHdrItemsValue);
    }

    public double getSubtotal() {
        double totalHdrItemsVat = 0;

        ensureLoaded();
        for (Narudzbe narudzba : getOrders()) {
            double kolicina = narudzba.getQuantity();
            double ukVrijednostBezRabat = narudzba.getPrice();
            // List price times quantity, with no discount of either kind and the deposit included;
            // the same item gives 2500, so 25.00.
            double stavkaVat = ukVrijednostBezRabat * kolicina / 100;
            stavkaVat = Common.roundToLong(stavkaVat);
            totalHdrItemsVat += stavkaVat;
        }

        return Common.roundToTwoDecimals(totalHdrItemsVat / 100);
    }

    public abstract double getDiscount();

    /**
     * Vraca narudžbu koja je dodana zadnja
     *
     * @return Vraca najnoviju narudžbu
     */
    public synchronized Narudzbe getLatestOrder() {
        long afterId = 0;
        Narudzbe latestOrder = null;

        ensureLoaded();
        List<Narudzbe> orders = getOrders();
        if (orders.size() > 0) {
            for (Narudzbe item : orders) {
                // The strict comparison keeps the first of equal timestamps. Items with a
                // timeAdded of 0 or less are never chosen, and an empty list gives null.
                if (afterId < item.getTimeAdded()) {
                    afterId = item.getTimeAdded();
                    latestOrder = item;
                }
            }
        }

        return latestOrder;
    }

    public abstract List<Narudzbe> getOrders();

    public abstract void ensureLoaded();
}
