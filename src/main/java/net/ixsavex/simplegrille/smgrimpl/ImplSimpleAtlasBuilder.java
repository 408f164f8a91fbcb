/*
 * Collects an atlas while it is being read. Child descriptors are declared by identifier against a
 * SimpleStructure, labels are attached through the index each declaration returns, and
 * toSimpleAtlas then produces an ImplSimpleAtlas. Declarations are kept in a list whose positions
 * are those indexes, with a map from identifier to the same entries to detect repeats. The
 * auto-increment counter only ever rises, through explicit settings and through numeric
 * identifiers, so identifiers generated later avoid the loaded ones. toSimpleAtlas requires a
 * prefix and supplies a default display pattern when none was set.
 */
package net.ixsavex.simplegrille.smgrimpl;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.api.SimpleAtlasBuilder;
import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.api.SimpleStructure;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.AccoladeArgument;
import net.ixsavex.util.text.AccoladeArgumentFactory;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.xml.InvalidXMLException;

public class ImplSimpleAtlasBuilder implements SimpleAtlasBuilder {

    private List<TermeBuilder> descripteurList = new ArrayList<TermeBuilder>();
    private SimpleStructure simpleStructure;
    private Map<String, TermeBuilder> descripteurMap = new HashMap<String, TermeBuilder>();
    private String prefixe;
    private int autoIncrement = 1;
    private AccoladePattern uiPattern = null;
    private String uiPatternString = null;
    private UiPatternArgumentFactory uiPatternArgumentFactory = new UiPatternArgumentFactory();
    private Map<Integer, Libelle> libelleMap = new HashMap<Integer, Libelle>();

    public ImplSimpleAtlasBuilder(SimpleStructure simpleStructure) {
        this.simpleStructure = simpleStructure;
    }

    @Override
    public int addSimpleDescripteurFils(String iddesc, String iddescpere, String idctxt) {
        // A repeated identifier returns the index of its first declaration, and the parent and
        // context given this time are not checked.
        TermeBuilder termeBuilder = descripteurMap.get(iddesc);
        if (termeBuilder == null) {
            // Returns -1, recording nothing, when the parent identifier is unknown to the
            // structure or the context is not in that parent's context list.
            SimpleDescripteurPere descripteurPere = simpleStructure.getSimpleDescripteurPere(iddescpere);
            if (descripteurPere == null) {
                return -1;
            }
            SimpleContexte simpleContexte = descripteurPere.getSimpleContexteList().getSimpleContexte(idctxt);
            if (simpleContexte == null) {
                return -1;
            }
            // The index is the list size before adding, so it equals the entry's position in
            // descripteurList.
            termeBuilder = new TermeBuilder(descripteurList.size(), iddesc, simpleContexte, descripteurPere);
            descripteurList.add(termeBuilder);
            descripteurMap.put(iddesc, termeBuilder);
            try {
                // Example: identifier "17" with the counter at 5 raises the counter to 18, "3"
                // leaves it at 5, and a non-numeric identifier is skipped through the caught
                // NumberFormatException.
                int num = Integer.parseInt(iddesc);
                if (num >= autoIncrement) {
                    autoIncrement = num + 1;
                }
            } catch (NumberFormatException nfe) {
            }
        }
        return termeBuilder.getIndex();
    }

    @Override
    public void putDescripteurFilsLibelle(int descripteurFilsIndex, Libelle libelle) {
        // An index outside 0 to count minus one, including -1 from a failed declaration, throws
        // IndexOutOfBoundsException.
        descripteurList.get(descripteurFilsIndex).putLibelle(libelle);
    }

    public void setPrefixe(String prefix) {
        // A blank or whitespace-only prefix becomes null, which toSimpleAtlas then rejects.
        if (prefix != null) {
            prefix = prefix.trim();
            if (prefix.length() == 0) {
                prefix = null;
            }
        }
        this.prefixe = prefix;
    }

