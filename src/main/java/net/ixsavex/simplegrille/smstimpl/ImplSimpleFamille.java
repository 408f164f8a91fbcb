/*
 * Famille holding an idfamille and a colour. The idfamille is also passed to the parent as the id,
 * so getLibelleString with fallback returns it when no libelle matches.
 */
package net.ixsavex.simplegrille.smstimpl;

import java.awt.Color;
import java.util.Map;

import net.ixsavex.simplegrille.api.SimpleFamille;
import net.ixsavex.util.text.Libelle;

class ImplSimpleFamille extends AbstractSimpleLibelleHolder implements SimpleFamille {

    private String idfamille;
    private Color color;

    ImplSimpleFamille(String idfamille, Color color, Map<Integer, Libelle> libelleMap) {
        super(idfamille, libelleMap);
        this.idfamille = idfamille;
        this.color = color;
    }

    @Override
    public String getIdfamille() {
        return idfamille;
    }

    @Override
    public Color getColor() {
        return color;
    }

}
