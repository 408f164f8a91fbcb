/*
 * Contexte holding an idctxt and a colour. The idctxt is also passed to the parent as the id, so
 * getLibelleString with fallback ends on the idctxt when no libelle matches.
 */
package net.ixsavex.simplegrille.smstimpl;

import java.awt.Color;
import java.util.Map;

import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.util.text.Libelle;

class ImplSimpleContexte extends AbstractSimpleLibelleHolder implements SimpleContexte {

    private String idctxt;
    private Color color;

    ImplSimpleContexte(String idctxt, Color color, Map<Integer, Libelle> libelleMap) {
        super(idctxt, libelleMap);
        this.idctxt = idctxt;
        this.color = color;
    }

    @Override
    public String getIdctxt() {
        return idctxt;
    }

    @Override
    public Color getColor() {
        return color;
    }

}
