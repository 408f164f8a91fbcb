/*
 * Holds an atlas tied to a structure. Child descriptors are kept in one insertion-ordered list
 * together with a map keyed by identifier. ImplSimpleAtlasBuilder.toSimpleAtlas assembles the
 * instance, and afterwards createSimpleDescripteurFils is the only method here that adds
 * descriptors and advances the numeric identifier counter. Selections by parent and context are
 * computed on each call by scanning the full list into a fresh container. Display strings come
 * from an AccoladePattern whose arguments each name a language; each argument resolves to the
 * given holder's label in that language.
 */
package net.ixsavex.simplegrille.smgrimpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleDescripteurFils;
import net.ixsavex.simplegrille.api.SimpleDescripteurFilsList;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.api.SimpleStructure;
import net.ixsavex.simplegrille.smstimpl.AbstractSimpleLibelleHolder;
import net.ixsavex.util.text.AccoladeArgument;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.ValueResolver;

/**
 * Implémentation de SimpleAtlas.
 */
public class ImplSimpleAtlas extends AbstractSimpleLibelleHolder implements SimpleAtlas {

    private SimpleStructure simpleStructure;
    /**
     * Stores every child descriptor and is also the object returned by
     * getSimpleDescripteurFilsList(), so callers holding it see later additions.
     */
    private AllSimpleDescripteurFilsList allSimpleDescripteurFilsList = new AllSimpleDescripteurFilsList();
    private String prefixe;
    /**
     * Next identifier to hand out. When ImplSimpleAtlasBuilder supplies it, it is higher than
     * every identifier it loaded that parses as an integer.
     */
    private int autoIncrement = 1;
    /**
     * The builder substitutes a one-language pattern when none was configured; uiPatternString
     * keeps the raw configured text and is null in that case.
     */
    private AccoladePattern uiPattern;
    private String uiPatternString;

    /**
     * @param autoIncrement représente l'identifiant minimum pour qu'une création n'entre pas en collision avec l'existant
     */
    public ImplSimpleAtlas(SimpleStructure simpleStructure, String prefixe, int autoIncrement, List<ImplSimpleDescripteurFils> simpleDescripteurFilsList, AccoladePattern uiPattern, String uiPatternString, Map<Integer, Libelle> libelleMap) {
        // The prefix goes to AbstractSimpleLibelleHolder in the slot where
        // ImplSimpleDescripteurFils passes its identifier, together with the atlas's own labels by
        // language.
        super(prefixe, libelleMap);
        this.simpleStructure = simpleStructure;
        this.prefixe = prefixe;
        this.autoIncrement = autoIncrement;
        // Going through add fills the identifier map as well; if an identifier repeats, the later
        // descriptor replaces the earlier one in the map, but both stay in the list.
        for (ImplSimpleDescripteurFils simpledescfils : simpleDescripteurFilsList) {
            this.allSimpleDescripteurFilsList.add(simpledescfils);
        }
        this.uiPattern = uiPattern;
        this.uiPatternString = uiPatternString;
    }

    @Override
    public SimpleStructure getSimpleStructure() {
        return simpleStructure;
    }

    @Override
    public SimpleDescripteurFils createSimpleDescripteurFils(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte) {
        // Example: with the counter at 42 the new descriptor gets identifier "42" and the counter
        // becomes 43. The map is not consulted, so uniqueness depends on the counter's starting
        // value being above existing numeric identifiers.
        String id = String.valueOf(autoIncrement);
        autoIncrement++;
        // The label map passed is null, and labels are attached afterwards through putLibelle.
        ImplSimpleDescripteurFils implSimpleDescripteurFils = new ImplSimpleDescripteurFils(id, simpleDescripteurPere, simpleContexte, null);
        allSimpleDescripteurFilsList.add(implSimpleDescripteurFils);
        return implSimpleDescripteurFils;
    }

    /**
     * The cast accepts only ImplSimpleDescripteurFils; any other SimpleDescripteurFils throws
     * ClassCastException here and in removeLibelle.
     */
    @Override
    public void putLibelle(SimpleDescripteurFils simpleDescripteurFils, Libelle libelle) {
        ((ImplSimpleDescripteurFils) simpleDescripteurFils).putLibelle(libelle);
    }

    @Override
    public void removeLibelle(SimpleDescripteurFils simpleDescripteurFils, int lang) {
        ((ImplSimpleDescripteurFils) simpleDescripteurFils).removeLibelle(lang);
    }

    @Override
    public String getPrefixe() {
        return prefixe;
    }

