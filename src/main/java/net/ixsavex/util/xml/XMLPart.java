/*
 * Forwards each XMLWriter call unchanged to the writer given at construction. It keeps no state of
 * its own, so open tags, buffered attributes and output all live in the wrapped writer. Calls made
 * through this object and directly on the wrapped writer therefore interleave into the same
 * output.
 */
package net.ixsavex.util.xml;

import java.io.IOException;

/**
 * Permet d'écrire un bout de XML et de se limiter à cette écriture sans pouvoir piloter la terminaison du XMLWriter.
 * 
 */
public class XMLPart implements XMLWriter {

    private XMLWriter xmlWriter;

    public XMLPart(XMLWriter xmlWriter) {
        this.xmlWriter = xmlWriter;
    }

    /**
     * Returns the same writer given to the constructor, so calls on it affect the same output as
     * calls through this wrapper.
     */
    public XMLWriter getXMLWriter() {
        return xmlWriter;
    }

    @Override
    public void addText(CharSequence text) throws IOException {
        xmlWriter.addText(text);
    }

    @Override
    public void openTag(String name) throws IOException {
        xmlWriter.openTag(name);
    }

    @Override
    public void openTag(String name, boolean indentBefore, boolean newLineInnerText) throws IOException {
        xmlWriter.openTag(name, indentBefore, newLineInnerText);
    }

    @Override
    public void startOpenTag(String name) throws IOException {
        xmlWriter.startOpenTag(name);
    }

    @Override
    public void startOpenTag(String name, boolean newLineInnerText) throws IOException {
        xmlWriter.startOpenTag(name, newLineInnerText);
    }

    @Override
    public void closeTag(String name) throws IOException {
        xmlWriter.closeTag(name);
    }

    @Override
    public void closeTag(String name, boolean indentBefore, boolean newLineAfter) throws IOException {
        xmlWriter.closeTag(name, indentBefore, newLineAfter);
    }

    @Override
    public void endOpenTag() throws IOException {
        xmlWriter.endOpenTag();
    }

    @Override
    public void endOpenTag(boolean newLineInnerText) throws IOException {
        xmlWriter.endOpenTag(newLineInnerText);
    }

    @Override
    public void addAttribute(String keyName, String value) throws IOException {
        xmlWriter.addAttribute(keyName, value);
    }

    @Override
    public void addAttribute(String keyName, int value) throws IOException {
        // Passed on as an int, so any int-specific handling in the wrapped writer still applies,
        // such as a unit suffix added by an override.
        xmlWriter.addAttribute(keyName, value);
    }

    @Override
    public void closeEmptyTag() throws IOException {
        xmlWriter.closeEmptyTag();
    }

    @Override
    public void addSimpleElement(String name, String value) throws IOException {
        xmlWriter.addSimpleElement(name, value);
    }

    @Override
    public void addEmptyElement(String name) throws IOException {
        xmlWriter.addEmptyElement(name);
    }

    @Override
    public void addCData(CharSequence cdata) throws IOException {
        xmlWriter.addCData(cdata);
    }

}
