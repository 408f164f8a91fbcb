/*
 * Write side of SimpleStructure: it declares languages, contexts grouped into named lists, parent
 * descriptors and families. The int returned by each add method is meant to be passed back to the
 * matching put...Libelle method, and addListLengthValue takes a parent descriptor index of the
 * same kind.
 */
package net.ixsavex.simplegrille.api;

import java.awt.Color;

import net.ixsavex.util.text.Libelle;

public interface SimpleStructureBuilder {

    public void addLang(int lang);

    public int addSimpleContexte(String idCtxt, Color color, String listName);

    public int addSimpleDescripteurPere(String iddesc, String idFamille, String listName);

    public int addSimpleFamille(String idfamille, Color color);

    public void putContexteLibelle(int index, Libelle libelle);

    public void putDescripteurPereLibelle(int index, Libelle libelle);

    public void putFamilleLibelle(int index, Libelle libelle);

    public void putContexteListLibelle(String listName, Libelle libelle);

    public void setContexteListColor(String listName, Color color);

    public void addListLengthValue(int descripteurPereIndex, String idctxt, int lengthValue);

}
