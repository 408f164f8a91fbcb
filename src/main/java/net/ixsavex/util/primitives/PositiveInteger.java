/*
 * Wraps an int that the constructor checks to be above zero, so every instance holds 1 or more.
 */
package net.ixsavex.util.primitives;

/**
 * Entier strictement positif, immuable.
 */
public final class PositiveInteger {

    private final int value;

    public PositiveInteger(int value) {
        // Zero and negatives both throw, e.g. 0 or -5.
        if (value <= 0) {
            throw new IllegalArgumentException("value <= 0 : " + value);
        }
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }

}
