/*
 * Holds one parsed key with an optional value, plus the row and column where each began.
 */
package net.ixsavex.util.text.insertpattern.impl;

import net.ixsavex.util.text.insertpattern.api.Argument;

class ImplArgument implements Argument {

    private String key;
    private String value;
    private int keyRow;
    private int keyCol;
    private int valueRow;
    private int valueCol;

    ImplArgument(String key, int row, int col) {
        this.key = key;
        this.keyRow = row;
        this.keyCol = col;
    }

    /**
     * Until this is called, the value stays null and its row and column stay 0, so a null value
     * means no value was ever started.
     */
    void setValue(String value, int row, int col) {
        this.value = value;
        this.valueRow = row;
        this.valueCol = col;
    }


    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public int getKeyRow() {
        return keyRow;
    }

    @Override
    public int getKeyCol() {
        return keyCol;
    }

    @Override
    public int getValueRow() {
        return valueRow;
    }

    @Override
    public int getValueCol() {
        return valueCol;
    }

}
