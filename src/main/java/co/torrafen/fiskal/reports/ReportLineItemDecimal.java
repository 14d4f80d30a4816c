/*
 * Report cell that shows a number with grouping and exactly the given number of fraction digits in
 * the default locale, after rounding it with Common.roundToDecimals.
 */
package co.torrafen.fiskal.reports;

import co.torrafen.fiskal.util.Common;

import java.text.NumberFormat;

public class ReportLineItemDecimal extends ReportLineItem {

    public ReportLineItemDecimal(double value, int decimals, int width, Alignement alignment, Style style) {
        super(width, alignment, style);
        NumberFormat format =  NumberFormat.getNumberInstance();
        format.setGroupingUsed(true);
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        // false fills the field with '#' on overflow: width 4 and text "1,234.50" give "####".
        setTextTruncated(format.format(Common.roundToDecimals(value, decimals)), false);
    }
}
