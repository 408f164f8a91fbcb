package net.ixsavex.util.text;

import org.w3c.dom.Element;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

public final class LibelleUtils {

    private LibelleUtils() {
    }

    /**
     * Reads &lt;lib xml:lang="fr"&gt;text&lt;/lib&gt;. A missing or empty xml:lang means und, as
     * UtilXMLWriter omits it for und; zxx and bad codes throw. The text is cleaned, and blank text
     * gives null.
     */
    public static Libelle readLib(Element element) throws LangIntegerException {
        String langString = element.getAttribute("xml:lang").trim();
        int lang;
        if (langString.length() == 0) {
            lang = LangInteger.UNDETERMINED;
        } else {
            lang = LangInteger.parse(langString);
        }
        CleanedString cs = CleanedString.newInstance(element.getTextContent());
        if (cs == null) {
            return null;
        }
        return toLibelle(lang, cs);
    }

    public static Libelle toLibelle(int lang, CleanedString cs) {
        return new InternalLibelle(lang, cs.toString());
    }


    private static class InternalLibelle implements Libelle {

        private int langInteger;
        private String libelleString;

        InternalLibelle(int langInteger, String libelleString) {
            this.langInteger = langInteger;
            this.libelleString = libelleString;
        }

        @Override
        public int getLangInteger() {
            return langInteger;
        }

        @Override
        public String getLibelleString() {
            return libelleString;
        }

    }

}
