package net.ixsavex.util.xml;

import java.io.IOException;

/**
 * Writes XML text to an Appendable.
 * <p>
 * The line break and the indent are written before each start tag and before each block end tag,
 * never after. An element whose content follows its start tag directly (endOpenTag(false), or
 * text) is inline: its end tag follows the content on the same line. An indent length below 0
 * writes no line breaks at all, 0 one element a line with no spaces, n spaces a level.
 * </p>
 */
public class DefaultXMLWriter implements XMLWriter {

    private Appendable appendable;
    private int indentLength = -1;
    private int depth = 0;
    /**
     * True while the content of the current element stays on the line of its start tag.
     */
    private boolean inline = false;
    /**
     * The flag given to startOpenTag, used by endOpenTag().
     */
    private boolean newLineInnerText = true;
    /**
     * Set by closeTag(name, indentBefore, true): the next output starts on a new line.
     */
    private boolean pendingLineBreak = false;
    private boolean started = false;

    public DefaultXMLWriter() {
    }

    public void setAppendable(Appendable appendable) {
        this.appendable = appendable;
    }

    public void setIndentLength(int indentLength) {
        this.indentLength = indentLength;
    }

    public void appendXMLDeclaration() throws IOException {
        write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }

    /**
     * Raw text, written without escaping.
     */
    public void append(CharSequence text) throws IOException {
        write(text);
    }

    @Override
    public void addText(CharSequence text) throws IOException {
        if ((text == null) || (text.length() == 0)) {
            return;
        }
        write(escape(text, false));
        inline = true;
    }

    @Override
    public void openTag(String name) throws IOException {
        startOpenTag(name);
        endOpenTag();
    }

    @Override
    public void openTag(String name, boolean indentBefore, boolean newLineInnerText) throws IOException {
        if (indentBefore) {
            indent();
        }
        write("<" + name + ">");
        depth++;
        inline = !newLineInnerText;
    }

    @Override
    public void startOpenTag(String name) throws IOException {
        startOpenTag(name, true);
    }

    @Override
    public void startOpenTag(String name, boolean newLineInnerText) throws IOException {
        indent();
        write("<" + name);
        this.newLineInnerText = newLineInnerText;
        inline = false;
    }

    @Override
    public void closeTag(String name) throws IOException {
        depth--;
        if (!inline) {
            indent();
        }
        write("</" + name + ">");
        inline = false;
    }

    @Override
    public void closeTag(String name, boolean indentBefore, boolean newLineAfter) throws IOException {
        depth--;
        if (indentBefore) {
            indent();
        }
        write("</" + name + ">");
        inline = false;
        pendingLineBreak = newLineAfter;
    }

    @Override
    public void endOpenTag() throws IOException {
        endOpenTag(newLineInnerText);
    }

    @Override
    public void endOpenTag(boolean newLineInnerText) throws IOException {
        write(">");
        depth++;
        inline = !newLineInnerText;
        this.newLineInnerText = true;
    }

    @Override
    public void addAttribute(String keyName, String value) throws IOException {
        if ((value == null) || (value.length() == 0)) {
            return;
        }
        write(" " + keyName + "=\"" + escape(value, true) + "\"");
    }

    @Override
    public void addAttribute(String keyName, int value) throws IOException {
        addAttribute(keyName, String.valueOf(value));
    }

    @Override
    public void closeEmptyTag() throws IOException {
        write("/>");
        inline = false;
        newLineInnerText = true;
    }

    @Override
    public void addSimpleElement(String name, String value) throws IOException {
        if ((value == null) || (value.length() == 0)) {
            return;
        }
        indent();
        write("<" + name + ">" + escape(value, false) + "</" + name + ">");
        inline = false;
    }

    @Override
    public void addEmptyElement(String name) throws IOException {
        indent();
        write("<" + name + "/>");
        inline = false;
    }

    /**
     * "]]>" inside the data is split over two sections.
     */
    @Override
    public void addCData(CharSequence cdata) throws IOException {
        if ((cdata == null) || (cdata.length() == 0)) {
            return;
        }
        String data = cdata.toString().replace("]]>", "]]]]><![CDATA[>");
        write("<![CDATA[" + data + "]]>");
        inline = true;
    }

    private void indent() throws IOException {
        pendingLineBreak = false;
        if ((indentLength < 0) || (!started)) {
            return;
        }
        appendable.append('\n');
        int count = depth * indentLength;
        for (int i = 0; i < count; i++) {
            appendable.append(' ');
        }
    }

    private void write(CharSequence text) throws IOException {
        if (pendingLineBreak) {
            indent();
        }
        appendable.append(text);
        started = true;
    }

    /**
     * In text, line breaks and tabs are kept; in an attribute, they and '"' become references, so a
     * parser gives them back unchanged. The other characters below 0x20 are not allowed in XML 1.0
     * and are dropped.
     */
    private static String escape(CharSequence text, boolean inAttribute) {
        StringBuilder buf = new StringBuilder(text.length() + 16);
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    buf.append("&amp;");
                    break;
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '"':
                    buf.append((inAttribute) ? "&quot;" : "\"");
                    break;
                case '\n':
                case '\r':
                case '\t':
                    if (inAttribute) {
                        buf.append("&#").append((int) c).append(';');
                    } else {
                        buf.append(c);
                    }
                    break;
                default:
                    if (c >= 0x20) {
                        buf.append(c);
                    }
            }
        }
        return buf.toString();
    }

}
