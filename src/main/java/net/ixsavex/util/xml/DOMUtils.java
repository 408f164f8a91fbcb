package net.ixsavex.util.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMUtils {

    private DOMUtils() {
    }

    /**
     * Passes each direct child element to the handler, in document order. Text, comments and
     * processing instructions are skipped.
     */
    public static void readChildren(Element element, ElementHandler elementHandler) {
        NodeList nodeList = element.getChildNodes();
        int length = nodeList.getLength();
        for (int i = 0; i < length; i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                elementHandler.readElement((Element) node);
            }
        }
    }

    /**
     * The text and CDATA children joined, then trimmed.
     */
    public static String readSimpleElement(Element element) {
        StringBuilder buf = new StringBuilder();
        NodeList nodeList = element.getChildNodes();
        int length = nodeList.getLength();
        for (int i = 0; i < length; i++) {
            Node node = nodeList.item(i);
            short type = node.getNodeType();
            if ((type == Node.TEXT_NODE) || (type == Node.CDATA_SECTION_NODE)) {
                buf.append(node.getNodeValue());
            }
        }
        return buf.toString().trim();
    }

}
