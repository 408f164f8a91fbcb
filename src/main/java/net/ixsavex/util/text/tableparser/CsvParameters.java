package net.ixsavex.util.text.tableparser;

/**
 * Delimiters of a CSV text. The defaults read back Conf.toString(String[]): ',' between cells,
 * '"' around a cell, and '\' escaping the next character inside quotes.
 */
public class CsvParameters {

    private char cellDelimiter = ',';
    private char textDelimiter = '"';
    private char escapeChar = '\\';

    public CsvParameters() {
    }

    public char getCellDelimiter() {
        return cellDelimiter;
    }

    public char getTextDelimiter() {
        return textDelimiter;
    }

    public char getEscapeChar() {
        return escapeChar;
    }

}
