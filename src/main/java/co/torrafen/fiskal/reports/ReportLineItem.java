package co.torrafen.fiskal.reports;

import com.google.common.base.Strings;

public class ReportLineItem {

    /**
     * Text style
     */
    public enum Style {
        normal,
        bold,
        italic,
        h1,
        h2
    }
    /**
     * Text alignment
     */
    public enum  Alignement {
        left,
        right,
        center
    }
    /* Textual content */
    private String text;
    /* Item "wrapped to new line" - continuous data */
    boolean wrapped = false;
    /* Item width */
    int width;
    /* Alignment */
    Alignement alignment;
    /* Style */
    Style style;

    /**
     * Constructor.
     * @param width     Cointainer width
     * @param alignment Text alignment
     * @param style     Text style enum
     */
    public ReportLineItem(int width, Alignement alignment, Style style) {
        this("", width, alignment, style);
    }

    /**
     * Constructor
     * @param text      Data to print
     * @param alignment Text alignment
     * @param style     Text appearance style
     */
    public ReportLineItem(String text, Alignement alignment, Style style) {
        // The width equals the text length, so this text is never truncated.
        this(text, text.length(), alignment, style);
    }

    /**
     * Constructor
     * @param text      Data to print
     * @param width     Cointainer width
     * @param alignment Text alignment
     * @param style     Text appearance style
     */
    public ReportLineItem(String text, int width, Alignement alignment, Style style) {
        this.width = width;
        this.alignment = alignment;
        this.style = style;
        // Overlong text is cut to the width: right-aligned keeps its tail, others keep the head.
        this.setTextTruncated(text, true);
    }

    /**
     * @return 'Padded' string, in case text larger than width, it gets truncated
     */
    public CharSequence getFitted() {
        return fit(getWidth());
    }

    /**
     * Always returns exactly width characters: longer text is cut like in setTextTruncated,
     * shorter text is padded with spaces.
     */
    public CharSequence fit(int width) {
        // Rewrites the stored text, turning a null into an empty string.
        text = getText().toString();
        if (text.length() > width) {
            // Truncate text by 'header' column alignment
            switch (alignment) {
                case right:
                    // Skip excess characters
                    return text.subSequence(text.length() - width, text.length());
                case left:
                case center:
                default:
                    // Text longer than container, we need to truncate it
                    // Simply take the first width characters
                    return text.subSequence(0, width);
            }
        }

        StringBuilder result = new StringBuilder(text);
        switch (alignment) {
            default:
            case left:
                // Add spaces to end of string to add width lenght
                String expand = Strings.repeat(" ", (width - text.length()));
                result.insert(text.length(), expand);
                break;
            case right:
                result.insert(0, Strings.repeat(" ", width - text.length()));
                break;
            case center:
                // Center, length of result string is (width -length)/2
                // Add (width -length)%2) spaces to the end of line
                // Offset of centering is ((width -length)/2), add that many spaces to front
                int offset = width - text.length();
                // For centering, the odd extra space goes to the end, e.g. width 7 and "abc" gives
                // 2 spaces before and 2 after; width 8 gives 2 and 3.
                int addToFront = offset / 2;
                int addToEnd = offset - addToFront;
                String addToFrontString = Strings.repeat(" ", addToFront);
                String addToEndString = Strings.repeat(" ", addToEnd);
                result.insert(0, addToFrontString).append(addToEndString);
                break;
        }
        return result;
    }

    public Alignement getAlignment() {
        return alignment;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    /**
     * @return Item width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return String contents
     */
    public CharSequence getText() {
        return text == null?"":text;
    }

    /**
     * @return Current text style config
     */
    public Style getStyle() {
        return style;
    }

    public ReportLineItem setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
        return this;
    }

    /**
     * Set column width
     * @param width Column width to setujem
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * When truncation is off, an overlong value becomes a run of '#' so a number is never shown
     * cut off.
     */
    protected void setTextTruncated(String text, boolean truncateIfTooLong) {
        if (text == null)
            text = "";
        if (text.length() > width) {
            if (truncateIfTooLong) {
                // Truncate text by 'header' column alignment
                switch (alignment) {
                    case right:
                        // Skip excess characters
                        this.text = text.substring(text.length() - width, text.length());
                        break;
                    case left:
                    case center:
                    default:
                        // Text longer than container, we need to truncate it
                        // Simply take the first width characters
                        this.text = text.substring(0, width);
                        break;
                }
            } else {
                // Ispisi ##### u polje
                this.text = Strings.repeat(String.valueOf('#'), width);
            }
        } else {
            this.text = text;
        }
    }

}
