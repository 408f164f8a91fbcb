/*
 * Tests MultiList, which keeps items in one primary order plus a fixed number of secondary lists,
 * where each item's bit mask decides which secondary lists hold it. The first test walks a
 * scripted series of add, enable, disable, translate and remove calls, checking the lists after
 * each step. The second test runs seeded random operations against a plain ArrayList model. After
 * every step it checks the primary list, each secondary list and every item's primary and
 * secondary indices against that model.
 */
package net.ixsavex.util.collections.multilist;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class MultiListTest {

    /**
     * A minimal concrete item whose wrapped object and string form are both its name, so names()
     * can spell out any list as a short string of letters.
     */
    private static class Item extends MultiListItem {

        private final String name;

        /**
         * The test expects a non-null list to take the item at construction: a, b and c appear in
         * the primary list without an add call, and adding a again throws.
         */
        Item(MultiList multiList, String name, int mask) {
            super(multiList, mask);
            this.name = name;
        }

        public Object getWrappedObject() {
            return name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Joins each element's string form with no separator, so the one-letter names give strings
     * such as "abcd".
     */
    private static String names(List<?> list) {
        StringBuilder buf = new StringBuilder();
        for (Object o : list) {
            buf.append(o);
        }
        return buf.toString();
    }

    @Test
    void primaryAndSecondaryLists() {
        // With two secondary lists, bit i of a mask puts the item in list i: a (1) is in list 0, b
        // (3) in both, c (2) in list 1, and d (0) in neither.
        MultiList ml = new MultiList(2);
        Item a = new Item(ml, "a", 1);
        Item b = new Item(ml, "b", 3);
        Item c = new Item(ml, "c", 2);
        Item d = new Item(null, "d", 0);
        ml.add(d);
        assertThrows(IllegalArgumentException.class, () -> ml.add(a));
        assertEquals("abcd", names(ml.getWrappedObjectPrimaryList()));
        assertEquals("ab", names(ml.getItemSecondaryList(0)));
        assertEquals("bc", names(ml.getWrappedObjectSecondaryList(1)));

        // The returned array holds d's new index in each secondary list: 2 in list 0 (after a and
        // b) and 2 in list 1 (after b and c). Enabling the same bits again returns -1 for both
        // lists, since nothing changed.
        assertArrayEquals(new int[]{2, 2}, ml.enable(d, 3));
        assertArrayEquals(new int[]{-1, -1}, ml.enable(d, 3));
        assertEquals("abd", names(ml.getItemSecondaryList(0)));
        // Clearing bit 0 of b returns its former index 1 in list 0, and -1 for list 1, which is
        // left alone; the mask drops from 3 to 2.
        assertArrayEquals(new int[]{1, -1}, ml.disable(b, 1));
        assertEquals(2, b.getMask());
        assertEquals("ad", names(ml.getItemSecondaryList(0)));

        // Moving d to primary index 0 returns true, and repeating the move returns false. Both
        // secondary lists follow the new primary order.
        assertTrue(ml.translate(d, 0));
        assertFalse(ml.translate(d, 0));
        assertEquals("dabc", names(ml.getItemPrimaryList()));
        assertEquals("da", names(ml.getItemSecondaryList(0)));
        assertEquals("dbc", names(ml.getItemSecondaryList(1)));
        assertTrue(ml.translate(d, 3));
        assertEquals("abcd", names(ml.getItemPrimaryList()));
        assertEquals("bcd", names(ml.getItemSecondaryList(1)));

        // Removal clears the item but keeps its mask, so the later add puts b back into list 1, at
        // the end.
        ml.remove(b);
        assertTrue(b.isCleared());
        assertEquals(2, b.getMask());
        assertEquals("acd", names(ml.getItemPrimaryList()));
        assertEquals("cd", names(ml.getItemSecondaryList(1)));
        ml.add(b);
        assertEquals("cdb", names(ml.getItemSecondaryList(1)));
        // Removes from the whole structure every item in list 1 (c, d and b), leaving only a.
        ml.removeAllInSecondaryList(1);
        assertEquals("a", names(ml.getItemPrimaryList()));
        assertEquals(0, ml.getSecondarySize(1));
    }

    /**
     * Random operations against a plain model: each secondary list must stay the members of the
     * primary list in primary order, with every index in step.
     */
    @Test
    void randomOperationsKeepListsConsistent() {
        // The fixed seed makes every run perform the same 3000 operations.
        Random random = new Random(42);
        int count = 3;
        MultiList ml = new MultiList(count);
        List<Item> model = new ArrayList<Item>();
        List<Item> removed = new ArrayList<Item>();
        for (int step = 0; step < 3000; step++) {
            // Op 0 adds, 1 removes, 2 translates, 3 enables, and 4 and 5 both disable; an empty
            // model always forces an add.
            int op = random.nextInt(6);
            if ((op == 0) || (model.isEmpty())) {
                // Removed items are re-added before any new one is made, which checks that a
                // cleared item can be reused. Masks from 0 to 7 cover every mix of the three bits.
                Item item = removed.isEmpty() ? new Item(null, "i" + step, random.nextInt(8)) : removed.remove(0);
                ml.add(item);
                model.add(item);
            } else {
                Item item = model.get(random.nextInt(model.size()));
                if (op == 1) {
                    ml.remove(item);
                    model.remove(item);
                    removed.add(item);
                } else if (op == 2) {
                    int to = random.nextInt(model.size());
                    // translate must report true only when the target index differs from the
                    // item's current primary index.
                    assertEquals(to != item.getPrimaryIndex(), ml.translate(item, to));
                    model.remove(item);
                    model.add(to, item);
                } else if (op == 3) {
                    ml.enable(item, random.nextInt(8));
                } else {
                    ml.disable(item, random.nextInt(8));
                }
            }
            assertEquals(model, ml.getItemPrimaryList());
            for (int i = 0; i < count; i++) {
                List<Item> expected = new ArrayList<Item>();
                for (Item item : model) {
                    // An item in list i must have a secondary index equal to the number of earlier
                    // list members in primary order; an item outside the list must have -1.
                    assertEquals(model.indexOf(item), item.getPrimaryIndex());
                    if ((item.getMask() & (1 << i)) != 0) {
                        assertEquals(expected.size(), item.getSecondaryIndex(i));
                        expected.add(item);
                    } else {
                        assertEquals(-1, item.getSecondaryIndex(i));
                    }
                }
                assertEquals(expected, ml.getItemSecondaryList(i));
            }
        }
    }

}
