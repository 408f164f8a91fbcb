/*
 * Writes simple-grille XML from the atlas and structure objects through the tag methods inherited
 * from UtilXMLWriter. Each open or startOpenTag call is matched by a close call in the same
 * method, so the nesting stays balanced. The two appendSimpleGrille entry points share one private
 * method. They differ only in the prefix written and in whether the descripteur-fils list is
 * included. appendSimpleGrilleCompil writes a single structure followed by one simple-atlas
 * section per atlas. The element and attribute names match those read by SimpleStructureDOMReader
 * and SimpleAtlasDOMReader.
 */
package net.ixsavex.simplegrille.xml;

import java.awt.Color;
import java.io.IOException;
import java.util.Collection;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleContexteList;
import net.ixsavex.simplegrille.api.SimpleDescripteurFils;
import net.ixsavex.simplegrille.api.SimpleDescripteurFilsList;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.api.SimpleFamille;
import net.ixsavex.simplegrille.api.SimpleStructure;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.ColorUtils;
import net.ixsavex.util.xml.UtilXMLWriter;

public class SimpleGrilleXMLWriter extends UtilXMLWriter {


    public SimpleGrilleXMLWriter() {
    }

    /**
     * Uses the atlas's own prefix and includes the descripteur-fils list.
     */
    public void appendSimpleGrille(SimpleAtlas simpleAtlas) throws IOException {
        appendSimpleGrille(simpleAtlas, null, true);
    }

    /**
     * Writes the given prefix in place of the atlas's prefix and leaves out the descripteur-fils
     * list.
     */
    public void appendSimpleGrille(String alternatePrefix, SimpleAtlas simpleAtlas) throws IOException {
        appendSimpleGrille(simpleAtlas, alternatePrefix, false);
    }

    private void appendSimpleGrille(SimpleAtlas simpleAtlas, String alternatePrefix, boolean withDescripteurFilsList) throws IOException {
        openTag("simple-grille");
        {
            // A null or empty alternatePrefix falls back to the atlas prefix. For example, ""
            // writes getPrefixe().
            if (alternatePrefix == null) {
                alternatePrefix = simpleAtlas.getPrefixe();
            } else if (alternatePrefix.length() == 0) {
                alternatePrefix = simpleAtlas.getPrefixe();
            }
            appendPrefixe(alternatePrefix);
        }
        // Children are written in this order: prefixe, labels, optional ui-pattern,
        // simple-structure, then the optional fils list.
        addLibelleList(simpleAtlas);
        appendUiPattern(simpleAtlas.getUiPatternString());
        appendSimpleStructure(simpleAtlas.getSimpleStructure());
        if (withDescripteurFilsList) {
            appendDescripteurFilsList(simpleAtlas.getAutoIncrement(), simpleAtlas.getSimpleDescripteurFilsList());
        }
        closeTag("simple-grille");
    }

    /**
     * The structure is written only once, ahead of all atlas sections. The given structure is used
     * if there is one, otherwise the first atlas's structure. Setting first to false when a
     * structure is given keeps the atlases from writing theirs. With an empty collection and a
     * null structure, only an empty simple-grille-compil element is produced.
     */
    public void appendSimpleGrilleCompil(Collection<SimpleAtlas> simpleAtlasCollection, SimpleStructure simpleStructure) throws IOException {
        openTag("simple-grille-compil");
        boolean first = true;
        if (simpleStructure != null) {
            first = false;
            appendSimpleStructure(simpleStructure);
        }
        // Unlike appendSimpleGrille, each atlas section has no ui-pattern and always asks for the
        // fils list, which appendDescripteurFilsList still leaves out when it is empty.
        for (SimpleAtlas simpleAtlas : simpleAtlasCollection) {
            if (first) {
                first = false;
                appendSimpleStructure(simpleAtlas.getSimpleStructure());
            }
            openTag("simple-atlas");
            {
                appendPrefixe(simpleAtlas.getPrefixe());
                addLibelleList(simpleAtlas);
                appendDescripteurFilsList(simpleAtlas.getAutoIncrement(), simpleAtlas.getSimpleDescripteurFilsList());
            }
            closeTag("simple-atlas");
        }
        closeTag("simple-grille-compil");
    }


    private void appendPrefixe(String prefixe) throws IOException {
        addSimpleElement("prefixe", prefixe);
    }

    /**
     * When the pattern is null, the whole ui-pattern element is left out, not written empty.
     */
    private void appendUiPattern(String uiPattern) throws IOException {
        if (uiPattern != null) {
            addSimpleElement("ui-pattern", uiPattern);
        }
    }

