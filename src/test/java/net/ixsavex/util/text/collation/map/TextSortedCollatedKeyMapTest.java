/*
 * Builds a SortedCollatedKeyMap for the French locale and checks two things: exact lookup ignores
 * accents and case, and search returns matching values in the order the expected strings give, for
 * starts-with, contains and equal tests.
 */
package net.ixsavex.util.text.collation.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

public class TextSortedCollatedKeyMapTest {

    /**
     * Joins each unit's value with single spaces, and trimming drops the last space, so an empty
     * list gives "".
     */
    private static String values(SearchResultUnitList list) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < list.getSearchResultUnitCount(); i++) {
            buf.append(list.getSearchResultUnit(i).getValue()).append(' ');
        }
        return buf.toString().trim();
    }

    @Test
    public void lookupAndSearch() {
        SortedCollatedKeyMap map = new SortedCollatedKeyMap(Locale.FRENCH);
        map.putValue("Érythrée", 1);
        map.putValue("Côte d'Ivoire", 2);
        map.putValue("Ivoirien", 3);
        map.putValue("espagnol", 4);
        map.putValue("Espagne", 5);
        assertEquals(1, map.getValue("erythree"));
        assertEquals(2, map.getValue("COTE D'IVOIRE"));
        // "cote" is only the start of the key "Côte d'Ivoire", so exact lookup finds nothing.
        assertNull(map.getValue("cote"));
        assertEquals("5 4", values(map.search("ESPA", SortedCollatedKeyMap.STARTSWITH_TEST, null)));
        assertEquals("2 3", values(map.search("ivoir", SortedCollatedKeyMap.CONTAINS_TEST, null)));
        assertEquals("4", values(map.search("Espagnol", SortedCollatedKeyMap.EQUAL_TEST, null)));
        // The last argument narrows the contains matches 2 and 3 to values in the list, leaving 3.
        assertEquals("3", values(map.search("ivoir", SortedCollatedKeyMap.CONTAINS_TEST, Arrays.asList(3, 4))));
    }

}
