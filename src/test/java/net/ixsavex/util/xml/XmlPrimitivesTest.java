/*
 * Writes sample documents through PrimitivesXMLWriter into a byte stream and replays the bytes
 * with PrimitivesSAXReader as a SAX source. The resulting tree or serialization is compared with
 * what DefaultXMLWriter produces for the same calls, which come from XmlWriterTest.writeSample and
 * writeSampleWithCData. A last test checks that the primitives writer and reader keep a null
 * string apart from text.
 */
package net.ixsavex.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import net.ixsavex.util.primitives.io.DataInputPrimitivesReader;
import net.ixsavex.util.primitives.io.DataOutputPrimitivesWriter;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XmlPrimitivesTest {

    /**
     * An identity Transformer with the declaration omitted turns either kind of source into plain
     * markup, so a replayed SAX stream and a parsed DOM can be compared as strings.
     */
    private static String serialize(Source source) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        t.transform(source, new StreamResult(out));
        return out.toString();
    }

    @Test
    public void binaryStreamReplaysAsSameTree() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrimitivesXMLWriter pw = new PrimitivesXMLWriter(new DataOutputPrimitivesWriter(new DataOutputStream(bytes)));
        XmlWriterTest.writeSample(pw);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        PrimitivesSAXReader reader = new PrimitivesSAXReader(new DataInputPrimitivesReader(in));
        DOMResult result = new DOMResult();
        // The InputSource is empty, and the transform's events come from the reader built on the
        // recorded bytes.
        TransformerFactory.newInstance().newTransformer().transform(new SAXSource(reader, new InputSource()), result);
        Element root = ((Document) result.getNode()).getDocumentElement();
        // The attribute written under the name xml:lang is found under the XML namespace URI after
        // the replay.
        assertEquals("fr", ((Element) root.getElementsByTagName("lib").item(0)).getAttributeNS(XMLConstants.XML_NS_URI, "lang"));
        StringBuilder buf = new StringBuilder();
        DefaultXMLWriter dw = new DefaultXMLWriter();
        dw.setAppendable(buf);
        writeSampleWithCData(dw);
        // Resetting the buffer means the second replay reads only the CDATA sample.
        bytes.reset();
        writeSampleWithCData(new PrimitivesXMLWriter(new DataOutputPrimitivesWriter(new DataOutputStream(bytes))));
        reader = new PrimitivesSAXReader(new DataInputPrimitivesReader(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
        String replayed = serialize(new SAXSource(reader, new InputSource()));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Coalescing merges the CDATA section into the text beside it, so the parsed reference
        // serializes "c]]>" as escaped text, just as the replay does.
        factory.setCoalescing(true);
        Document parsed = factory.newDocumentBuilder().parse(new InputSource(new StringReader(buf.toString())));
        assertEquals(serialize(new DOMSource(parsed)), replayed);
        // The expected string shows the attribute value escaped, the CDATA content emitted as
        // escaped text, and both b and q written as self-closing tags.
        assertEquals("<root><a x=\"1&lt;&quot;&amp;\">c]]&gt;d<b/></a><q/></root>", replayed);
    }

    private static void writeSampleWithCData(XMLWriter w) throws Exception {
        w.openTag("root");
        w.startOpenTag("a", true);
        w.addAttribute("x", "1<\"&");
        w.endOpenTag();
        w.addCData("c]]>");
        w.addText("d");
        w.startOpenTag("b");
        w.closeEmptyTag();
        w.closeTag("a");
        w.openTag("q", true, true);
        w.closeTag("q", true, true);
        w.closeTag("root");
    }

    @Test
    public void nullStringSurvivesPrimitives() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputPrimitivesWriter w = new DataOutputPrimitivesWriter(new DataOutputStream(bytes));
        // The null string must read back as null, not as an empty string, and the value after it
        // must still read correctly.
        w.writeString(null);
        w.writeString("é");
        DataInputPrimitivesReader r = new DataInputPrimitivesReader(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertNull(r.readString());
        assertEquals("é", r.readString());
    }

}
