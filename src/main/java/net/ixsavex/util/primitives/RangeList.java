/*
 * Keeps a set of integers as an ascending list of disjoint ranges, exposed as a read-only
 * random-access List of Range. addRange is the only mutator. It handles appends, prepends and
 * joins at either end itself, using the cached globalMin and globalMax. Ranges that land inside or
 * over the covered span go to mergeRanges, which calls mergeFollowing to absorb later entries the
 * widened range now reaches.
 */
package net.ixsavex.util.primitives;

import java.util.AbstractList;
import java.util.RandomAccess;

public class RangeList extends AbstractList<Range> implements RandomAccess {

    private int size = 0;
    private Range[] ranges = new Range[2];
    /**
     * On an empty list these bounds stay at Integer.MAX_VALUE and -1.
     */
    int globalMin = Integer.MAX_VALUE;
    int globalMax = -1;

    public RangeList() {
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Range get(int i) {
        if (i >= size) {
            throw new IndexOutOfBoundsException();
        }
        return ranges[i];
    }

    public int getGlobalMin() {
        return globalMin;
    }

    public int getGlobalMax() {
        return globalMax;
    }

    /**
     * Rejects values outside the global bounds at once, then scans the ranges linearly.
     */
    public boolean contains(int value) {
        if ((value < globalMin) || (value > globalMax)) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (ranges[i].contains(value)) {
                return true;
            }
        }
        return false;
    }

    public Range getRange(int i) {
        if (i >= size) {
            throw new IndexOutOfBoundsException();
        }
        return ranges[i];
    }

    public void addRange(Range range) {
        if (range == null) {
            throw new IllegalArgumentException("range is null");
        }
        if (size == 0) {
            ranges[0] = range;
            globalMin = range.min();
            globalMax = range.max();
            size = 1;
        } else if (range.min() == globalMax + 1) {
            ranges[size - 1] = ranges[size - 1].union(range);
            globalMax = range.max();
        } else if (range.min() > globalMax) {
            checkLength();
            ranges[size] = range;
            size++;
            globalMax = range.max();
        } else if (range.max() == globalMin - 1) {
            ranges[0] = ranges[0].union(range);
            if (size > 1) {
                mergeFollowing(0);
            }
            globalMin = range.min();
        } else if (range.max() < globalMin) {
            checkLength();
            System.arraycopy(ranges, 0, ranges, 1, size);
            ranges[0] = range;
            globalMin = range.min();
            size++;
        } else {
            globalMin = Math.min(globalMin, range.min());
            globalMax = Math.max(globalMax, range.max());
            mergeRanges(range);
        }
    }

    /**
     * Unions the range into the first entry it intersects or touches, and returns early if that
     * entry already covers it. Otherwise it inserts the range after the last entry lying wholly
     * below it; when no entry does, insert stays -1, giving position 0.
     */
    private void mergeRanges(Range range) {
        int insert = -1;
        for (int i = 0; i < size; i++) {
            Range r = ranges[i];
            if (r.intersects(range) || r.isNeighbour(range)) {
                Range u = r.union(range);
                if (u.equals(r)) {
                    return;
                }
                ranges[i] = u;
                if (i < size - 1) {
                    mergeFollowing(i);
                }
                return;
            } else if (r.max() < range.min()) {
                insert = i;
            }
        }
        insert += 1;
        // A fresh array is built on every insert here, doubled only when full.
        Range[] newArray = new Range[size == ranges.length ? size * 2 : ranges.length];
        System.arraycopy(ranges, 0, newArray, 0, insert);
        newArray[insert] = range;
        System.arraycopy(ranges, insert, newArray, insert + 1, size - insert);
        ranges = newArray;
        size++;
    }

    /**
     * Folds the entries after pos into it while they intersect or touch the growing range.
     * Example: [1-8],[5-6],[8-9],[20-21] at pos 0 absorbs two entries, leaving [1-9],[20-21] and
     * nulling the two freed tail slots.
     */
    private void mergeFollowing(int pos) {
        int len = 0;
        Range range = ranges[pos];
        for (int i = pos + 1; i < size; i++) {
            Range r = ranges[i];
            if (r.intersects(range) || r.isNeighbour(range)) {
                len++;
                range = range.union(r);
            } else {
                break;
            }
        }
        if (len > 0) {
            ranges[pos] = range;
            for (int i = pos + len + 1; i < size; i++) {
                ranges[i - len] = ranges[i];
            }
            for (int i = size - len; i < size; i++) {
                ranges[i] = null;
            }
            size -= len;
        }
    }

    private void checkLength() {
        if (size == ranges.length) {
            Range[] newArray = new Range[size * 2];
            System.arraycopy(ranges, 0, newArray, 0, size);
            ranges = newArray;
        }
    }

}