    public void setUiPattern(String uiPatternString) {
        // Both fields are reset first, so null or blank text clears any earlier pattern.
        uiPattern = null;
        this.uiPatternString = null;
        if (uiPatternString != null) {
            uiPatternString = uiPatternString.trim();
            if (uiPatternString.length() > 0) {
                this.uiPatternString = uiPatternString;
                try {
                    uiPattern = new AccoladePattern(uiPatternString, uiPatternArgumentFactory);
                } catch (ParseException pe) {
                    // Text that fails to parse is not thrown; it becomes an argument-free pattern
                    // built from "#ERROR: " and the raw text.
                    uiPattern = AccoladePattern.getNoArgumentPattern("#ERROR: ", uiPatternString);
                }
            }
        }
    }

    @Override
    public void setAutoIncrement(int autoIncrement) {
        // Only raises the counter, so a lower value cannot undo the raise from numeric
        // identifiers; for example, 10 after reaching 18 is ignored.
        if (autoIncrement > this.autoIncrement) {
            this.autoIncrement = autoIncrement;
        }
    }

    @Override
    public void putAtlasLibelle(Libelle libelle) {
        // One label per language; a second label for the same language replaces the first.
        libelleMap.put(libelle.getLangInteger(), libelle);
    }


    public SimpleAtlas toSimpleAtlas() {
        // The prefix is mandatory, and its absence is reported as an InvalidXMLException naming
        // the missing prefix element.
        if (prefixe == null) {
            throw new InvalidXMLException("missing prefix element in simple-grille");
        }
        List<ImplSimpleDescripteurFils> simpleDescripteurFilsList = new ArrayList<ImplSimpleDescripteurFils>();
        for (TermeBuilder builder : descripteurList) {
            // Each entry's own label map is passed to the new descriptor.
            simpleDescripteurFilsList.add(new ImplSimpleDescripteurFils(builder.id, builder.simpleDescripteurPere, builder.simpleContexte, builder.libelleMap));
        }
        if (uiPattern == null) {
            // Default pattern: a single argument named after the structure's first language, so
            // labels show in that language, while uiPatternString stays null.
            int lang = simpleStructure.getLang(0);
            try {
                uiPattern = new AccoladePattern("{" + LangInteger.toString(lang) + "}", uiPatternArgumentFactory);
            } catch (ParseException pe) {
                // The default text comes from a language code through LangInteger.toString, so a
                // parse failure is treated as impossible.
                throw new ShouldNotOccurException(pe);
            }
        }
        return new ImplSimpleAtlas(simpleStructure, prefixe, autoIncrement, simpleDescripteurFilsList, uiPattern, uiPatternString, libelleMap);
    }


    /**
     * Turns a pattern argument name into a LangAccoladeArgument when LangInteger.parse accepts it;
     * the parameters are ignored, and a name that does not parse yields null.
     */
    private static class UiPatternArgumentFactory implements AccoladeArgumentFactory {

        public AccoladeArgument getAccoladeArgument(String name, String parameters) {
            try {
                int langInteger = LangInteger.parse(name);
                return new LangAccoladeArgument(langInteger);
            } catch (LangIntegerException lie) {
                //TODO générer une erreur
            }
            return null;
        }

    }


    /**
     * Holds one declared child descriptor until toSimpleAtlas. The index, identifier, context and
     * parent are fixed at declaration, and only the label map grows.
     */
    private class TermeBuilder {

        private Map<Integer, Libelle> libelleMap = new HashMap<Integer, Libelle>();
        private int index;
        private String id;
        private SimpleContexte simpleContexte;
        private SimpleDescripteurPere simpleDescripteurPere;

        private TermeBuilder(int index, String id, SimpleContexte simpleContexte, SimpleDescripteurPere simpleDescripteurPere) {
            this.index = index;
            this.id = id;
            this.simpleContexte = simpleContexte;
            this.simpleDescripteurPere = simpleDescripteurPere;
        }

        public int getIndex() {
            return index;
        }

        private void putLibelle(Libelle libelle) {
            // Labels are keyed by language, so a later label in the same language replaces the
            // earlier one.
            libelleMap.put(libelle.getLangInteger(), libelle);
        }

    }

}
