/*
 * Writes "lib" label elements with an xml:lang attribute derived from integer language codes, and
 * emits all labels of a holder in index order, optionally filtered by language. Each label goes
 * through addLibElement, so its language-code rules apply to every list entry.
 */
package net.ixsavex.util.xml;

import java.io.IOException;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.LangFilter;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;

public class UtilXMLWriter extends DefaultXMLWriter {

    public UtilXMLWriter() {
    }

    public void addLibElement(int langInteger, String libelle)
            throws IOException {
        // no lib element is written for this language code
        if (langInteger == LangInteger.NO_LINGUISTIC_CONTENT) {
            return;
        }
        this.startOpenTag("lib");
        // this language code is written without xml:lang
        if (langInteger != LangInteger.UNDETERMINED) {
            this.addAttribute("xml:lang", LangInteger.toString(langInteger));
        }
        this.endOpenTag(false);
        this.addText(libelle);
        this.closeTag("lib", false, false);
    }

    /**
     * Same rule as in addLibElement: an undetermined language writes no attribute.
     */
    public void addXmlLangAttribute(int langInteger) throws IOException {
        if (langInteger != LangInteger.UNDETERMINED) {
            this.addAttribute("xml:lang", LangInteger.toString(langInteger));
        }
    }


    public void addLibelleList(LibelleHolder libelleHolder) throws IOException {
        addLibelleList(libelleHolder, null);
    }

    /**
     * A null filter accepts every label. Accepted labels whose code is NO_LINGUISTIC_CONTENT are
     * still dropped by addLibElement.
     */
    public void addLibelleList(LibelleHolder libelleHolder, LangFilter  langFilter) throws IOException {
        int count = libelleHolder.getLibelleCount();
        for (int i = 0; i < count; i++) {
            Libelle libelle = libelleHolder.getLibelleByIndex(i);
            if ((langFilter == null) || (langFilter.accept(libelle.getLangInteger()))) {
                addLibElement(libelle.getLangInteger(), libelle.getLibelleString());
            }
        }
    }


}
