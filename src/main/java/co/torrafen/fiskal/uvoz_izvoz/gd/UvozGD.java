/*
 * Base for importers that copy the rows of a Google Sheets range into one greenDAO table. The
 * constructor reads the header row into a header-to-index map. It also builds a lookup from
 * compacted localised column titles to database column names. Subclasses walk the data rows in
 * importRows: they read each cell with getCellValue, choose the target property with matchesColumn
 * and convert the text with the parse helpers. Failed rows are collected in the shared errors
 * list, which is raised as one UvozGdException.
 */
package co.torrafen.fiskal.uvoz_izvoz.gd;

import android.text.TextUtils;

import co.torrafen.fiskal.FiskalApplicationBase;

import com.google.api.services.sheets.v4.model.ValueRange;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class UvozGD<T, K> {
    public enum WorksheetEnum {
        WORKSHEET_GRUPE,
        WORKSHEET_POREZNE_GRUPE,
        WORKSHEET_NACINI_PLACANJA,
        WORKSHEET_OPERATERI,
        WORKSHEET_ARTIKLI,
        WORKSHEET_PARTNERI,
        WORKSHEET_POSTAVKE
    }

    /**
     * Subclasses append one entry per failed row, then throw the list wrapped in UvozGdException
     * if it is non-empty.
     */
    ArrayList<GdGreska> errors = new ArrayList<GdGreska>();
    /**
     * Keys are localised column titles, lowercased, with spaces and underscores removed; values
     * are the database column names they map to.
     */
    protected HashMap<String, String> columnNames = new HashMap<String, String>();
    public static ArrayList<String> worksheetNames;
    /**
     * Maps header text from the first row to its zero-based position; a repeated header keeps the
     * position of its last occurrence.
     */
    protected final HashMap<String, Integer> columnIndexes;
    AbstractDao<T, K> dao;
    protected ValueRange sheet;

    public static class GdGreska implements Serializable {
        Long rowNumber;
        String message;

        public GdGreska(Long rowNumber, String message) {
            this.rowNumber = rowNumber;
            this.message = message;
        }
        String text;

        public String getMessage() {
            return message;
        }

        public String getText() {
            return text;
        }

        public Long getRowNumber() {
            return rowNumber;
        }

        public boolean hasText() {
            return text != null;
        }

        public GdGreska(String text) {
            this.text = text;
        }

    }

    public static class UvozGdException extends Exception {
        private ArrayList<GdGreska> errors;

        public UvozGdException(ArrayList<GdGreska> errors) {
            this.errors = errors;
        }

        public ArrayList<GdGreska> getErrors() {
            return errors;
        }
    }

    public UvozGD(AbstractDao<T, K> dao, ValueRange sheet) {
        this.dao = dao;
        this.sheet = sheet;
        columnIndexes = new HashMap<String, Integer>();
        // first row holds the column headers
        int idx = 0;
        // The sheet must hold at least one row, because get(0) is read unconditionally.
        for (Object cellValue : sheet.getValues().get(0)) {
            columnIndexes.put(cellValue.toString(), idx);
            idx++;
        }

        String tableName = dao.getTablename();
        for (String columnName : dao.getAllColumns()) {
            // Titles come from string resources named gdcol_<table>_<column>, both parts
            // lowercased; a column with no such resource can only match by its raw or property
            // name.
            String localisedColName = FiskalApplicationBase.getStringByName("gdcol_" + tableName.toLowerCase() + "_" + columnName.toLowerCase());
            if (localisedColName != null) {
                String shortName = localisedColName.replaceAll(" ", "").replaceAll("_", "");
                columnNames.put(shortName.toLowerCase(), columnName);
            }
        }
    }


    public abstract void importRows() throws Exception;

    /**
     * Returns an empty string, never null, when the header is unknown or the row has fewer cells
     * than the column's position.
     */
    protected String getCellValue(List<Object> row, String columnName) {
        Integer idx = columnIndexes.get(columnName);
        if (idx == null || idx >= row.size()) {
            return "";
        } else {
            return row.get(idx).toString();
        }
    }

    /**
     * Blank text gives 0, and a comma is read as the decimal point, so " 12,5 " becomes 12.5;
     * other bad text throws NumberFormatException.
     */
    double parseDouble(String val) {
        if (TextUtils.isEmpty(val.trim())) {
            return 0;
        } else {
            return Double.parseDouble(val.trim().replace(',', '.'));
        }
    }

    float parseFloat(String val) {
        if (TextUtils.isEmpty(val.trim())) {
            return 0.0f;
        } else {
            return Float.parseFloat(val.trim().replace(',', '.'));
        }
    }

    long parseLong(String val) {
        if (TextUtils.isEmpty(val.trim())) {
            return 0;
        } else {
            return Long.parseLong(val.trim());
        }
    }

    /**
     * Reads base 16 without a prefix: "FF0000" gives 16711680, and "FFFF0000" gives 4294901760,
     * which callers cast to int as -65536.
     */
    long parseHexLong(String val) {
        if (TextUtils.isEmpty(val.trim())) {
            return 0;
        } else {
            return Long.parseLong(val.trim(), 16);
        }
    }

    // A non-empty cell matches when its header equals the column name, the property name
    // or the localised column name (ignoring case, spaces and underscores).
    boolean matchesColumn(String headerId, Property databaseCol, String headerValue) {
        boolean matches = false;
        headerId = headerId.toLowerCase();
        // A blank cell never matches, so an empty cell leaves the entity's default in place
        // instead of overwriting it.
        if (!TextUtils.isEmpty(headerValue.trim())) {
            matches = headerId.equalsIgnoreCase(databaseCol.columnName) || headerId.equalsIgnoreCase(databaseCol.name);
            if (!matches) {
                headerId = headerId.replaceAll(" ", "").replaceAll("_", "");
                // An unknown header gives null here, and equalsIgnoreCase(null) is false.
                String engName = columnNames.get(headerId);
                matches = databaseCol.columnName.equalsIgnoreCase(engName);
            }
        }
        return matches;
    }
}
