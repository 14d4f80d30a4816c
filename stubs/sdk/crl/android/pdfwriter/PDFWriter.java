package crl.android.pdfwriter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Android PDF Writer's crl.android.pdfwriter.PDFWriter (APW, not served): only the
 * members InfinitePdfWriter and GoogleApiService call. It writes a small valid PDF 1.4: one content
 * stream per page with the text objects (Type1 standard fonts), and an outlined rectangle where an
 * image goes (images are not embedded). Text is written as given (callers escape '\', '(' and ')');
 * characters outside ASCII become '?'.
 */
public class PDFWriter {

    private final int pageWidth;
    private final int pageHeight;
    private final List<StringBuilder> pages = new ArrayList<>();
    /** "subType/baseFont" to resource name (F1, F2, ...), shared by all pages. */
    private final Map<String, String> fonts = new LinkedHashMap<>();
    private String currentFont;

    public PDFWriter(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        newPage();
    }

    /** Starts a new page; like APW, the font must be set again for it. */
    public void newPage() {
        pages.add(new StringBuilder());
        currentFont = null;
    }

    public void setFont(String subType, String baseFont) {
        String key = subType + "/" + baseFont;
        String name = fonts.get(key);
        if (name == null) {
            name = "F" + (fonts.size() + 1);
            fonts.put(key, name);
        }
        currentFont = name;
    }

    public void addText(int leftPosition, int topPositionFromBottom, int fontSize, String text) {
        if (currentFont == null) {
            setFont("Type1", "Helvetica");
        }
        StringBuilder ascii = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            ascii.append(c >= 0x20 && c < 0x7F ? c : (c == '\t' ? ' ' : '?'));
        }
        page().append("BT\n/").append(currentFont).append(' ').append(fontSize).append(" Tf\n")
                .append(leftPosition).append(' ').append(topPositionFromBottom).append(" Td\n(")
                .append(ascii).append(") Tj\nET\n");
    }

    /** Marks the image's place with its outline (the bitmap itself is not embedded). */
    public void addImage(int fromLeft, int fromBottom, Bitmap bitmap) {
        page().append(fromLeft).append(' ').append(fromBottom).append(' ')
                .append(bitmap.getWidth()).append(' ').append(bitmap.getHeight()).append(" re\nS\n");
    }

    private StringBuilder page() {
        return pages.get(pages.size() - 1);
    }

    /** The whole document; all of it is ASCII, so its length in chars is its length in bytes. */
    public String asString() {
        // objects: 1 catalog, 2 pages, then each page and its content stream, then the fonts
        int firstFont = 3 + 2 * pages.size();
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(3 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [ " + kids + "] /Count " + pages.size() + " >>");
        StringBuilder fontResources = new StringBuilder();
        int n = 0;
        for (String name : fonts.values()) {
            fontResources.append('/').append(name).append(' ').append(firstFont + n++).append(" 0 R ");
        }
        for (int i = 0; i < pages.size(); i++) {
            String content = pages.get(i).toString();
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + pageWidth + " " + pageHeight + "]"
                    + " /Resources << /Font << " + fontResources + ">> >> /Contents " + (4 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "endstream");
        }
        for (String key : fonts.keySet()) {
            String[] f = key.split("/", 2);
            objects.add("<< /Type /Font /Subtype /" + f[0] + " /BaseFont /" + f[1] + " >>");
        }

        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString();
    }
}
