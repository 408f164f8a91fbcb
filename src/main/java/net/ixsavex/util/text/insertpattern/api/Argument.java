package net.ixsavex.util.text.insertpattern.api;

/**
 * One key with an optional value. Rows are line numbers and columns are 1-based; the value
 * position is 0 when there is no value.
 */
public interface Argument {

    public String getKey();

    /**
     * Null when the argument has no value.
     */
    public String getValue();

    public int getKeyRow();

    public int getKeyCol();

    public int getValueRow();

    public int getValueCol();

}
