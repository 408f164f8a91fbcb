/*
 * Accumulates langs, contexte lists, familles and pères in mutable builders, handing out int
 * indexes that the put methods then use to address them. Each add method looks up its id first and
 * returns the earlier index on a repeat, so indexes are dense and follow first-declaration order.
 * Pères keep only the names of their famille and list. toSimpleStructure builds the lists and
 * familles first, then looks those names up for each père and converts its length values from
 * idctxt strings to contexte objects.
 */
package net.ixsavex.simplegrille.smstimpl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleContexteList;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.api.SimpleFamille;
import net.ixsavex.simplegrille.api.SimpleStructure;
import net.ixsavex.simplegrille.api.SimpleStructureBuilder;
import net.ixsavex.util.text.Libelle;

/**
 * Collects the structure declarations; toSimpleStructure resolves the familles and contexte lists
 * of the pères, so the declaration order does not matter.
 */
public class ImplSimpleStructureBuilder implements SimpleStructureBuilder {

    /**
     * Only the first addition of a code counts: adding 3, 1, 3 gives the langs [3, 1].
     */
    private List<Integer> langList = new ArrayList<Integer>();
    /**
     * Lists are created on the first mention of their name, in that order.
     */
    private Map<String, ContexteListBuilder> contexteListMap = new LinkedHashMap<String, ContexteListBuilder>();
    /**
     * Every contexte of every list: the position is the index given to putContexteLibelle.
     */
    private List<ItemBuilder> contexteList = new ArrayList<ItemBuilder>();
    /**
     * The list position is the index handed out and later the array position, while the map finds
     * a repeated idfamille.
     */
    private List<ItemBuilder> familleList = new ArrayList<ItemBuilder>();
    private Map<String, ItemBuilder> familleMap = new HashMap<String, ItemBuilder>();
    /**
     * Same pairing for pères: the list position is the index returned by addSimpleDescripteurPere,
     * and the map is keyed by iddesc.
     */
    private List<PereBuilder> pereList = new ArrayList<PereBuilder>();
    private Map<String, PereBuilder> pereMap = new HashMap<String, PereBuilder>();

    public ImplSimpleStructureBuilder() {
    }

    @Override
    public void addLang(int lang) {
        if (!langList.contains(lang)) {
            langList.add(lang);
        }
    }

    /**
     * A repeated idctxt in the same list returns its existing index.
     */
    @Override
    public int addSimpleContexte(String idCtxt, Color color, String listName) {
        // Mentioning a list here creates it if needed, so a contexte may come before any libellé
        // or color call for its list.
        ContexteListBuilder contexteListBuilder = getContexteListBuilder(listName);
        ItemBuilder itemBuilder = contexteListBuilder.contexteMap.get(idCtxt);
        if (itemBuilder == null) {
            // Indexes are shared across lists: if list A gets a and b, and list B then gets c, the
            // indexes are 0, 1 and 2. The same idctxt in two lists gives two separate entries.
            itemBuilder = new ItemBuilder(contexteList.size(), idCtxt, color);
            contexteList.add(itemBuilder);
            contexteListBuilder.contexteMap.put(idCtxt, itemBuilder);
        }
        // On a repeat the first color stays and the color passed again is ignored.
        return itemBuilder.index;
    }

    /**
     * A repeated iddesc returns its existing index. The famille and the list are resolved by
     * toSimpleStructure.
     */
    @Override
    public int addSimpleDescripteurPere(String iddesc, String idFamille, String listName) {
        PereBuilder pereBuilder = pereMap.get(iddesc);
        if (pereBuilder == null) {
            // On a repeated iddesc the first idFamille and listName stay and the new ones are
            // ignored.
            pereBuilder = new PereBuilder(pereList.size(), iddesc, idFamille, listName);
            pereList.add(pereBuilder);
            pereMap.put(iddesc, pereBuilder);
        }
        return pereBuilder.index;
    }

