package net.ixsavex.simplegrille.api;

import net.ixsavex.util.text.LibelleHolder;

/**
 * Conceptuellement dans SimpleGrille, un SimpleDescripteurFils est un descripteur de SimpleAtlas.
 */
public interface SimpleDescripteurFils extends LibelleHolder {

    /**
     * The key under which the atlas looks up this fils by iddesc.
     */
    public String getIddesc();

    public SimpleDescripteurPere getSimpleDescripteurPere();

    public SimpleContexte getSimpleContexte();


}
