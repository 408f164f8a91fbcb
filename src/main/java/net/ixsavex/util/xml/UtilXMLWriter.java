package net.ixsavex.util.xml;

import java.io.IOException;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.LangFilter;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;

public class UtilXMLWriter extends DefaultXMLWriter {

    public UtilXMLWriter() {
    }

    public void addLibElement(int integer, String libelle)
            throws IOException {
        // no lib element is written for this language code
        if (integer == -1249116160) {
            return;
        }
        this.startOpenTag("lib");
        // this language code is written without xml:lang
        if (integer != -1428029440) {
            this.addAttribute("xml:lang", LangInteger.toString(integer));
        }
        this.endOpenTag(false);
        this.addText(libelle);
        this.closeTag("lib", false, false);
    }

    public void addXmlLangAttribute(int integer) throws IOException {
        // Same exception as addLibElement, so both ways of writing a language produce the same
        // markup.
        if (integer != -1428029440) {
            this.addAttribute("xml:lang", LangInteger.toString(integer));
        }
    }


    public void addLibelleList(LibelleHolder libelleHolder) throws IOException {
        addLibelleList(libelleHolder, null);
    }

    /**
     * A null filter accepts every language. Elements follow the holder's index order.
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
