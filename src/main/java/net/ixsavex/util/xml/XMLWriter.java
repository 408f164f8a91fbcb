/*
 * Declares the markup calls a writer offers, implemented by DefaultXMLWriter and extended by
 * XSLTWriter. An element is written either at once with openTag, or as startOpenTag, any
 * addAttribute calls, then endOpenTag for content or closeEmptyTag; each opened element is later
 * ended by closeTag with the same name.
 */
package net.ixsavex.util.xml;

import java.io.IOException;

/**
 * Writes XML markup one call at a time. The boolean flags only affect layout.
 */
public interface XMLWriter {

    public void addText(CharSequence text) throws IOException;

    public void openTag(String name) throws IOException;

    public void openTag(String name, boolean indentBefore, boolean newLineInnerText) throws IOException;

    /**
     * Leaves the tag open so attributes can follow, and endOpenTag or closeEmptyTag has to end it
     * before any content is written.
     */
    public void startOpenTag(String name) throws IOException;

    public void startOpenTag(String name, boolean newLineInnerText) throws IOException;

    public void closeTag(String name) throws IOException;

    public void closeTag(String name, boolean indentBefore, boolean newLineAfter) throws IOException;

    public void endOpenTag() throws IOException;

    public void endOpenTag(boolean newLineInnerText) throws IOException;

    public void addAttribute(String keyName, String value) throws IOException;

    public void addAttribute(String keyName, int value) throws IOException;

    public void closeEmptyTag() throws IOException;

    public void addSimpleElement(String name, String value) throws IOException;

    public void addEmptyElement(String name) throws IOException;

    public void addCData(CharSequence cdata) throws IOException;

}
