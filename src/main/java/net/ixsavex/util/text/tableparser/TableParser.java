package net.ixsavex.util.text.tableparser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads CSV text into rows of cells.
 */
public final class TableParser {

    private TableParser() {
    }

    /**
     * A line break outside quotes ends the row ("\r\n" counts as one). A cell that starts with the
     * text delimiter runs to the next unescaped one and may hold delimiters and line breaks;
     * inside it the escape character takes the next character as it is. Other cells are read as
     * they are. "a,,b" gives three cells, and empty text no row.
     */
    public static String[][] parse(String text, CsvParameters csvParameters) {
        char cellDelimiter = csvParameters.getCellDelimiter();
        char textDelimiter = csvParameters.getTextDelimiter();
        char escapeChar = csvParameters.getEscapeChar();
        List<String[]> rowList = new ArrayList<String[]>();
        List<String> cellList = new ArrayList<String>();
        StringBuilder cell = new StringBuilder();
        boolean cellStart = true;
        boolean inQuotes = false;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (inQuotes) {
                if ((c == escapeChar) && (i < length - 1)) {
                    i++;
                    cell.append(text.charAt(i));
                } else if (c == textDelimiter) {
                    inQuotes = false;
                } else {
                    cell.append(c);
                }
            } else if (c == cellDelimiter) {
                cellList.add(cell.toString());
                cell = new StringBuilder();
                cellStart = true;
                continue;
            } else if ((c == '\n') || (c == '\r')) {
                if ((c == '\r') && (i < length - 1) && (text.charAt(i + 1) == '\n')) {
                    i++;
                }
                cellList.add(cell.toString());
                rowList.add(cellList.toArray(new String[cellList.size()]));
                cellList = new ArrayList<String>();
                cell = new StringBuilder();
                cellStart = true;
                continue;
            } else if ((c == textDelimiter) && (cellStart)) {
                inQuotes = true;
            } else {
                cell.append(c);
            }
            cellStart = false;
        }
        if ((cellList.size() > 0) || (!cellStart)) {
            cellList.add(cell.toString());
            rowList.add(cellList.toArray(new String[cellList.size()]));
        }
        return rowList.toArray(new String[rowList.size()][]);
    }

}