    /**
     * The langs element is written even when the structure has no languages. Contexte lists come
     * next, then familles, then descripteur peres.
     */
    public void appendSimpleStructure(SimpleStructure simpleStructure) throws IOException {
        openTag("simple-structure");
        {
            openTag("langs");
            {
                int count = simpleStructure.getLangCount();
                for (int i = 0; i < count; i++) {
                    addSimpleElement("lang", LangInteger.toString(simpleStructure.getLang(i)));
                }
            }
            closeTag("langs");
            int simpleContexteListCount = simpleStructure.getSimpleContexteListCount();
            for (int i = 0; i < simpleContexteListCount; i++) {
                appendSimpleContexteList(simpleStructure.getSimpleContexteList(i));
            }
            int familleCount = simpleStructure.getSimpleFamilleCount();
            // The famille list is left out when there are no familles. The descripteur-pere list
            // below is always written, even when empty.
            if (familleCount > 0) {
                openTag("simple-famille-list");
                for (int i = 0; i < familleCount; i++) {
                    SimpleFamille simpleFamille = simpleStructure.getSimpleFamille(i);
                    // Attributes may only be added between startOpenTag and endOpenTag. This is
                    // why the optional color is decided before endOpenTag and the labels are
                    // written after it.
                    startOpenTag("simple-famille");
                    addAttribute("idfamille", simpleFamille.getIdfamille());
                    Color color = simpleFamille.getColor();
                    if (color != null) {
                        addAttribute("color", ColorUtils.toHexFormat(color));
                    }
                    endOpenTag();
                    addLibelleList(simpleFamille);
                    closeTag("simple-famille");
                }
                closeTag("simple-famille-list");
            }
            openTag("simple-descripteur-pere-list");
            int descripteurCount = simpleStructure.getSimpleDescripteurPereCount();
            for (int i = 0; i < descripteurCount; i++) {
                SimpleDescripteurPere simpleDescripteurPere = simpleStructure.getSimpleDescripteurPere(i);
                SimpleContexteList simpleContexteList = simpleDescripteurPere.getSimpleContexteList();
                startOpenTag("simple-descripteur-pere");
                addAttribute("iddesc", simpleDescripteurPere.getIddesc());
                SimpleFamille simpleFamille = simpleDescripteurPere.getSimpleFamille();
                if (simpleFamille != null) {
                    // The idfamille attribute is left out for a pere with no famille.
                    // SimpleStructureDOMReader turns that absence back into a null idfamille.
                    addAttribute("idfamille", simpleFamille.getIdfamille());
                }
                addAttribute("contexte-list-name", simpleContexteList.getName());
                endOpenTag();
                // The pere's own contexte list is walked, and a fils-list-length element is
                // written only for a context with a positive count. For example, counts 0 and 3
                // give a single element with value 3.
                if (simpleDescripteurPere.hasExpectedFilsCount()) {
                    int ctxCount = simpleContexteList.getSimpleContexteCount();
                    for (int j = 0; j < ctxCount; j++) {
                        SimpleContexte ctx = simpleContexteList.getSimpleContexte(j);
                        int expectedFilsCount = simpleDescripteurPere.getExpectedFilsCount(ctx);
                        if (expectedFilsCount > 0) {
                            startOpenTag("fils-list-length");
                            addAttribute("idctxt", ctx.getIdctxt());
                            addAttribute("value", expectedFilsCount);
                            closeEmptyTag();
                        }
                    }
                }
                addLibelleList(simpleDescripteurPere);
                closeTag("simple-descripteur-pere");
            }
            closeTag("simple-descripteur-pere-list");
        }
        closeTag("simple-structure");
    }

    private void appendSimpleContexteList(SimpleContexteList simpleContexteList) throws IOException {
        startOpenTag("simple-contexte-list");
        {
            addAttribute("name", simpleContexteList.getName());
            Color color = simpleContexteList.getColor();
            if (color != null) {
                addAttribute("color", ColorUtils.toHexFormat(color));
            }
        }
        endOpenTag();
        {
            addLibelleList(simpleContexteList);
            int simpleContexteCount = simpleContexteList.getSimpleContexteCount();
            for (int i = 0; i < simpleContexteCount; i++) {
                SimpleContexte simpleContexte = simpleContexteList.getSimpleContexte(i);
                startOpenTag("simple-contexte");
                addAttribute("idctxt", simpleContexte.getIdctxt());
                Color color = simpleContexte.getColor();
                if (color != null) {
                    addAttribute("color", ColorUtils.toHexFormat(color));
                }
                endOpenTag();
                addLibelleList(simpleContexte);
                closeTag("simple-contexte");
            }
        }
        closeTag("simple-contexte-list");
    }

    /**
     * When the list has no entries, nothing is written, not even auto-increment.
     * SimpleAtlasDOMReader then never calls setAutoIncrement.
     */
    public void appendDescripteurFilsList(int autoIncrement, SimpleDescripteurFilsList simpleDescripteurFilsList) throws IOException {
        int fcount = simpleDescripteurFilsList.getSimpleDescripteurFilsCount();
        if (fcount == 0) {
            return;
        }
        startOpenTag("simple-descripteur-fils-list");
        addAttribute("auto-increment", autoIncrement);
        endOpenTag();
        for (int i = 0; i < fcount; i++) {
            SimpleDescripteurFils simpleDescripteurFils = simpleDescripteurFilsList.getSimpleDescripteurFils(i);
            startOpenTag("simple-descripteur-fils");
            addAttribute("iddesc", simpleDescripteurFils.getIddesc());
            // The pere and the context are written as ids, not as nested content.
            // SimpleAtlasDOMReader passes these ids back to addSimpleDescripteurFils.
            addAttribute("pere-iddesc", simpleDescripteurFils.getSimpleDescripteurPere().getIddesc());
            addAttribute("idctxt", simpleDescripteurFils.getSimpleContexte().getIdctxt());
            endOpenTag();
            addLibelleList(simpleDescripteurFils);
            closeTag("simple-descripteur-fils");
        }
        closeTag("simple-descripteur-fils-list");
    }

}
