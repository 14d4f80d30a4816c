package co.torrafen.fiskal.db;

import co.torrafen.fiskal.util.Common;

import java.text.NumberFormat;

public abstract class RacuniPoreziBase {

    private NumberFormat numberFormat = NumberFormat.getNumberInstance();

    public RacuniPoreziBase() {
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(true);
    }

    public abstract long getTaxBase();

    public abstract long getTaxRate();

    /*
     * The entities' own names: osnovica is the tax base, stopa the rate (×100), iznos the tax
     * amount.
     */
    public abstract long getOsnovica();

    public abstract long getStopa();

    public long getIznos() {
        return getTaxAmount();
    }

    public long getTaxAmount() {
        // Rate is stored ×100. Example: base 10000 at rate 2500 gives 10000·2500/10⁴ = 2500.
        return Common.roundToLong(getTaxBase() * getTaxRate() / 100.0 / 100.0);
    }
}