    /**
     * A repeated idfamille returns its existing index.
     */
    @Override
    public int addSimpleFamille(String idfamille, Color color) {
        ItemBuilder itemBuilder = familleMap.get(idfamille);
        if (itemBuilder == null) {
            itemBuilder = new ItemBuilder(familleList.size(), idfamille, color);
            familleList.add(itemBuilder);
            familleMap.put(idfamille, itemBuilder);
        }
        // As for contextes, a repeat keeps the first color.
        return itemBuilder.index;
    }

    @Override
    public void putContexteLibelle(int index, Libelle libelle) {
        // The index must come from addSimpleContexte; any other value throws
        // IndexOutOfBoundsException from List.get. A second libellé in the same lang replaces the
        // first.
        contexteList.get(index).putLibelle(libelle);
    }

    @Override
    public void putDescripteurPereLibelle(int index, Libelle libelle) {
        // Same rule, with indexes from addSimpleDescripteurPere.
        pereList.get(index).putLibelle(libelle);
    }

    @Override
    public void putFamilleLibelle(int index, Libelle libelle) {
        // Same rule, with indexes from addSimpleFamille.
        familleList.get(index).putLibelle(libelle);
    }

    @Override
    public void putContexteListLibelle(String listName, Libelle libelle) {
        // Creates the list if its name is new, so a list given only a libellé still reaches the
        // structure, empty.
        getContexteListBuilder(listName).putLibelle(libelle);
    }

    @Override
    public void setContexteListColor(String listName, Color color) {
        // The last call wins, and a list never given a color keeps null.
        getContexteListBuilder(listName).color = color;
    }

    /**
     * The second argument is the idctxt of a contexte of the père's list; the reader passes the
     * idctxt attribute of fils-list-length. Unknown ids are dropped by toSimpleStructure.
     */
    @Override
    public void addListLengthValue(int descripteurPereIndex, String idctxt, int lengthValue) {
        // A second value for the same idctxt replaces the first.
        pereList.get(descripteurPereIndex).lengthMap.put(idctxt, lengthValue);
    }

    /**
     * The LinkedHashMap keeps first-use order, which becomes the order of the structure's list
     * array.
     */
    private ContexteListBuilder getContexteListBuilder(String listName) {
        ContexteListBuilder contexteListBuilder = contexteListMap.get(listName);
        if (contexteListBuilder == null) {
            contexteListBuilder = new ContexteListBuilder(listName);
            contexteListMap.put(listName, contexteListBuilder);
        }
        return contexteListBuilder;
    }

