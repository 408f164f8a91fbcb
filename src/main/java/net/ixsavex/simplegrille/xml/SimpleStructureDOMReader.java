/*
 * Rebuilds a simple structure from its DOM element by feeding a SimpleStructureBuilder.
 * RootHandler dispatches the top-level children by tag name to nested handlers. Each handler that
 * creates an entry keeps the builder index it got back, or the contexte-list name, so the entry's
 * lib and other children are attached to it. A missing required id attribute throws
 * InvalidXMLException. Bad colors, languages, labels and length values are skipped, so a single
 * bad value does not stop the rest of the read.
 */
package net.ixsavex.simplegrille.xml;

import java.awt.Color;

import net.ixsavex.simplegrille.api.SimpleStructureBuilder;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleUtils;
import net.ixsavex.util.xml.DOMUtils;
import net.ixsavex.util.xml.ElementHandler;
import net.ixsavex.util.xml.InvalidXMLException;

import org.w3c.dom.Element;

public class SimpleStructureDOMReader {

    /**
     * Shared by all inner handlers. Every value read is sent here.
     */
    private SimpleStructureBuilder simpleStructureBuilder;

    public SimpleStructureDOMReader(SimpleStructureBuilder simpleStructureBuilder) {
        this.simpleStructureBuilder = simpleStructureBuilder;
    }

    public void readSimpleStructure(Element simpleStructureElement) {
        DOMUtils.readChildren(simpleStructureElement, new RootHandler());
    }

    /**
     * Color.decode accepts forms such as "#FF0000" or "0xFF0000". If decoding fails, the stack
     * trace is printed and null is returned, so the color is simply not set.
     */
    private Color getColor(Element element) {
        Color color = null;
        String colorString = element.getAttribute("color");
        if (colorString.length() > 0) {
            try {
                color = Color.decode(colorString);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        return color;
    }


    private class RootHandler implements ElementHandler {

        public void readElement(Element element) {
            String tagName = element.getTagName();
            // Tags other than the four checked here are ignored.
            if (tagName.equals("langs")) {
                DOMUtils.readChildren(element, new LangsHandler());
            } else if (tagName.equals("simple-contexte-list")) {
                // A missing name becomes "_default". SimpleDescripteurPereHandler uses the same
                // fallback, so an unnamed list and a pere with no contexte-list-name refer to the
                // same list.
                String name = element.getAttribute("name");
                if (name.length() == 0) {
                    name = "_default";
                }
                Color color = getColor(element);
                if (color != null) {
                    simpleStructureBuilder.setContexteListColor(name, color);
                }
                DOMUtils.readChildren(element, new SimpleContexteHandler(name));
            } else if (tagName.equals("simple-descripteur-pere-list")) {
                DOMUtils.readChildren(element, new SimpleDescripteurPereHandler());
            } else if (tagName.equals("simple-famille-list")) {
                DOMUtils.readChildren(element, new SimpleFamilleHandler());
            }
        }

    }


    private class LangsHandler implements ElementHandler {

        public void readElement(Element element) {
            if (element.getTagName().equals("lang")) {
                try {
                    // A lang value that LangInteger cannot parse is skipped, and the remaining
                    // languages are still added.
                    int lang = LangInteger.parse(DOMUtils.readSimpleElement(element));
                    simpleStructureBuilder.addLang(lang);
                } catch (LangIntegerException lie) {
                }
            }
        }

    }

    private class SimpleDescripteurPereHandler implements ElementHandler {

        public void readElement(Element element) {
            if (element.getTagName().equals("simple-descripteur-pere")) {
                String iddesc = element.getAttribute("iddesc");
                if (iddesc.length() == 0) {
                    throw new InvalidXMLException("missing iddesc attribute in simple-descripteur-pere");
                }
                // Same "_default" fallback as for an unnamed simple-contexte-list.
                String name = element.getAttribute("contexte-list-name");
                if (name.length() == 0) {
                    name = "_default";
                }
                String idfamille = element.getAttribute("idfamille");
                // An empty idfamille is turned into null to mean "no famille". This matches the
                // writer, which leaves out the attribute in that case.
                if (idfamille.length() == 0) {
                    idfamille = null;
                }
                // The returned index ties this pere's lib and fils-list-length children to the
                // entry just added.
                int index = simpleStructureBuilder.addSimpleDescripteurPere(iddesc, idfamille, name);
                DOMUtils.readChildren(element, new DescripteurPereContentHandler(index));
            }
        }

    }


    private class DescripteurPereContentHandler implements ElementHandler {

        private int index;

        DescripteurPereContentHandler(int index) {
            this.index = index;
        }

        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("lib")) {
                try {
                    Libelle libelle = LibelleUtils.readLib(element);
                    if (libelle != null) {
                        simpleStructureBuilder.putDescripteurPereLibelle(index, libelle);
                    }
                } catch (LangIntegerException liee) {
                }
            } else if (tagName.equals("fils-list-length")) {
                // A fils-list-length element with a missing idctxt or value is ignored. A
                // non-numeric or non-positive value is also dropped; for example, value="0" is
                // skipped, which matches the writer only emitting counts above zero.
                String idctxt = element.getAttribute("idctxt");
                if (idctxt.length() == 0) {
                    return;
                }
                String valueString = element.getAttribute("value");
                if (valueString.length() == 0) {
                    return;
                }
                try {
                    int value = Integer.parseInt(valueString);
                    if (value > 0) {
                        simpleStructureBuilder.addListLengthValue(index, idctxt, value);
                    }
                } catch (NumberFormatException nfe) {
                }
            }
        }

    }

