/*
 * Base encoder that encodeAll drives: it clears pages, adds the header, passes each line to
 * addLine and adds the footer. addLine chooses by line type: data lines are wrapped to the width
 * and split into rows, rule lines are drawn, and QR lines go through encodeText. Each finished row
 * is wrapped in getLineStart and getLineEnd and appended as a separate string. Subclasses change
 * the output by overriding formatItem, drawRule, encodeText and the header, footer and line hooks.
 */
package co.torrafen.fiskal.reports.encoders;

import android.util.Log;

import co.torrafen.fiskal.reports.ReportDataLine;
import co.torrafen.fiskal.reports.ReportLineBase;
import co.torrafen.fiskal.reports.ReportLineCrta;
import co.torrafen.fiskal.reports.ReportLineItem;
import co.torrafen.fiskal.reports.ReportLineQR;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

public class ReportLineEncoder {

    /**
     * Subclasses put these markers before encoded image or command payloads.
     */
    public static String BASE64_PREFIX = "**base64**";
    public static String BITMAP_PREFIX = "**bitmap**";
    public static String QRCODE_PREFIX = "**qrcode**";

    /** page width in characters */
    int width;
    /**
     * Holds the header, one entry per finished row and the footer; encodeAll returns this same
     * list.
     */
    List<String> pages;

    public ReportLineEncoder(int width) {
        this.width = width;
        this.pages = new ArrayList<>();
    }

    /** Any line can begin a page, that is if it overlaps */
    void addLine(ReportLineBase line) {

        // Collects the row being built; it is flushed whenever the next item does not fit.
        StringBuilder partialPage = new StringBuilder();

        if (line instanceof ReportDataLine) {

            ReportDataLine realLine = (ReportDataLine) line;
            List<ReportLineItem> wrapped = realLine.wrapToWidth(getWidth());

            // Counts the characters already used in the current row.
            int counter = 0;

            for (int i = 0; i < wrapped.size(); i++) {

                ReportLineItem crtItem = wrapped.get(i);

                ReportLineItem wrapMe = crtItem;

                // Starts from the space already used; a full row, such as counter 32 with width
                // 32, counts as 0.
                int wrapWidth = counter % getWidth();

                if (wrapWidth + crtItem.getWidth() <= getWidth()) {
                    wrapWidth += crtItem.getWidth();
                }

                // already applied width on all items that fit, see if the next one can be wrapped
                for (int j = i + 1; j < wrapped.size(); j++) {

                    ReportLineItem nextItem = wrapped.get(j);

                    if (nextItem.isWrapped()) {
                        wrapMe = nextItem;
                    }

                    // cannot proceed, adjust width and bail out
                    if (nextItem.getWidth() + wrapWidth > getWidth()) {
                        break;
                    }

                    wrapWidth += nextItem.getWidth();
                }

                // The space left over goes to the last wrapped item seen ahead, which may be the
                // item that overflowed, since isWrapped is checked before the break; with none
                // found it goes to the current item. For example, with width 32 and items of 10,
                // 12 and 15 from counter 0: 10 + 12 = 22, 15 does not fit, so 10 is added.
                wrapMe.setWidth(wrapMe.getWidth() + (getWidth() - wrapWidth));

                // The item fits in the current row; otherwise the row is flushed and the item
                // starts a new one.
                if (crtItem.getWidth() + counter <= getWidth()) {

                    partialPage.append(formatItem(crtItem));
                    counter += crtItem.getWidth();

                } else {

                    partialPage.insert(0, getLineStart());
                    partialPage.append(getLineEnd());
                    String tmp = partialPage.toString();

                    Log.v("FiskalPhone", tmp);
                    pages.add(tmp);
                    partialPage.setLength(0);

                    ReportLineItem showThisItem = crtItem;
                    partialPage.append(formatItem(showThisItem));
                    counter = showThisItem.getWidth();

                }
            }

        } else if (line instanceof ReportLineCrta) {

            // The rule spans the full page width.
            partialPage.append(drawRule(((ReportLineCrta) line).getCharacter(), getWidth()));

        } else if (line instanceof ReportLineQR) {

            partialPage.append(encodeText( ((ReportLineQR) line).getData()));
        }

        // Flushes the last row, or the whole rule or QR output as one entry; other line types add
        // nothing.
        if (partialPage.length() > 0) {
            partialPage.insert(0, getLineStart());
            partialPage.append(getLineEnd());
            String tmp = partialPage.toString();
            Log.v("FiskalPhone", tmp);
            pages.add(tmp);
        }
    }


    CharSequence formatItem(ReportLineItem crtItem) {
        return crtItem.getFitted();
    }

    public CharSequence drawRule(char ch, int width) {
        return Strings.repeat(String.valueOf(ch), width);
    }

    /**
     * Iterate all report lines, encode each and create pages
     *
     * @param lines Report lines
     * @return report pages
     */
    public List<String> encodeAll(List<ReportLineBase> lines) {

        // Clearing stops repeated calls from adding to earlier output.
        pages.clear();

        pages.add(getHeader());

        for (ReportLineBase w : lines) {
            addLine(w);
        }

        pages.add(getFooter());

        return pages;
    }

    public int getWidth() {
        return width;
    }

    // overridables

    String getHeader() {
        return "";
    }

    String getFooter() {
        return "";
    }

    String getLineStart() {
        return "";
    }

    String getLineEnd() {
        return "";
    }

    /**
     * By default the QR data is emitted as plain text.
     */
    protected String encodeText(String text) {
        return text;
    }

}
