package net.ixsavex.util.collections;

import java.util.HashMap;
import java.util.Set;

/**
 * Table associant un objet à une clé int. Une seconde insertion sur la même clé remplace la
 * valeur précédente.
 */
public class IntHashMap {

    private HashMap<Integer, Object> map = new HashMap<Integer, Object>();

    public IntHashMap() {
    }

    /**
     * Returns the previous value of the key, or null.
     */
    public Object put(int key, Object value) {
        return map.put(Integer.valueOf(key), value);
    }

    /**
     * Returns null when the key is absent.
     */
    public Object get(int key) {
        return map.get(Integer.valueOf(key));
    }

    /**
     * Live view of the keys, in no particular order.
     */
    public Set<Integer> keySet() {
        return map.keySet();
    }

}
