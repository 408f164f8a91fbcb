/*
 * Writes a Conf as a conf element holding one empty param element per entry of
 * conf.toStringMap(true, true), with the entry key as the name attribute and its value as the
 * value attribute.
 */
package net.ixsavex.util.conf;

import java.io.IOException;
import java.util.Map;

import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

public class ConfXMLPart extends XMLPart {
    
    public ConfXMLPart(XMLWriter xmlWriter) {
        super(xmlWriter);
    }
    
    public void addConf(Conf conf) throws IOException {
        openTag("conf");
        for (Map.Entry<String, String> entry : conf.toStringMap(true, true).entrySet()) {
            startOpenTag("param");
            addAttribute("name", entry.getKey());
            addAttribute("value", entry.getValue());
            closeEmptyTag();
        }
        closeTag("conf");
    } 
    
}