    @Override
    public SimpleDescripteurFils getSimpleDescripteurFils(String iddesc) {
        // Returns null for an unknown identifier.
        return allSimpleDescripteurFilsList.getSimpleDescripteurFils(iddesc);
    }

    @Override
    public SimpleDescripteurFilsList getSimpleDescripteurFilsList() {
        return allSimpleDescripteurFilsList;
    }

    @Override
    public SimpleDescripteurFilsList getSimpleDescripteurFilsList(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte) {
        return allSimpleDescripteurFilsList.getSimpleDescripteurFilsList(simpleDescripteurPere, simpleContexte);
    }

    @Override
    public int getAutoIncrement() {
        return autoIncrement;
    }

    @Override
    public String getUiLib(LibelleHolder libelleHolder) {
        // Each argument of uiPattern is a LangAccoladeArgument, so formatting replaces it with the
        // holder's label string in that argument's language.
        LangPatternValueSet langPatternValueSet = new LangPatternValueSet(libelleHolder);
        return uiPattern.format(langPatternValueSet);
    }

    @Override
    public String getUiPatternString() {
        return uiPatternString;
    }


    /**
     * Result of a parent and context selection. It is filled once and not linked to the atlas, so
     * descriptors created later do not appear in it.
     */
    private static class SelectionSimpleDescripteurFilsList implements SimpleDescripteurFilsList {

        private List<SimpleDescripteurFils> descripteurFilsList = new ArrayList<SimpleDescripteurFils>();

        private SelectionSimpleDescripteurFilsList() {

        }

        private void add(SimpleDescripteurFils simpleDescripteurFils) {
            descripteurFilsList.add(simpleDescripteurFils);
        }

        @Override
        public int getSimpleDescripteurFilsCount() {
            return descripteurFilsList.size();
        }

        @Override
        public SimpleDescripteurFils getSimpleDescripteurFils(int idx) {
            return descripteurFilsList.get(idx);
        }

    }


    /**
     * The list gives positional access in insertion order and the map gives lookup by identifier;
     * add is the only method that updates both.
     */
    private static class AllSimpleDescripteurFilsList implements SimpleDescripteurFilsList {

        private List<SimpleDescripteurFils> descripteurFilsList = new ArrayList<SimpleDescripteurFils>();
        private Map<String, SimpleDescripteurFils> descripteurFilsMap = new HashMap<String, SimpleDescripteurFils>();

        private AllSimpleDescripteurFilsList() {

        }

        private SimpleDescripteurFils getSimpleDescripteurFils(String iddesc) {
            return descripteurFilsMap.get(iddesc);
        }

        private void add(SimpleDescripteurFils simpleDescripteurFils) {
            descripteurFilsMap.put(simpleDescripteurFils.getIddesc(), simpleDescripteurFils);
            descripteurFilsList.add(simpleDescripteurFils);
        }

        @Override
        public int getSimpleDescripteurFilsCount() {
            return descripteurFilsList.size();
        }

        @Override
        public SimpleDescripteurFils getSimpleDescripteurFils(int idx) {
            return descripteurFilsList.get(idx);
        }

        /**
         * Linear scan in insertion order. When nothing matches, the returned selection is empty,
         * not null.
         */
        private SimpleDescripteurFilsList getSimpleDescripteurFilsList(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte) {
            SelectionSimpleDescripteurFilsList selectionSimpleDescripteurFilsList = new SelectionSimpleDescripteurFilsList();
            for (SimpleDescripteurFils simpleDescripteurFils : descripteurFilsList) {
                // Matching uses equals on both the parent and the context, so the result depends
                // on how those implementations define equality.
                if ((simpleDescripteurFils.getSimpleDescripteurPere().equals(simpleDescripteurPere)) && (simpleDescripteurFils.getSimpleContexte().equals(simpleContexte))) {
                    selectionSimpleDescripteurFilsList.add(simpleDescripteurFils);
                }
            }
            return selectionSimpleDescripteurFilsList;
        }

    }

    /**
     * Resolves each pattern argument against a single LibelleHolder for one getUiLib call.
     */
    private static class LangPatternValueSet implements ValueResolver {

        private LibelleHolder libelleHolder;

        private LangPatternValueSet(LibelleHolder libelleHolder) {
            this.libelleHolder = libelleHolder;
        }

        @Override
        public String getValue(AccoladeArgument accoladeArgument) {
            // The cast relies on uiPattern having been built with UiPatternArgumentFactory, which
            // creates only LangAccoladeArgument instances.
            LangAccoladeArgument langAccoladeArgument = (LangAccoladeArgument) accoladeArgument;
            return libelleHolder.getLibelleString(langAccoladeArgument.getLangInteger(), true);
        }

    }

}
