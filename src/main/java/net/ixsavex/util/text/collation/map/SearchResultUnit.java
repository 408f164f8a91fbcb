package net.ixsavex.util.text.collation.map;

/**
 * One key of a SortedCollatedKeyMap with its value.
 */
public class SearchResultUnit {

    private Object value;
    /**
     * Primary collation orders of the key, used by the starts-with and contains searches.
     */
    private int[] primaryOrders;

    SearchResultUnit(Object value, int[] primaryOrders) {
        this.value = value;
        this.primaryOrders = primaryOrders;
    }

    public Object getValue() {
        return value;
    }

    int[] getPrimaryOrders() {
        return primaryOrders;
    }

}