    private class FamilleContentHandler implements ElementHandler {

        private int index;

        FamilleContentHandler(int index) {
            this.index = index;
        }

        public void readElement(Element element) {
            if (element.getTagName().equals("lib")) {
                try {
                    Libelle libelle = LibelleUtils.readLib(element);
                    if (libelle != null) {
                        simpleStructureBuilder.putFamilleLibelle(index, libelle);
                    }
                } catch (LangIntegerException liee) {
                }
            }
        }
    }


    private class SimpleFamilleHandler implements ElementHandler {

        public void readElement(Element element) {
            if (element.getTagName().equals("simple-famille")) {
                // Only idfamille is trimmed, so a value of spaces only counts as missing. The
                // other ids are used exactly as written.
                String idfamille = element.getAttribute("idfamille").trim();
                if (idfamille.length() == 0) {
                    throw new InvalidXMLException("missing idfamille attribute in simple-famille");
                }
                Color color = null;
                // Same decoding as getColor. A bad color prints a stack trace and the famille is
                // added with a null color.
                String colorString = element.getAttribute("color");
                if (colorString.length() > 0) {
                    try {
                        color = Color.decode(colorString);
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                }
                int index = simpleStructureBuilder.addSimpleFamille(idfamille, color);
                DOMUtils.readChildren(element, new FamilleContentHandler(index));
            }
        }

    }

    private class SimpleContexteHandler implements ElementHandler {

        /**
         * Name of the enclosing contexte list. Both the contexts created here and the list-level
         * lib labels are keyed by it.
         */
        private String name;

        SimpleContexteHandler(String name) {
            this.name = name;
        }

        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("simple-contexte")) {
                String idcontexte = element.getAttribute("idctxt");
                if (idcontexte.length() == 0) {
                    throw new InvalidXMLException("missing idctxt attribute in simple-contexte");
                }
                Color color = getColor(element);
                // The returned index ties this context's lib children to the entry just added.
                int index = simpleStructureBuilder.addSimpleContexte(idcontexte, color, name);
                DOMUtils.readChildren(element, new ContexteContentHandler(index));
            } else if (tagName.equals("lib")) {
                try {
                    Libelle libelle = LibelleUtils.readLib(element);
                    if (libelle != null) {
                        simpleStructureBuilder.putContexteListLibelle(name, libelle);
                    }
                } catch (LangIntegerException liee) {
                }
            }
        }

    }

    private class ContexteContentHandler implements ElementHandler {

        private int index;

        ContexteContentHandler(int index) {
            this.index = index;
        }

        public void readElement(Element element) {
            if (element.getTagName().equals("lib")) {
                try {
                    Libelle libelle = LibelleUtils.readLib(element);
                    if (libelle != null) {
                        simpleStructureBuilder.putContexteLibelle(index, libelle);
                    }
                } catch (LangIntegerException liee) {
                }
            }
        }

    }


}
