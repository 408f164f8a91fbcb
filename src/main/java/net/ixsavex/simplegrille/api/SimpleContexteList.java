/*
 * A named list of contexts that can be reached by position or by identifier, with its own colour
 * and its own labels from LibelleHolder.
 */
package net.ixsavex.simplegrille.api;

import java.awt.Color;

import net.ixsavex.util.text.LibelleHolder;

public interface SimpleContexteList extends LibelleHolder {

    /**
     * Nom de la liste.
     */
    public String getName();

    public int getSimpleContexteCount();

    public SimpleContexte getSimpleContexte(int idx);

    public SimpleContexte getSimpleContexte(String idctxt);

    public Color getColor();


}
