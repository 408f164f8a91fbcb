package net.ixsavex.util.primitives;

/**
 * Manipulation des masques de bits d'un int (indices 0 à 31).
 */
public class BitmaskUtils {

    private BitmaskUtils() {
    }

    public static boolean booleanValueAt(int mask, int index) {
        return ((mask & (1 << index)) != 0);
    }

    public static int getBitValue(int index) {
        return (1 << index);
    }

}
