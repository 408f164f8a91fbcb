/*
 * Applies param elements found under a DOM element to a Conf through its text setter and reports
 * problems to an error handler. Each child element goes to an inner handler. A param child passes
 * its name and value attributes to Conf.set, and the result code chooses the warning or error. Any
 * other tag is reported as unknown.
 */
package net.ixsavex.util.conf;

import net.ixsavex.util.xml.DOMUtils;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

/**
 * Classe permettant la lecture d'un élément DOM pour mettre à jour une ConfMap.
 * <p>Les paramètres obsolètes ne donnent lieu à aucune action.</p>
 */
public class ConfDOMReader {

    private ConfDOMErrorHandler errorHandler;
    private Conf conf;

    public ConfDOMReader(Conf conf, ConfDOMErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        this.conf = conf;
    }

    public void readConf(Element element) {
        DOMUtils.readChildren(element, new ConfHandler());
    }


    private class ConfHandler implements ElementHandler {

        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("param")) {
                String paramName = element.getAttribute("name");
                // DOM getAttribute returns an empty string for an absent attribute, so this
                // catches both a missing and an empty name.
                if (paramName.length() == 0) {
                    errorHandler.missingParamNameAttributeError();
                    return;
                }
                // A missing value attribute arrives as empty text, not null. OBSOLETEKEY_RESULT
                // and OK_RESULT lead to no report.
                String value = element.getAttribute("value");
                short result = conf.set(paramName, value);
                if (result == Conf.UNKNOWNKEY_RESULT) {
                    errorHandler.unknownKeyWarning(paramName);
                } else if (result == Conf.BADVALUE_RESULT) {
                    errorHandler.badValueError(paramName, value);
                }
            } else {
                errorHandler.unknownTagWarning(tagName);
            }
        }

    }

}