    /**
     * Builds in the order langs, contexte lists, familles, then pères, because each père looks up
     * the two earlier kinds by name. Anything added after the call is not seen by the returned
     * structure.
     */
    public SimpleStructure toSimpleStructure() {
        int[] langArray = new int[langList.size()];
        for (int i = 0; i < langArray.length; i++) {
            langArray[i] = langList.get(i);
        }
        Map<String, SimpleContexteList> simpleContexteListMap = new HashMap<String, SimpleContexteList>();
        List<SimpleContexteList> simpleContexteListList = new ArrayList<SimpleContexteList>();
        // Lists come in first-mention order and each list's contextes in add order: a list given a
        // then b yields the contextes [a, b].
        for (ContexteListBuilder contexteListBuilder : contexteListMap.values()) {
            List<SimpleContexte> simpleContexteList = new ArrayList<SimpleContexte>();
            for (ItemBuilder itemBuilder : contexteListBuilder.contexteMap.values()) {
                simpleContexteList.add(new ImplSimpleContexte(itemBuilder.id, itemBuilder.color, itemBuilder.libelleMap));
            }
            SimpleContexteList list = new ImplSimpleContexteList(contexteListBuilder.id, contexteListBuilder.color, simpleContexteList, contexteListBuilder.libelleMap);
            simpleContexteListList.add(list);
            simpleContexteListMap.put(list.getName(), list);
        }
        Map<String, SimpleFamille> simpleFamilleMap = new HashMap<String, SimpleFamille>();
        SimpleFamille[] simpleFamilleArray = new SimpleFamille[familleList.size()];
        for (int i = 0; i < simpleFamilleArray.length; i++) {
            ItemBuilder itemBuilder = familleList.get(i);
            simpleFamilleArray[i] = new ImplSimpleFamille(itemBuilder.id, itemBuilder.color, itemBuilder.libelleMap);
            // Array position i matches the index addSimpleFamille returned for that famille.
            simpleFamilleMap.put(itemBuilder.id, simpleFamilleArray[i]);
        }
        SimpleDescripteurPere[] simpleDescripteurPereArray = new SimpleDescripteurPere[pereList.size()];
        for (int i = 0; i < simpleDescripteurPereArray.length; i++) {
            PereBuilder pereBuilder = pereList.get(i);
            // A null or unknown idfamille gives no famille.
            SimpleFamille simpleFamille = null;
            if (pereBuilder.idFamille != null) {
                simpleFamille = simpleFamilleMap.get(pereBuilder.idFamille);
            }
            // An unknown list name gives an empty list of that name, kept out of the structure's
            // lists.
            SimpleContexteList simpleContexteList = simpleContexteListMap.get(pereBuilder.listName);
            if (simpleContexteList == null) {
                simpleContexteList = new ImplSimpleContexteList(pereBuilder.listName, null, new ArrayList<SimpleContexte>(), null);
                // Registered so that later pères naming the same unknown list share this one
                // object.
                simpleContexteListMap.put(pereBuilder.listName, simpleContexteList);
            }
            // Each idctxt is resolved only in the père's own list, so an idctxt declared solely in
            // another list is skipped as well.
            Map<SimpleContexte, Integer> expectedFilsCountMap = new HashMap<SimpleContexte, Integer>();
            for (Map.Entry<String, Integer> entry : pereBuilder.lengthMap.entrySet()) {
                SimpleContexte simpleContexte = simpleContexteList.getSimpleContexte(entry.getKey());
                if (simpleContexte != null) {
                    expectedFilsCountMap.put(simpleContexte, entry.getValue());
                }
            }
            simpleDescripteurPereArray[i] = new ImplSimpleDescripteurPere(pereBuilder.id, simpleFamille, simpleContexteList, expectedFilsCountMap, pereBuilder.libelleMap);
        }
        // Array order is the first-mention order of contexteListMap.
        SimpleContexteList[] simpleContexteListArray = simpleContexteListList.toArray(new SimpleContexteList[simpleContexteListList.size()]);
        return new ImplSimpleStructure(langArray, simpleContexteListArray, simpleFamilleArray, simpleDescripteurPereArray);
    }


    /**
     * A declared contexte or famille, or the base of a list or père: one libellé per lang, in
     * declaration order.
     */
    private static class ItemBuilder {

        /**
         * Position in contexteList, familleList or pereList; a list uses -1 because it has no such
         * position.
         */
        int index;
        String id;
        Color color;
        /**
         * Keyed by getLangInteger(); a lang never passed to addLang is still stored.
         */
        Map<Integer, Libelle> libelleMap = new LinkedHashMap<Integer, Libelle>();

        private ItemBuilder(int index, String id, Color color) {
            this.index = index;
            this.id = id;
            this.color = color;
        }

        void putLibelle(Libelle libelle) {
            libelleMap.put(libelle.getLangInteger(), libelle);
        }

    }


    private static class ContexteListBuilder extends ItemBuilder {

        /**
         * The contextes of this list by idctxt, in add order; this map is what makes an idctxt
         * unique per list rather than across all lists.
         */
        private Map<String, ItemBuilder> contexteMap = new LinkedHashMap<String, ItemBuilder>();

        private ContexteListBuilder(String name) {
            super(-1, name, null);
        }

    }


    private static class PereBuilder extends ItemBuilder {

        private String idFamille;
        private String listName;
        /**
         * Maps an idctxt to its value; the idctxt is only checked against the list in
         * toSimpleStructure.
         */
        private Map<String, Integer> lengthMap = new HashMap<String, Integer>();

        private PereBuilder(int index, String iddesc, String idFamille, String listName) {
            super(index, iddesc, null);
            this.idFamille = idFamille;
            this.listName = listName;
        }

    }

}
