/*
 * Report line that holds the single character its separator row is drawn with.
 */
package co.torrafen.fiskal.reports;

// Separator line
public class ReportLineCrta extends ReportLineBase {

    private char character;

    public ReportLineCrta(char character) {
        this.character = character;
    }

    public char getCharacter() {
        return character;
    }
}
