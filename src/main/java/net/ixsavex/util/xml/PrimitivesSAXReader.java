/*
 * Replays a binary record stream of element starts, text and element ends into a SAX
 * ContentHandler, so any SAX consumer can process it as a document. parse(InputSource) ignores its
 * argument and reads from the PrimitivesReader given at construction, sending events to the
 * handler set beforehand. read checks the first tag byte, starts the document and then loops over
 * records. A stack of open element names supplies the name that end records lack, and the document
 * ends when that stack empties after the root closes. Attributes reach the handler through an
 * array-backed view, or through one shared empty view when an element has none.
 */
package net.ixsavex.util.xml;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import net.ixsavex.util.primitives.io.PrimitivesReader;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class PrimitivesSAXReader implements XMLReader {

    /**
     * Namespace URI reported for attributes whose qualified name starts with "xml:", and the only
     * non-empty URI that getIndex(uri, localName) accepts.
     */
    private final static String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";
    /**
     * One instance serves every element that has zero attributes, because it holds no state.
     */
    private final static Attributes EMPTY_ATTRIBUTES = new EmptyAttributes();

    /**
     * Feature values keyed by SAX feature URI. Only the two keys put in the constructor exist, and
     * setFeature can change their values but never add a key.
     */
    private Map<String, Boolean> featureMap = new HashMap<String, Boolean>();

    private DTDHandler dtdHandler;
    private ErrorHandler errorHandler;
    private EntityResolver entityResolver;
    private ContentHandler contentHandler;

    private PrimitivesReader primitivesReader;
    /**
     * Names of the currently open elements. startElement pushes a name and endElement pops it to
     * name the end event, since the end record in the stream carries no name.
     */
    private Stack<String> elementNameStack = new Stack<String>();

    /**
     * The given reader is the only data source parse uses.
     */
    public PrimitivesSAXReader(PrimitivesReader primitivesReader) {
        featureMap.put("http://xml.org/sax/features/namespaces", true);
        featureMap.put("http://xml.org/sax/features/namespace-prefixes", false);

        this.primitivesReader = primitivesReader;
    }


    @Override
    public ContentHandler getContentHandler() {
        return this.contentHandler;
    }

    @Override
    public DTDHandler getDTDHandler() {
        return this.dtdHandler;
    }

    @Override
    public EntityResolver getEntityResolver() {
        return this.entityResolver;
    }

    @Override
    public ErrorHandler getErrorHandler() {
        return this.errorHandler;
    }

    /**
     * Unknown feature names throw SAXNotRecognizedException instead of returning false.
     */
    @Override
    public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        if (featureMap.containsKey(name)) {
            return featureMap.get(name);
        } else {
            throw new SAXNotRecognizedException(name);
        }
    }

    /**
     * No property is recognised, so every name throws.
     */
    @Override
    public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        throw new SAXNotRecognizedException(name);
    }

    /**
     * The InputSource is not used; records come from the reader given at construction. A content
     * handler must be set first, because read calls it directly.
     */
    @Override
    public void parse(InputSource input) throws IOException, SAXException {
        read(primitivesReader, contentHandler);
    }

    @Override
    public void parse(String systemId) throws IOException, SAXException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setContentHandler(ContentHandler contentHandler) {
        this.contentHandler = contentHandler;
    }

    @Override
    public void setDTDHandler(DTDHandler dTDHandler) {
        this.dtdHandler = dTDHandler;
    }

    @Override
    public void setEntityResolver(EntityResolver entityResolver) {
        this.entityResolver = entityResolver;
    }

    @Override
    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Only names already in featureMap are accepted, so the feature set stays fixed at the two
     * from the constructor.
     */
    @Override
    public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        if (featureMap.containsKey(name)) {
            featureMap.put(name, value);
        } else {
            throw new SAXNotRecognizedException(name);
        }
    }

    @Override
    public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
        throw new SAXNotRecognizedException(name);
    }

    /**
     * Expects the stream to begin with ELEMENT_START, otherwise it throws before startDocument is
     * sent. Byte values other than the three tag codes are passed over without reading anything
     * more. Trace: ELEMENT_START "a" 0, TEXT 2 'h' 'i', ELEMENT_END gives startDocument,
     * startElement(a), characters("hi"), endElement(a), endDocument, and the loop stops without
     * reading further bytes.
     */
    private void read(PrimitivesReader reader, ContentHandler handler) throws IOException, SAXException {
        byte firstByte = reader.readByte();
        if (firstByte != PrimitivesXMLWriter.ELEMENT_START) {
            throw new IllegalStateException("fist byte != PrimitivesXMLWriter.ELEMENT_START");
        }
        handler.startDocument();
        // The root is opened before the loop so the name stack is non-empty when the first end
        // record arrives.
        startElement(reader, handler);
        boolean stop = false;
        while (!stop) {
            byte b = reader.readByte();
            if (b == PrimitivesXMLWriter.ELEMENT_START) {
                startElement(reader, handler);
            } else if (b == PrimitivesXMLWriter.TEXT) {
                addText(reader, handler);
            } else if (b == PrimitivesXMLWriter.ELEMENT_END) {
                // Becomes true only when this end record empties the stack, which means the root
                // element has closed.
                stop = endElement(handler);
            }
        }
    }

    /**
     * Record layout after the tag byte is the name string, an int attribute count, then that many
     * qualified-name and value string pairs. The namespace URI is passed as empty, and the name
     * serves as both local and qualified name.
     */
    private void startElement(PrimitivesReader reader, ContentHandler handler) throws IOException, SAXException {
        String name = reader.readString();
        elementNameStack.push(name);
        int nbAttributes = reader.readInt();
        if (nbAttributes != 0) {
            ArrayAttributes attributes = new ArrayAttributes(nbAttributes);
            for (int i = 0; i < nbAttributes; i++) {
                // Java evaluates arguments left to right, so the first string read is the name and
                // the second is the value, matching the order AttributesBuffer.flush writes them.
                attributes.set(i, reader.readString(), reader.readString());
            }
            handler.startElement("", name, name, attributes);
        } else {
            handler.startElement("", name, name, EMPTY_ATTRIBUTES);
        }
    }

    /**
     * Reads an int length followed by that many chars and delivers them in a single characters
     * call. The writer skips empty text, so a zero length is not expected from it.
     */
    private void addText(PrimitivesReader reader, ContentHandler handler) throws IOException, SAXException {
        int length = reader.readInt();
        char[] ch = new char[length];
        for (int i = 0; i < length; i++) {
            ch[i] = reader.readChar();
        }
        handler.characters(ch, 0, length);
    }

    /**
     * Pops the name pushed by the matching start record. Once the stack is empty, it sends
     * endDocument and returns true to end the read loop.
     */
    private boolean endElement(ContentHandler handler) throws IOException, SAXException {
        String name = elementNameStack.pop();
        handler.endElement("", name, name);
        if (elementNameStack.empty()) {
            handler.endDocument();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Fixed-size parallel arrays filled by set while the start record is read. Every attribute is
     * typed CDATA, and only names with the "xml:" prefix get a namespace URI.
     */
    private static class ArrayAttributes implements Attributes {

        private int length;
        private String[] qnameArray;
        private String[] valueArray;
        /**
         * Prefix test is done once in set, so getURI and getLocalName only read the flag.
         */
        private boolean[] xmlNamespaceArray;


        private ArrayAttributes(int length) {
            this.length = length;
            this.qnameArray = new String[length];
            this.valueArray = new String[length];
            this.xmlNamespaceArray = new boolean[length];
        }

        private void set(int i, String qname, String value) {
            qnameArray[i] = qname;
            valueArray[i] = value;
            if (qname.startsWith("xml:")) {
                xmlNamespaceArray[i] = true;
            } else {
                xmlNamespaceArray[i] = false;
            }
        }

        @Override
        public int getIndex(String uri, String localName) {
            if (uri.equals(XML_NAMESPACE)) {
                return getIndex("xml:" + localName);
            } else if (uri.length() == 0) {
                return getIndex(localName);
            } else {
                return -1;
            }
        }

        @Override
        public int getIndex(String qName) {
            // Linear scan in insertion order, so when names repeat the first match wins.
            for (int i = 0; i < length; i++) {
                if (qnameArray[i].equals(qName)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getLength() {
            return length;
        }

        @Override
        public String getLocalName(int index) {
            if (!testIndex(index)) {
                return null;
            } else {
                String qName = qnameArray[index];
                if (xmlNamespaceArray[index]) {
                    // Drops the four-character "xml:" prefix, so "xml:lang" becomes "lang".
                    return qName.substring(4);
                } else {
                    return qName;
                }
            }
        }

        @Override
        public String getQName(int index) {
            if (!testIndex(index)) {
                return null;
            } else {
                return qnameArray[index];
            }

        }

        @Override
        public String getType(int index) {
            if (!testIndex(index)) {
                return null;
            } else {
                // The stream carries no attribute types, so every valid index reports CDATA.
                return "CDATA";
            }
        }

        @Override
        public String getType(String uri, String localName) {
            if (getIndex(uri, localName) != -1) {
                return "CDATA";
            } else {
                return null;
            }
        }

        @Override
        public String getType(String qName) {
            if (getIndex(qName) != -1) {
                return "CDATA";
            } else {
                return null;
            }
        }

        @Override
        public String getURI(int index) {
            if (!testIndex(index)) {
                return null;
            } else if (xmlNamespaceArray[index]) {
                return XML_NAMESPACE;
            } else {
                return "";
            }
        }

        @Override
        public String getValue(int index) {
            if (!testIndex(index)) {
                return null;
            } else {
                return valueArray[index];
            }
        }

        @Override
        public String getValue(String uri, String localName) {
            int index = getIndex(uri, localName);
            if (index == -1) {
                return null;
            } else {
                return valueArray[index];
            }
        }

        @Override
        public String getValue(String qName) {
            int index = getIndex(qName);
            if (index == -1) {
                return null;
            } else {
                return valueArray[index];
            }
        }

        private boolean testIndex(int index) {
            // Valid indexes run from 0 to length - 1; anything outside makes the index-based
            // getters return null.
            if (index < 0 || index >= length) {
                return false;
            } else {
                return true;
            }
        }
    }


    /**
     * Attribute view with length 0. Every lookup misses, and getType(int) returns "CDATA" for any
     * index.
     */
    private static class EmptyAttributes implements Attributes {

        @Override
        public int getIndex(String uri, String localName) {
            return -1;
        }

        @Override
        public int getIndex(String qName) {
            return -1;
        }

        @Override
        public int getLength() {
            return 0;
        }

        @Override
        public String getLocalName(int index) {
            return null;
        }

        @Override
        public String getQName(int index) {
            return null;
        }

        @Override
        public String getType(int index) {
            return "CDATA";
        }

        @Override
        public String getType(String uri, String localName) {
            return null;
        }

        @Override
        public String getType(String qName) {
            return null;
        }

        @Override
        public String getURI(int index) {
            return null;
        }

        @Override
        public String getValue(int index) {
            return null;
        }

        @Override
        public String getValue(String uri, String localName) {
            return null;
        }

        @Override
        public String getValue(String qName) {
            return null;
        }

    }

}
