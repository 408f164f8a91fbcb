package net.ixsavex.util.text.collation.map;

import java.text.CollationElementIterator;
import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Collection;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Map whose string keys are compared through the locale's Collator at PRIMARY strength, so case
 * and accents are ignored ("cote" finds "Côte"). Keys are kept in collation order; a key equal to
 * an earlier one replaces it.
 */
public class SortedCollatedKeyMap {

    public static final int EQUAL_TEST = 1;
    public static final int STARTSWITH_TEST = 2;
    public static final int CONTAINS_TEST = 3;
    private RuleBasedCollator collator;
    private SortedMap<CollationKey, SearchResultUnit> map = new TreeMap<CollationKey, SearchResultUnit>();

    public SortedCollatedKeyMap(Locale locale) {
        collator = (RuleBasedCollator) Collator.getInstance(locale);
        collator.setStrength(Collator.PRIMARY);
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
    }

    public void putValue(String key, Object value) {
        map.put(collator.getCollationKey(key), new SearchResultUnit(value, getPrimaryOrders(key)));
    }

    /**
     * Null when no key is equal to this one.
     */
    public Object getValue(String key) {
        SearchResultUnit unit = map.get(collator.getCollationKey(key));
        if (unit == null) {
            return null;
        }
        return unit.getValue();
    }

    /**
     * Keys that are equal to, start with or contain the pattern, following test (EQUAL_TEST,
     * STARTSWITH_TEST or CONTAINS_TEST), in collation order. When acceptedValues is not null,
     * only units whose value it contains are kept.
     */
    public SearchResultUnitList search(String pattern, int test, Collection<?> acceptedValues) {
        int[] patternOrders = getPrimaryOrders(pattern);
        SearchResultUnitList result = new SearchResultUnitList();
        for (SearchResultUnit unit : map.values()) {
            if ((acceptedValues != null) && (!acceptedValues.contains(unit.getValue()))) {
                continue;
            }
            int[] keyOrders = unit.getPrimaryOrders();
            boolean ok;
            switch (test) {
                case EQUAL_TEST:
                    ok = (keyOrders.length == patternOrders.length) && (matchesAt(keyOrders, patternOrders, 0));
                    break;
                case STARTSWITH_TEST:
                    ok = matchesAt(keyOrders, patternOrders, 0);
                    break;
                case CONTAINS_TEST:
                    ok = false;
                    for (int i = 0; i <= keyOrders.length - patternOrders.length; i++) {
                        if (matchesAt(keyOrders, patternOrders, i)) {
                            ok = true;
                            break;
                        }
                    }
                    break;
                default:
                    throw new IllegalArgumentException("unknown test = " + test);
            }
            if (ok) {
                result.add(unit);
            }
        }
        return result;
    }

    private static boolean matchesAt(int[] keyOrders, int[] patternOrders, int start) {
        if (start + patternOrders.length > keyOrders.length) {
            return false;
        }
        for (int i = 0; i < patternOrders.length; i++) {
            if (keyOrders[start + i] != patternOrders[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The primary weights of the text, ignorable elements (accents, for instance) left out.
     */
    private int[] getPrimaryOrders(String text) {
        CollationElementIterator it = collator.getCollationElementIterator(text);
        int[] buf = new int[text.length() + 4];
        int count = 0;
        int element;
        while ((element = it.next()) != CollationElementIterator.NULLORDER) {
            int primary = CollationElementIterator.primaryOrder(element);
            if (primary != 0) {
                if (count == buf.length) {
                    int[] newBuf = new int[count * 2];
                    System.arraycopy(buf, 0, newBuf, 0, count);
                    buf = newBuf;
                }
                buf[count] = primary;
                count++;
            }
        }
        int[] result = new int[count];
        System.arraycopy(buf, 0, result, 0, count);
        return result;
    }

}
