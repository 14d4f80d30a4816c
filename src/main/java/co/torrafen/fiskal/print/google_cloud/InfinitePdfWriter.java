/*
 * Lays out lines of text and bitmaps from top to bottom on PDF pages of a fixed size, starting a
 * new page when the next line would not fit. The constructor centres a column of characterPerLine
 * monospace characters and sets 60-point top and bottom margins. verticalPosition counts down from
 * the top margin, while PDF y coordinates grow from the bottom. Each line is therefore drawn at
 * bottomMargin + maxHeight - verticalPosition - lineHeight.
 */
package co.torrafen.fiskal.print.google_cloud;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

import crl.android.pdfwriter.PDFWriter;

public class InfinitePdfWriter extends PDFWriter {

    private static final int DEFAULT_HORIZONTAL_MARGIN = 0;
    private static final int DEFAULT_VERTICAL_MARGIN = 60;
    private static final int INITIAL_V_POSITION = 0;


    private int fontSize;
    private int verticalPosition;

    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;

    private int maxHeight;
    private int maxWidth;


    private final int pageWidth;
    private final int pageHeight;

    /**
     * Measures a single space in the Android monospace face; in a monospace font every character
     * has that width.
     */
    public static float getFontWidth(final int fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));

        float widthInPoints = paint.measureText(" ");

        return widthInPoints;
    }

    public InfinitePdfWriter(int characterPerLine, int paperWidth, int paperHeight, int fontSize) {
        super(paperWidth, paperHeight);
        this.fontSize = fontSize;

        this.pageWidth = paperWidth;
        this.pageHeight = paperHeight;
        // Leftover width split into equal side margins. Example: paper 200 wide, 32 chars of width
        // 5 give 160, so widthSpace is 40 and each margin is 20. An odd remainder loses one point
        // to integer division.
        final int widthSpace =  (int)(paperWidth - characterPerLine * getFontWidth(fontSize));
        // Must follow the pageWidth and pageHeight assignments, since setMargins derives maxHeight
        // and maxWidth from them.
        this.setMargins(widthSpace/2, DEFAULT_VERTICAL_MARGIN, widthSpace/2, DEFAULT_VERTICAL_MARGIN);
        this.setPageStyle();

        this.verticalPosition = INITIAL_V_POSITION;
    }

    /**
     * Called again after every newPage, so each page gets the Courier font.
     */
    private void setPageStyle() {
        // Nastavljeno default monospace za sada
        this.setFont("Type1", "Courier");
    }

    public void addImageLine(Bitmap bitmap) {
        // Uses > so a line that exactly fills the remaining space still fits. With maxHeight 680
        // and a 10-point line, position 670 draws at y 60, the bottom margin, and position 680
        // starts a new page.
        if (this.verticalPosition > (this.maxHeight - bitmap.getHeight())) {
            this.newPage();
            this.setPageStyle();
            this.verticalPosition = INITIAL_V_POSITION;
        }
        super.addImage(this.leftMargin, this.bottomMargin + this.maxHeight - this.verticalPosition - bitmap.getHeight(), bitmap);
        this.verticalPosition += bitmap.getHeight();
    }

    public void addTextLine(String text) {
        if (this.verticalPosition > (this.maxHeight - this.fontSize)) {
            this.newPage();
            this.setPageStyle();
            this.verticalPosition = INITIAL_V_POSITION;
        }
        super.addText(this.leftMargin, this.bottomMargin + this.maxHeight - this.verticalPosition - this.fontSize, this.fontSize, text);
        this.verticalPosition += this.fontSize;
    }

    /**
     * Only changes the height of lines added afterwards; the side margins computed from the old
     * size in the constructor stay as they are.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Recomputes the usable height and width from the stored page size, so pageWidth and
     * pageHeight must already be set.
     */
    public void setMargins(final int leftMargin, final int topMargin, final int rightMargin, final int bottomMargin) {
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.maxHeight = this.pageHeight - this.topMargin - this.bottomMargin;
        this.maxWidth = this.pageWidth - this.leftMargin - this.rightMargin;
    }

}
