/*
 * Combines several ReportSql subreports into one daily report. runSubReports loads each subreport
 * on its own thread and blocks until all of them have finished before marking the report loaded.
 * createLines then joins this report's header, the lines of every subreport in the order they were
 * added, and a footer. toHtml refuses to encode until the loaded flag is set, and that flag is
 * read and written only through synchronized methods so that its value is shared between threads.
 */
package co.torrafen.fiskal.reports.fiskalreports;

import android.content.res.Resources;
import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.reports.ReportDataLine;
import co.torrafen.fiskal.reports.ReportLineBase;
import co.torrafen.fiskal.reports.ReportLineCrta;
import co.torrafen.fiskal.reports.ReportLineItem;
import co.torrafen.fiskal.reports.encoders.HtmlEncoder;

import java.text.DateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DnevniReport extends ReportBase {
    public String reportName;
    /**
     * The order in which subreports are added sets their order in createLines output.
     */
    List<ReportSql> subReports = new LinkedList<ReportSql>();
    private boolean loaded;

    public DnevniReport(Resources resources, FiskalPreferences preferences, String reportTitle, String reportName) {
        super(resources, preferences, reportTitle);
        this.reportName = reportName;
    }

    private synchronized void setLoaded(boolean b) {
        this.loaded = b;
    }


    @Override
    public String getTitle(){
        return reportName;
    }

    @Override
    protected List<ReportLineBase> buildFooterLines(long now) {
        List<ReportLineBase> ret = new LinkedList<ReportLineBase>();
        DateFormat sdf = FiskalApplicationBase.mCountry.getDateTimeFormat();
        ret.add(new ReportLineCrta('-'));
        String p = preferences.getStringWithDefaultRes(R.string.key_oznaka_pp, R.string.default_oznaka_pp);
        // The footer shows the current time in the country's date format, 20 columns left-aligned,
        // next to the 12-column right-aligned pp label, for 32 columns in all.
        ReportLineItem time = new ReportLineItem(sdf.format(System.currentTimeMillis()), 20, ReportLineItem.Alignement.left, ReportLineItem.Style.italic);
        ReportLineItem pp = new ReportLineItem(p, 12, ReportLineItem.Alignement.right, ReportLineItem.Style.italic);
        ret.add(new ReportDataLine(time, pp));
        return ret;
    }

    @Override
    protected List<ReportLineBase> buildHeaderLines(boolean isPdv) {
        List<ReportLineBase> ret = new LinkedList<ReportLineBase>();
        // The base header comes first, followed by the title centered as h1 across 32 columns.
        ret.addAll(super.buildHeaderLines(isPdv));
        ReportLineItem naslov = new ReportLineItem(title, 32, ReportLineItem.Alignement.center, ReportLineItem.Style.h1);
        ret.add(new ReportDataLine(naslov));
        return ret;
    }

    @Override
    public List<ReportLineBase> createLines() {
        List<ReportLineBase> list = new LinkedList<ReportLineBase>();

        List<ReportLineBase> header;

        // The PDV flag comes from preferences and is false when the key is unset.
        header = buildHeaderLines(preferences.getBoolean(R.string.key_pdv_je_u_sustavu, false));
        if (header != null) {
            list.addAll(header);
        }

        for(ReportBase b : subReports){
            list.addAll(b.createLines());
        }

        List<ReportLineBase> footer = buildFooterLines(System.currentTimeMillis());
        if (footer != null) list.addAll(footer);

        return list;
    }

    @Override
    public String getDisplayTitle(){
        return this.title;
    }


    public void addSubReport(ReportSql subReport) {
        subReports.add(subReport);
    }

    /**
     * Throws FiskalException while runSubReports has not completed; columns is passed through to
     * HtmlEncoder.
     */
    public List<String> toHtml(int columns) throws FiskalException {
        if (!isLoaded())
            throw new FiskalException(FiskalApplicationBase.getStringResource(R.string.errIzvjestaj_nije_ucitan_));
        return new HtmlEncoder(columns).encodeAll(createLines());
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public void runSubReports() {
        // The flag is cleared first, so toHtml throws for as long as a reload is in progress.
        setLoaded(false);
        // One count per subreport; with no subreports the count is 0 and await returns at once.
        final CountDownLatch latch = new CountDownLatch(subReports.size());
        for(ReportSql report : subReports){
                new Thread(new SubReportRunner(latch, report)).start();
        }
        try {
            // Blocks the calling thread until every runner has counted down. If it is interrupted,
            // the stack trace is printed and execution goes on to setLoaded(true).
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        setLoaded(true);
    }

    /**
     * Runs one subreport's load on its own thread and signals the shared latch when it ends.
     */
    class SubReportRunner implements Runnable
    {
        private final CountDownLatch latch;
        private ReportSql sql;

        SubReportRunner(CountDownLatch latch, ReportSql sql) {
            this.latch = latch;
            this.sql = sql;
        }

        @Override
        public void run() {
            Log.v("FiskalPhone", "Starting subreport "+sql.toString());
            try {
                sql.load();
            } finally {
                // The latch is counted down whether or not load returns normally.
                latch.countDown();
            }
        }
    }
}
