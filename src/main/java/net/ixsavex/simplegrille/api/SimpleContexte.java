/*
 * A context exposes a string identifier and a colour, and inherits its labels from LibelleHolder.
 */
package net.ixsavex.simplegrille.api;

import java.awt.Color;

import net.ixsavex.util.text.LibelleHolder;

public interface SimpleContexte extends LibelleHolder {

    public String getIdctxt();

    public Color getColor();

}
