/*
 * Serves a finished structure read-only: by index over the arrays handed to the constructor, and
 * by iddesc through a map filled once in the constructor. Each count is the length of its array,
 * so every indexed getter accepts 0 to count - 1, and any other index throws
 * ArrayIndexOutOfBoundsException.
 */
package net.ixsavex.simplegrille.smstimpl;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.simplegrille.api.SimpleContexteList;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.api.SimpleFamille;
import net.ixsavex.simplegrille.api.SimpleStructure;

class ImplSimpleStructure implements SimpleStructure {

    private int[] langArray;
    private SimpleContexteList[] simpleContexteListArray;
    private SimpleFamille[] simpleFamilleArray;
    private SimpleDescripteurPere[] simpleDescripteurPereArray;
    /**
     * When two pères share an iddesc, the later one in the array wins here, while both stay
     * reachable by index.
     */
    private Map<String, SimpleDescripteurPere> simpleDescripteurPereMap = new HashMap<String, SimpleDescripteurPere>();

    ImplSimpleStructure(int[] langArray, SimpleContexteList[] simpleContexteListArray, SimpleFamille[] simpleFamilleArray, SimpleDescripteurPere[] simpleDescripteurPereArray) {
        this.langArray = langArray;
        this.simpleContexteListArray = simpleContexteListArray;
        this.simpleFamilleArray = simpleFamilleArray;
        this.simpleDescripteurPereArray = simpleDescripteurPereArray;
        // Needs a non-null array with no null elements; a null element throws NullPointerException
        // on getIddesc.
        for (SimpleDescripteurPere simpleDescripteurPere : simpleDescripteurPereArray) {
            simpleDescripteurPereMap.put(simpleDescripteurPere.getIddesc(), simpleDescripteurPere);
        }
    }

    @Override
    public int getLangCount() {
        // Langs are plain int codes, kept in the order given.
        return langArray.length;
    }

    @Override
    public int getLang(int index) {
        return langArray[index];
    }

    @Override
    public int getSimpleContexteListCount() {
        return simpleContexteListArray.length;
    }

    @Override
    public SimpleContexteList getSimpleContexteList(int index) {
        return simpleContexteListArray[index];
    }

    @Override
    public int getSimpleDescripteurPereCount() {
        return simpleDescripteurPereArray.length;
    }

    @Override
    public SimpleDescripteurPere getSimpleDescripteurPere(int index) {
        return simpleDescripteurPereArray[index];
    }

    /**
     * Returns null for an unknown iddesc.
     */
    @Override
    public SimpleDescripteurPere getSimpleDescripteurPere(String iddesc) {
        return simpleDescripteurPereMap.get(iddesc);
    }

    @Override
    public int getSimpleFamilleCount() {
        return simpleFamilleArray.length;
    }

    @Override
    public SimpleFamille getSimpleFamille(int idx) {
        return simpleFamilleArray[idx];
    }

}
