/*
 * Read-only view of a structure: languages as integer codes, context lists, parent descriptors and
 * families, each reachable by index, with parent descriptors also reachable by identifier.
 */
package net.ixsavex.simplegrille.api;

public interface SimpleStructure {

    public int getLangCount();

    /**
     * ImplSimpleAtlasBuilder takes the language at index 0 as the one shown by its default display
     * pattern.
     */
    public int getLang(int index);

    public int getSimpleContexteListCount();

    public SimpleContexteList getSimpleContexteList(int index);

    public int getSimpleDescripteurPereCount();

    public SimpleDescripteurPere getSimpleDescripteurPere(int index);

    public SimpleDescripteurPere getSimpleDescripteurPere(String iddesc);

    public int getSimpleFamilleCount();

    public SimpleFamille getSimpleFamille(int idx);


}
