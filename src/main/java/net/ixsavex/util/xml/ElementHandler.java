package net.ixsavex.util.xml;

import org.w3c.dom.Element;

/**
 * Called by DOMUtils.readChildren for each child element.
 */
public interface ElementHandler {

    public void readElement(Element element);

}
