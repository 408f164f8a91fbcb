/*
 * Encodes XMLWriter calls as a compact binary record stream through a PrimitivesWriter, in the
 * layout PrimitivesSAXReader reads back. An element start writes ELEMENT_START, the name, an
 * attribute count and name/value pairs. Text writes TEXT, a char count and the chars, and an
 * element end writes only ELEMENT_END. Layout flags and the names given to closeTag are not
 * written, since only structure is kept. Attributes added after startOpenTag are buffered until
 * endOpenTag or closeEmptyTag, so their count can precede them.
 */
package net.ixsavex.util.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.primitives.io.PrimitivesWriter;

public class PrimitivesXMLWriter implements XMLWriter {

    /**
     * Tag byte values shared with PrimitivesSAXReader; both sides must agree on them.
     */
    public final static byte ELEMENT_START = 1;
    public final static byte ELEMENT_END = 2;
    public final static byte TEXT = 3;
    private PrimitivesWriter primitivesWriter;
    /**
     * Reused for every element; flush empties it after writing.
     */
    private AttributesBuffer attributesBuffer = new AttributesBuffer();

    public PrimitivesXMLWriter(PrimitivesWriter primitivesWriter) {
        this.primitivesWriter = primitivesWriter;
    }

    @Override
    public void addText(CharSequence text) throws IOException {
        text(text);
    }

    @Override
    public void openTag(String name) throws IOException {
        elementStart(name);
        writeNoAttributes();
    }

    @Override
    public void openTag(String name, boolean indentBefore, boolean newLineInnerText) throws IOException {
        elementStart(name);
        writeNoAttributes();
    }

    @Override
    public void startOpenTag(String name) throws IOException {
        elementStart(name);
    }

    @Override
    public void startOpenTag(String name, boolean newLineInnerText) throws IOException {
        elementStart(name);
    }

    @Override
    public void closeTag(String name) throws IOException {
        // No name is written because the reader recovers it from its own stack of open elements.
        elementEnd();
    }

    @Override
    public void closeTag(String name, boolean indentBefore, boolean newLineAfter) throws IOException {
        elementEnd();
    }

    @Override
    public void endOpenTag() throws IOException {
        flushAttributes();
    }

    @Override
    public void endOpenTag(boolean newLineInnerText) throws IOException {
        flushAttributes();
    }

    @Override
    public void addAttribute(String keyName, String value) throws IOException {
        // Null or empty values are dropped entirely, so they are left out of the attribute count
        // too.
        if ((value == null) || (value.length() == 0)) {
            return;
        }
        appendAttribute(keyName, value);
    }

    @Override
    public void addAttribute(String keyName, int value) throws IOException {
        // Integer values are always written, including 0.
        appendAttribute(keyName, String.valueOf(value));
    }

    @Override
    public void closeEmptyTag() throws IOException {
        flushAttributes();
        elementEnd();
    }

    @Override
    public void addSimpleElement(String name, String value) throws IOException {
        // With a null or empty value, nothing is written at all, not even an empty element.
        if ((value == null) || (value.length() == 0)) {
            return;
        }
        elementStart(name);
        writeNoAttributes();
        text(value);
        elementEnd();
    }

    @Override
    public void addEmptyElement(String tagName) throws IOException {
        elementStart(tagName);
        writeNoAttributes();
        elementEnd();
    }

    @Override
    public void addCData(CharSequence cdata) throws IOException {
        // CDATA is encoded exactly like text, so the reader cannot tell them apart.
        text(cdata);
    }

    /**
     * Writes only the tag byte and name. An attribute count must follow through writeNoAttributes
     * or flushAttributes before any other record, or the reader will misparse the stream.
     */
    private void elementStart(String name) throws IOException {
        primitivesWriter.writeByte(ELEMENT_START);
        primitivesWriter.writeString(name);
    }

    private void writeNoAttributes() throws IOException {
        primitivesWriter.writeInt(0);
    }

    private void elementEnd() throws IOException {
        primitivesWriter.writeByte(ELEMENT_END);
    }

    private void text(CharSequence text) throws IOException {
        int length = text.length();
        // Empty text writes no record, so the reader never sees a zero-length text record.
        if (length == 0) {
            return;
        }
        primitivesWriter.writeByte(TEXT);
        primitivesWriter.writeInt(length);
        for (int i = 0; i < length; i++) {
            primitivesWriter.writeChar(text.charAt(i));
        }
    }

    private void appendAttribute(String keyName, String value) throws IOException {
        attributesBuffer.append(keyName, value);
    }

    private void flushAttributes() throws IOException {
        attributesBuffer.flush(primitivesWriter);
    }

    private static class AttributesBuffer {

        private List<String> nameList = new ArrayList<String>();
        private List<String> valueList = new ArrayList<String>();

        private AttributesBuffer() {
        }

        /**
         * Writes the count and then the pairs in the order they were appended, then clears both
         * lists for the next element. For example, appending ("id","7") then ("x","1") writes 2,
         * "id", "7", "x", "1".
         */
        private void flush(PrimitivesWriter primitivesWriter) throws IOException {
            int length = nameList.size();
            primitivesWriter.writeInt(length);
            for (int i = 0; i < length; i++) {
                primitivesWriter.writeString(nameList.get(i));
                primitivesWriter.writeString(valueList.get(i));
            }
            nameList.clear();
            valueList.clear();
        }

        private void append(String name, String value) {
            nameList.add(name);
            valueList.add(value);
        }

    }

}
