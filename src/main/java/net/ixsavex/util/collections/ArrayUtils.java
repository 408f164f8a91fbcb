package net.ixsavex.util.collections;

/**
 * Utilitaires sur les tableaux.
 */
public class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Looks for value between from (inclusive) and to (exclusive).
     */
    public static boolean containsBetweenIndexes(int[] array, int value, int from, int to) {
        for (int i = from; i < to; i++) {
            if (array[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the array itself when it already has the given length, otherwise a copy of its
     * first length entries.
     */
    public static int[] checkIntArray(int[] array, int length) {
        if (length == array.length) {
            return array;
        }
        int[] result = new int[length];
        System.arraycopy(array, 0, result, 0, length);
        return result;
    }

    /**
     * Returns array unchanged when o is already in it. Otherwise array is copied into newArray
     * (length + 1, of the component type the caller casts to), o is put last and newArray is
     * returned.
     */
    public static Object[] addUnique(Object[] array, Object o, Object[] newArray) {
        if (indexOf(array, o) != -1) {
            return array;
        }
        System.arraycopy(array, 0, newArray, 0, array.length);
        newArray[array.length] = o;
        return newArray;
    }

    /**
     * Returns array unchanged when o is not in it. Otherwise the other elements are copied into
     * newArray (length - 1), in order, and newArray is returned.
     */
    public static Object[] removeUnique(Object[] array, Object o, Object[] newArray) {
        int idx = indexOf(array, o);
        if (idx == -1) {
            return array;
        }
        System.arraycopy(array, 0, newArray, 0, idx);
        System.arraycopy(array, idx + 1, newArray, idx, array.length - idx - 1);
        return newArray;
    }

    private static int indexOf(Object[] array, Object o) {
        for (int i = 0; i < array.length; i++) {
            Object current = array[i];
            if ((current == o) || ((current != null) && (current.equals(o)))) {
                return i;
            }
        }
        return -1;
    }

}
