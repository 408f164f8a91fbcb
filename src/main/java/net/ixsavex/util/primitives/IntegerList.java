package net.ixsavex.util.primitives;

/**
 * Liste d'entiers en lecture seule.
 */
public interface IntegerList {

    public int getIntegerCount();

    public int getInteger(int index);

}
