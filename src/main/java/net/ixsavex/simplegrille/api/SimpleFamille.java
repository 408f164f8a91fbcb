/*
 * A family carries a string identifier and a colour, and inherits its labels from LibelleHolder.
 */
package net.ixsavex.simplegrille.api;

import java.awt.Color;

import net.ixsavex.util.text.LibelleHolder;

public interface SimpleFamille extends LibelleHolder {

    public String getIdfamille();

    public Color getColor();

}
