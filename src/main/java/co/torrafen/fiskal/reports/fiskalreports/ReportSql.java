/*
 * Base for reports filled from SQLite queries over a date range and a set of NPU marks. load opens
 * the subclass cursor, lets the subclass process it and then closes it. getDataLines hands out the
 * same dataLines list, so rows added there are printed when createLines runs. Reports of this kind
 * print no footer, and their title carries the date range.
 */
package co.torrafen.fiskal.reports.fiskalreports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Npu;
import co.torrafen.fiskal.dao.NpuDao;
import co.torrafen.fiskal.reports.ReportDataLine;
import co.torrafen.fiskal.reports.ReportLineBase;
import co.torrafen.fiskal.util.Common;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;

public abstract class ReportSql extends Report {
    protected long fromDate;
    protected long toDate;
    NumberFormat amountFormat;
    /**
     * The percent instance multiplies by 100, so 0.25 prints as 25.00 with a percent sign in the
     * default locale.
     */
    protected NumberFormat percentFormat;
    protected DaoSession session;
    protected Npu npu;
    DateFormat dateFormat;

    List<ReportDataLine> dataLines;

    /**
     * Konstruktor bez postavljanja kriterija i granica pretrage
     */
    public ReportSql(String title, Context context, DaoSession session, Npu npu) {
        super(context.getResources(), FiskalApplicationBase.getPreferences(), title);
        dataLines = new LinkedList<>();
        dateFormat = FiskalApplicationBase.mCountry.getDateFormat();

        this.session = session;
        this.npu = npu;

        amountFormat = NumberFormat.getNumberInstance();
        amountFormat.setMaximumFractionDigits(2);
        amountFormat.setMinimumFractionDigits(2);

        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(2);
        percentFormat.setMaximumFractionDigits(2);
    }

    /**
     * Builds a bracketed, quoted list for an SQL IN clause: the local mark from preferences first,
     * then each NPU row whose format is Maloprodajni. Single quotes are doubled, and a null value
     * becomes the text null. With local mark X and rows A and B the result is ('X','A','B'), and
     * since X is always added the list is never empty.
     */
    public static String buildNpuList(SQLiteDatabase sqLiteDatabase, FiskalPreferences preferences) {
        Cursor cursor = null;
        cursor = sqLiteDatabase.query("NPU",
                new String[]{NpuDao.Properties.OznakaNpu.columnName},
                NpuDao.Properties.FormatRacuna.columnName + "=?", new String[] {"" + Common.FormatRacuna.Maloprodajni.ordinal()},
                null, null, null);
        StringBuilder sb = new StringBuilder("(");
        String oznakaNpu = preferences.getOznakaNpu();
        sb.append("'");
        sb.append(String.valueOf(oznakaNpu).replace("'", "''"));
        sb.append("'");
        sb.append(",");
                while (cursor.moveToNext()) {
                    sb.append("'");
                    sb.append(String.valueOf(cursor.getString(0)).replace("'", "''"));
                    sb.append("'");
                    sb.append(",");
                }

        cursor.close();
        // Each value is followed by a comma, so the last comma is swapped for the closing bracket.
        sb.replace(sb.length() - 1, sb.length(), ")");
        return sb.toString();
    }

    /**
     * Queries the database on each call, so NPU rows added later appear in the next filter.
     */
    protected String getNpuFilter() {
        return buildNpuList(session.getDatabase(), preferences);
    }

    @Override
    public String getTitle() {
        // Both bounds go through the country date format, with a dash between them.
        return title + " " + dateFormat.format(fromDate) + "-" + dateFormat.format(toDate);
    }

    @Override
    public List<ReportDataLine> getDataLines() {
        return dataLines;
    }

    /**
     * The cursor is closed here after processCursor returns, so processCursor only needs to read
     * it.
     */
    public void load() {
        Cursor cursor = openCursor();
        processCursor(cursor);
        cursor.close();
    }

    abstract Cursor openCursor();
    abstract void processCursor(Cursor cursor);

    /**
     * True only when both bounds were 0; kriterij is then empty, and otherwise it holds fromDate
     * and toDate as strings.
     */
    boolean unbounded;
    String[] kriterij;

    /**
     * Ako je fromDate 0, postavlja se na Long.MAX_VALUE; ako su i fromDate i toDate 0, kriterij je prazan.
     */
    public ReportSql(String title, Context context, DaoSession session, Npu npu, long fromDate, long toDate) {
        this(title,context,session,npu);
        this.unbounded = (fromDate == 0 && toDate == 0);
        // With fromDate 0 and toDate 500 the range is still bounded, and kriterij becomes
        // Long.MAX_VALUE as text followed by 500.
        this.fromDate = fromDate == 0 ? Long.MAX_VALUE : fromDate;
        this.toDate = toDate;

        if (!unbounded) {
            kriterij = new String[]{String.valueOf(this.fromDate), String.valueOf(this.toDate)};
        } else {
            kriterij = new String[]{};
        }
    }

    @Override
    protected List<ReportLineBase> buildFooterLines(long currentTime) {
        // Returning null makes Report.createLines skip the footer entirely.
        return null;
    }
}
