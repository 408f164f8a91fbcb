/*
 * Tests RangeList, which keeps a set of int ranges merged, and the RangeUtils text format for
 * non-negative lists. In that format ';' or ',' separates items and "a-b" is a range. "-b" starts
 * at 0 and "a-" runs to Integer.MAX_VALUE. The helper text prints each range as [min,max] in
 * iteration order, and list adds ranges from consecutive min/max pairs.
 */
package net.ixsavex.util.primitives;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class RangeListTest {

    private static String text(RangeList rl) {
        StringBuilder buf = new StringBuilder();
        for (Range r : rl) {
            buf.append('[').append(r.min()).append(',').append(r.max()).append(']');
        }
        return buf.toString();
    }

    private static RangeList list(int... bounds) {
        RangeList rl = new RangeList();
        for (int i = 0; i < bounds.length; i += 2) {
            rl.addRange(new Range(bounds[i], bounds[i + 1]));
        }
        return rl;
    }

    @Test
    void parseAndFormatRoundTrip() throws ParseException {
        RangeList rl = RangeUtils.parsePositiveRangeList("-4;7;10-");
        assertEquals("[0,4][7,7][10,2147483647]", text(rl));
        assertEquals("-4;7;10-", RangeUtils.positiveRangetoString(rl));
        assertTrue(rl.contains(0) && rl.contains(4) && rl.contains(7) && rl.contains(Integer.MAX_VALUE));
        assertFalse(rl.contains(5) || rl.contains(9) || rl.contains(-1));
        assertTrue(RangeUtils.isPositiveRangeList(rl));
        // Spaces are ignored and ',' works like ';'. The 2 falls inside 1-3 and is absorbed, and
        // the output comes out sorted as "1-3;12".
        assertEquals("1-3;12", RangeUtils.positiveRangetoString(RangeUtils.parsePositiveRangeList(" 12 ; 1 - 3, 2")));
    }

    @Test
    void mergesOverlappingAndAdjacentRanges() {
        // 1-3, 4-4 and 5-6 touch each other and merge into [1,6]. 10-12 stays apart because 7 to 9
        // are uncovered; adding 7-9 on the next line joins everything into [1,12].
        assertEquals("[1,6][10,12]", text(list(10, 12, 1, 3, 5, 6, 4, 4)));
        assertEquals("[1,12]", text(list(10, 12, 1, 3, 5, 6, 4, 4, 7, 9)));
        // 3-21 overlaps 0-5, 10-12 and 20-30 at once, so the three ranges bridge into [0,30].
        assertEquals("[0,30]", text(list(20, 30, 0, 5, 10, 12, 3, 21)));
        assertEquals("[1,2][5,6][9,9]", text(list(9, 9, 1, 2, 5, 6, 5, 5)));
        RangeList rl = list(20, 25, 1, 2);
        assertEquals(1, rl.getGlobalMin());
        assertEquals(25, rl.getGlobalMax());
        // ranges reaching Integer.MAX_VALUE are not neighbours of ranges starting at MIN_VALUE
        rl = list(Integer.MIN_VALUE, 2, 5, Integer.MAX_VALUE, 3, 3);
        assertEquals("[-2147483648,3][5,2147483647]", text(rl));
        assertFalse(rl.contains(4));
        assertFalse(RangeUtils.isPositiveRangeList(rl));
        // A range with a negative minimum cannot be written in the positive format and raises
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> RangeUtils.positiveRangetoString(list(-3, 2)));
    }

    @Test
    void strictAndTolerantParse() throws ParseException {
        // parsePositiveRangeList rejects the whole text on one bad item. positiveRangeParse, tried
        // below, skips bad items instead, and returns null when none are left.
        assertThrows(ParseException.class, () -> RangeUtils.parsePositiveRangeList("1;x;3"));
        assertThrows(ParseException.class, () -> RangeUtils.parseRange("1-2-3"));
        assertEquals("1;3-", RangeUtils.positiveRangetoString(RangeUtils.positiveRangeParse("1;x;3-")));
        assertNull(RangeUtils.positiveRangeParse("x;"));
        // Text with only blanks and separators gives null, not an empty list.
        assertNull(RangeUtils.parsePositiveRangeList(" ; "));
        // the whole range is written "-" and read back
        RangeList all = RangeUtils.parsePositiveRangeList("-");
        assertEquals("[0,2147483647]", text(all));
        assertEquals("-", RangeUtils.positiveRangetoString(all));
        assertEquals("[0,2147483647]", text(RangeUtils.positiveRangeParse("x;-")));
        assertEquals(new Range(0, 5), RangeUtils.parseRange("-5"));
    }

}
