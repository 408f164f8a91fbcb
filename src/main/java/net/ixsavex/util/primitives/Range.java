package net.ixsavex.util.primitives;

/**
 * Intervalle fermé [min, max] d'entiers, immuable.
 */
public final class Range {

    private final int min;
    private final int max;

    public Range(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int min() {
        return min;
    }

    public int max() {
        return max;
    }

    public boolean contains(int v) {
        return ((v >= min) && (v <= max));
    }

    public boolean intersects(Range r) {
        return ((min <= r.max) && (r.min <= max));
    }

    /**
     * True when one range ends just before the other starts. A max of Integer.MAX_VALUE has no
     * following value, hence the test before adding one.
     */
    public boolean isNeighbour(Range r) {
        if ((max != Integer.MAX_VALUE) && (max + 1 == r.min)) {
            return true;
        }
        if ((r.max != Integer.MAX_VALUE) && (r.max + 1 == min)) {
            return true;
        }
        return false;
    }

    public Range union(Range r) {
        return new Range(Math.min(min, r.min), Math.max(max, r.max));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Range)) {
            return false;
        }
        Range other = (Range) obj;
        return ((min == other.min) && (max == other.max));
    }

    @Override
    public int hashCode() {
        return (31 * min) + max;
    }

}
