/*
 * Holds the resources, preferences and title used by every report and builds the receipt-style
 * header and footer from stored preferences. Subclasses implement createLines to assemble the full
 * list and may override either builder. Each builder call returns a new list. The title is a
 * public field, so getTitle and getDisplayTitle read whatever was last stored there.
 */
package co.torrafen.fiskal.reports.fiskalreports;

import android.content.res.Resources;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.reports.ReportDataLine;
import co.torrafen.fiskal.reports.ReportLineBase;
import co.torrafen.fiskal.reports.ReportLineCrta;
import co.torrafen.fiskal.reports.ReportLineItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

abstract public class ReportBase {
    protected FiskalPreferences preferences;
    protected Resources resources;

    public String title = "";

    public String getTitle(){
        return title;
    }

    public ReportBase(Resources resources, FiskalPreferences preferences, String title){
        this.preferences = preferences;
        this.resources = resources;
        this.title = title;
    }

    protected List<ReportLineBase> buildFooterLines(long currentTime) {
        List<ReportLineBase> result = new LinkedList<>();

        // Footer text comes from key_racun_footer; limit -1 makes each CR or LF its own break and
        // keeps trailing empties, so CRLF endings add blank lines and an empty preference gives
        // one blank line.
        String footers = preferences.getString(R.string.key_racun_footer,"");
        for (String footer : footers.split("[\n\r]", -1)) {
            result.add(new ReportDataLine(new ReportLineItem(footer.trim(), footer.trim().length(),
                    ReportLineItem.Alignement.center, ReportLineItem.Style.normal)));
        }
        result.add(new ReportLineCrta(' '));

        DateFormat simpleDateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale());
        String footer = simpleDateFormat.format(currentTime);
        result.add(new ReportDataLine(new ReportLineItem(footer,footer.length(), ReportLineItem.Alignement.center, ReportLineItem.Style.italic)));

        boolean isTestMode = FiskalApplicationBase.mCountry.isDemoMode();
        String softwareBy = FiskalApplicationBase.getStringResource(R.string.software_by);

        result.add(new ReportDataLine(new ReportLineItem(softwareBy, 32, ReportLineItem.Alignement.center, ReportLineItem.Style.italic)));

        // Demo mode alone adds the warning framed by *** items, with no country check here.
        if (isTestMode) {
            String racunReport_test = resources.getString(R.string.RacunReport_test);
            ReportLineItem testItem = new ReportLineItem(racunReport_test, racunReport_test.length(), ReportLineItem.Alignement.center, ReportLineItem.Style.normal);
            testItem.setWrapped(true);
            ReportDataLine reportDataLine = new ReportDataLine(new ReportLineItem("***", 3, ReportLineItem.Alignement.left, ReportLineItem.Style.normal),
                    testItem,
                    new ReportLineItem("***", 3, ReportLineItem.Alignement.left, ReportLineItem.Style.normal));
            result.add(reportDataLine);
        }

        return result;
    }

    protected List<ReportLineBase> buildHeaderLines(boolean pdvJeUSustavu) {
        List<ReportLineBase> lines = new LinkedList<>();
        String headers = preferences.getString(R.string.key_racun_header,"");
        // Runs of CR and LF count as one break and trailing empties are dropped, so blank lines
        // between header lines vanish; an empty preference still gives one empty line.
        for (String header : headers.split("[\r\n]+")) {
            lines.add(new ReportDataLine(new ReportLineItem(header.trim(), header.trim().length(), ReportLineItem.Alignement.center, ReportLineItem.Style.normal)));
        }
        String oib = FiskalApplicationBase.getStringResource(R.string.RacunReport_oib) + ": ";
        // The tax id gets the registered prefix only when the caller asks for it and
        // key_taxId_je_u_sustavu is also on, which defaults to false.
        pdvJeUSustavu = pdvJeUSustavu && preferences.getBoolean(R.string.key_taxId_je_u_sustavu, false);
        // A missing tax id preference prints as ?.
        oib += FiskalApplicationBase.mCountry.formatWithPrefix(preferences.getString(R.string.key_oib_poduzetnika, "?"), pdvJeUSustavu);
        lines.add(new ReportDataLine(new ReportLineItem(oib, oib.length(), ReportLineItem.Alignement.center, ReportLineItem.Style.normal)));

        return lines;
    }

    /**
     * Returns the raw title even where a subclass overrides getTitle to add more.
     */
    public String getDisplayTitle() {
        return title;
    }

    /**
     * Must return the complete ordered list to print, with header and footer included.
     */
    public abstract List<ReportLineBase> createLines();

}
