package net.ixsavex.simplegrille.api;

import net.ixsavex.util.text.Libelle;

public interface SimpleAtlasBuilder {

    /**
     * Déclare un descripteur fils et renvoie son index, ou -1 si le descripteur père ou le contexte est inconnu.
     */
    public int addSimpleDescripteurFils(String idFils, String idPere, String idCtxt);

    /**
     * The index is the value returned by addSimpleDescripteurFils.
     */
    public void putDescripteurFilsLibelle(int descripteurFilsIndex, Libelle libelle);

    /**
     * The counter is only ever raised; a lower value is ignored.
     */
    public void setAutoIncrement(int autoIncrement);

    public void putAtlasLibelle(Libelle libelle);

}
