/*
 * Child descriptor whose identifier, parent descriptor and context are fixed at construction.
 * Labels come from AbstractSimpleLibelleHolder and change only through the package-private
 * putLibelle and removeLibelle, which ImplSimpleAtlas calls. Instances are created by
 * ImplSimpleAtlasBuilder when loading and by ImplSimpleAtlas.createSimpleDescripteurFils
 * afterwards.
 */
package net.ixsavex.simplegrille.smgrimpl;

import java.util.Map;

import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleDescripteurFils;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.smstimpl.AbstractSimpleLibelleHolder;
import net.ixsavex.util.text.Libelle;

class ImplSimpleDescripteurFils extends AbstractSimpleLibelleHolder implements SimpleDescripteurFils {

    private String iddesc;
    private SimpleDescripteurPere simpleDescripteurPere;
    private SimpleContexte simpleContexte;

    ImplSimpleDescripteurFils(String iddesc, SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte, Map<Integer, Libelle> libelleMap) {
        // The identifier is also the first argument given to the base class; libelleMap is null
        // for descriptors made by createSimpleDescripteurFils.
        super(iddesc, libelleMap);
        this.iddesc = iddesc;
        this.simpleDescripteurPere = simpleDescripteurPere;
        this.simpleContexte = simpleContexte;
    }

    @Override
    public String getIddesc() {
        return iddesc;
    }

    @Override
    public SimpleDescripteurPere getSimpleDescripteurPere() {
        return simpleDescripteurPere;
    }

    @Override
    public SimpleContexte getSimpleContexte() {
        return simpleContexte;
    }

    void putLibelle(Libelle libelle) {
        innerPutLibelle(libelle);
    }

    void removeLibelle(int lang) {
        innerRemoveLibelle(lang);
    }

}
