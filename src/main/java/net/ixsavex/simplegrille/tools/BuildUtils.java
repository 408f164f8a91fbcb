/*
 * Turns one simple-grille XML file into a SimpleAtlas. The file is parsed with DOM, the root's
 * children are walked once to find the first simple-structure element, and the structure is built
 * from that element alone. The children are then walked a second time to feed the atlas builder,
 * which is created around the finished structure. The two handlers share no state; only that
 * structure links the two passes.
 */
package net.ixsavex.simplegrille.tools;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.api.SimpleStructure;
import net.ixsavex.simplegrille.smgrimpl.ImplSimpleAtlasBuilder;
import net.ixsavex.simplegrille.smstimpl.ImplSimpleStructureBuilder;
import net.ixsavex.simplegrille.xml.SimpleAtlasDOMReader;
import net.ixsavex.simplegrille.xml.SimpleStructureDOMReader;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.xml.DOMUtils;
import net.ixsavex.util.xml.ElementHandler;
import net.ixsavex.util.xml.InvalidXMLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class BuildUtils {

    private BuildUtils() {
    }

    /**
     * Reads a simple-grille file in two passes: first the simple-structure element, which the atlas
     * builder needs, then the other children of the root in document order.
     */
    public static SimpleAtlas buildFromFile(File file) throws IOException, SAXException {
        DocumentBuilder documentBuilder;
        try {
            // Not namespace-aware: the readers use getTagName() and getAttribute("xml:lang").
            documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            // The default factory asks for no special feature, so a configuration failure is
            // rethrown unchecked instead of being declared.
            throw new ShouldNotOccurException(pce);
        }
        // Parse errors reach the caller as SAXException and read errors as IOException.
        Document document = documentBuilder.parse(file);
        Element root = document.getDocumentElement();
        if (!root.getTagName().equals("simple-grille")) {
            throw new InvalidXMLException("root element is not simple-grille: " + root.getTagName());
        }
        StructureHandler structureHandler = new StructureHandler();
        DOMUtils.readChildren(root, structureHandler);
        // Only the first simple-structure child counts; later ones are ignored in both walks.
        if (structureHandler.structureElement == null) {
            throw new InvalidXMLException("missing simple-structure element in simple-grille");
        }
        ImplSimpleStructureBuilder structureBuilder = new ImplSimpleStructureBuilder();
        new SimpleStructureDOMReader(structureBuilder).readSimpleStructure(structureHandler.structureElement);
        // The structure must be complete here, because the atlas builder takes it in its
        // constructor.
        SimpleStructure simpleStructure = structureBuilder.toSimpleStructure();
        ImplSimpleAtlasBuilder atlasBuilder = new ImplSimpleAtlasBuilder(simpleStructure);
        // In this walk the simple-structure child comes back, but AtlasHandler has no branch for
        // it, and any other unmatched tag is skipped without error.
        DOMUtils.readChildren(root, new AtlasHandler(atlasBuilder));
        return atlasBuilder.toSimpleAtlas();
    }


    private static class StructureHandler implements ElementHandler {

        private Element structureElement;

        public void readElement(Element element) {
            // The null check keeps the first match when several simple-structure elements exist.
            if ((structureElement == null) && (element.getTagName().equals("simple-structure"))) {
                structureElement = element;
            }
        }

    }


    private static class AtlasHandler implements ElementHandler {

        private ImplSimpleAtlasBuilder atlasBuilder;
        private SimpleAtlasDOMReader atlasReader;

        private AtlasHandler(ImplSimpleAtlasBuilder atlasBuilder) {
            this.atlasBuilder = atlasBuilder;
            // The reader shares the builder, so the lib and fils-list reads and the direct setters
            // all fill the same atlas.
            this.atlasReader = new SimpleAtlasDOMReader(atlasBuilder);
        }

        public void readElement(Element element) {
            String tagName = element.getTagName();
            // Children are handled in document order, so a repeated prefixe or ui-pattern calls
            // its setter again for each occurrence.
            if (tagName.equals("prefixe")) {
                atlasBuilder.setPrefixe(DOMUtils.readSimpleElement(element));
            } else if (tagName.equals("lib")) {
                atlasReader.readAtlasLib(element);
            } else if (tagName.equals("ui-pattern")) {
                atlasBuilder.setUiPattern(DOMUtils.readSimpleElement(element));
            } else if (tagName.equals("simple-descripteur-fils-list")) {
                atlasReader.readDescripteurFilsList(element);
            }
        }

    }

}
