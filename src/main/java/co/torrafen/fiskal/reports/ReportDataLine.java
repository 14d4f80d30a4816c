package co.torrafen.fiskal.reports;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/* This class represents single line from report */
public class ReportDataLine extends ReportLineBase {

    // Items
    protected ArrayList<ReportLineItem> items = new ArrayList<>();

    public ReportDataLine(ReportLineItem ... moreItems) {
        for (ReportLineItem item : moreItems) {
            items.add(item);
        }
    }

    public ReportDataLine() {
    }

    // Wrap all items to provided margin:
    // - Check each line length and add if it will not be too much
    // - Add if length is too much, truncate by characters count
    public List<ReportLineItem> wrapToWidth(int width) {
        // Create new list of items
        LinkedList<ReportLineItem> outItems = new LinkedList<>();
        // Each item will be added until margin length or more. if more truncate
        int totalLength = 0;
        for (ReportLineItem item : items) {
            // Check if we should scroll to next line
            if (item.getWidth() + totalLength <= width) {
                outItems.add(item);
                totalLength += item.getWidth();
            } else {
                // Too much. Need to truncate and move over.
                CharSequence text = item.getText();
                int charsRemaining = text.length();
                int currentIndex = 0;
                while (charsRemaining > 0) {
                    // For example, width 10, 6 already used and 9 characters give pieces of 4 and
                    // then 5.
                    int currentWrapped = Math.min((width - totalLength), charsRemaining);
                    outItems.add(new ReportLineItem(text.subSequence(currentIndex, currentIndex += currentWrapped).toString(),
                            currentWrapped, item.getAlignment(),
                            item.getStyle()));
                    charsRemaining -= currentWrapped;
                    // A piece that fills the row starts a new one, so the used width resets; the
                    // last piece's length is carried on to the next item.
                    totalLength = (totalLength + currentWrapped) % width;
                }
            }
        }
        return outItems;
    }
}
