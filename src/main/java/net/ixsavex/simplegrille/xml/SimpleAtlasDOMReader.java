/*
 * Reads the atlas part of a simple-grille document from DOM elements and passes each value to a
 * SimpleAtlasBuilder. readDescripteurFilsList applies an optional auto-increment and then passes
 * the child elements of the list to SimpleDescripteurFilsHandler. For each simple-descripteur-fils
 * element, that handler registers the entry and keeps the index the builder returns in a
 * LibHandler, so the entry's lib children are attached to that same index. A label that fails to
 * parse is dropped without an error. A missing required attribute throws InvalidXMLException.
 */
package net.ixsavex.simplegrille.xml;

import net.ixsavex.simplegrille.api.SimpleAtlasBuilder;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleUtils;
import net.ixsavex.util.xml.DOMUtils;
import net.ixsavex.util.xml.ElementHandler;
import net.ixsavex.util.xml.InvalidXMLException;

import org.w3c.dom.Element;

public class SimpleAtlasDOMReader {

    /**
     * Every value read goes into this builder, and the reader keeps no other state, so one reader
     * can be reused for several elements aimed at the same builder.
     */
    private SimpleAtlasBuilder simpleAtlasBuilder;


    public SimpleAtlasDOMReader(SimpleAtlasBuilder simpleAtlasBuilder) {
        this.simpleAtlasBuilder = simpleAtlasBuilder;
    }


    public void readDescripteurFilsList(Element simpleDescripteurFilsList) {
        // DOM getAttribute returns an empty string when the attribute is absent, so the length
        // test covers a missing attribute. A non-numeric value such as "abc" is ignored, and
        // setAutoIncrement is then never called.
        String autoIncrementValue = simpleDescripteurFilsList.getAttribute("auto-increment");
        if (autoIncrementValue.length() > 0) {
            try {
                int autoIncrement = Integer.parseInt(autoIncrementValue);
                simpleAtlasBuilder.setAutoIncrement(autoIncrement);
            } catch (NumberFormatException nfe) {
            }
        }
        DOMUtils.readChildren(simpleDescripteurFilsList, new SimpleDescripteurFilsHandler());
    }

    public void readAtlasLib(Element libElement) {
        Libelle libelle = readLib(libElement);
        if (libelle != null) {
            simpleAtlasBuilder.putAtlasLibelle(libelle);
        }
    }

    /**
     * Returns null when LibelleUtils throws LangIntegerException, and it can also pass on a null
     * from the parser. Callers treat null as "skip this label".
     */
    private Libelle readLib(Element libElement) {
        try {
            return LibelleUtils.readLib(libElement);
        } catch (LangIntegerException lie) {
            return null;
        }
    }


    private class SimpleDescripteurFilsHandler implements ElementHandler {

        public void readElement(Element element) {
            // Elements with any other tag name are skipped. The three required attributes are
            // checked in order, and the first one missing throws, which stops the rest of the list
            // from being read.
            if (element.getTagName().equals("simple-descripteur-fils")) {
                String iddesc = element.getAttribute("iddesc");
                if (iddesc.length() == 0) {
                    throw new InvalidXMLException("missing iddesc attribute in simple-descripteur-fils");
                }
                String peredesc = element.getAttribute("pere-iddesc");
                if (peredesc.length() == 0) {
                    throw new InvalidXMLException("missing pere-iddesc attribute in simple-descripteur-fils");
                }
                String idcontexte = element.getAttribute("idctxt");
                if (idcontexte.length() == 0) {
                    throw new InvalidXMLException("missing idctxt attribute in simple-descripteur-fils");
                }
                // An index of -1 means the builder did not accept the entry. Its lib children are
                // then not read at all.
                int index = simpleAtlasBuilder.addSimpleDescripteurFils(iddesc, peredesc, idcontexte);
                if (index != -1) {
                    DOMUtils.readChildren(element, new LibHandler(index));
                }
            }
        }

    }


    private class LibHandler implements ElementHandler {

        /**
         * Builder index of the fils entry that these labels belong to. It is fixed for the
         * handler's life.
         */
        private int index;

        LibHandler(int index) {
            this.index = index;
        }

        public void readElement(Element libElement) {
            if (libElement.getTagName().equals("lib")) {
                Libelle libelle = readLib(libElement);
                if (libelle != null) {
                    simpleAtlasBuilder.putDescripteurFilsLibelle(index, libelle);
                }
            }
        }

    }

}
