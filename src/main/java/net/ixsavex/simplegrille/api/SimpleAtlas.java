package net.ixsavex.simplegrille.api;

import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;

/**
 * Les références aux descripteurs sont des chaines.
 */
public interface SimpleAtlas extends LibelleHolder {

    public SimpleStructure getSimpleStructure();


    /**
     * Ajoute un nouveau descripteur fils (enfant) à l'atlas.
     * C'est le seul moyen de créer un SimpleDescripteurFils, et l'objet est directement ajouté à l'atlas.
     */
    public SimpleDescripteurFils createSimpleDescripteurFils(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte);

    public SimpleDescripteurFils getSimpleDescripteurFils(String iddesc);

    public void putLibelle(SimpleDescripteurFils simpleDescripteurFils, Libelle libelle);

    public void removeLibelle(SimpleDescripteurFils simpleDescripteurFils, int lang);

    /**
     * Renvoie l'ensemble des SimpleDescripteurFils.
     */
    public SimpleDescripteurFilsList getSimpleDescripteurFilsList();

    /**
     * Returns the fils whose père and contexte both equal the given ones, in insertion order.
     */
    public SimpleDescripteurFilsList getSimpleDescripteurFilsList(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte);

    public String getPrefixe();

    /**
     * In ImplSimpleAtlas, this is the id the next created descripteur fils receives. It goes up by
     * one with each creation.
     */
    public int getAutoIncrement();

    /**
     * Formats the UI pattern, taking each language argument from the given holder's libellés.
     */
    public String getUiLib(LibelleHolder libelleHolder);

    public String getUiPatternString();

}
