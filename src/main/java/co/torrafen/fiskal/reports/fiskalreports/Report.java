/*
 * Base for reports laid out as title, shared header, body rows and footer, where each subclass
 * supplies only the body through getDataLines.
 */
package co.torrafen.fiskal.reports.fiskalreports;

import android.content.res.Resources;
import android.text.TextUtils;

import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.reports.ReportDataLine;
import co.torrafen.fiskal.reports.ReportLineBase;
import co.torrafen.fiskal.reports.ReportLineItem;

import java.util.LinkedList;
import java.util.List;

public abstract class Report extends ReportBase {

    public Report(Resources resources, FiskalPreferences preferences, String title)
    {
        super(resources, preferences, title);
    }


    /**
     * The title comes first and only when non-empty. Each of the three line lists may be null and
     * is then skipped, so a subclass can drop its footer by returning null.
     */
    @Override
    public List<ReportLineBase> createLines() {
        List<ReportLineBase> lines = new LinkedList<>();
        if (!TextUtils.isEmpty(title)) {
            lines.add(new ReportDataLine(new ReportLineItem(title, title.length(), ReportLineItem.Alignement.left, ReportLineItem.Style.h2)));
        }

        List<ReportLineBase> hrs = buildHeaderLines(preferences.getBoolean(R.string.key_pdv_je_u_sustavu,false));
        if (hrs!=null) {
            lines.addAll(hrs);
        }

        List<ReportDataLine> ldr = getDataLines();
        if (ldr!=null) {
            lines.addAll(ldr);
        }

        hrs = buildFooterLines(System.currentTimeMillis());
        if (hrs!=null) {
            lines.addAll(hrs);
        }

        return lines;
    }


    abstract public List<ReportDataLine> getDataLines();

}
