package net.ixsavex.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.LibelleUtils;
import net.ixsavex.util.xml.ns.NameSpace;
import net.ixsavex.util.xml.ns.NameSpaceUtils;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XmlWriterTest {

    /** Sample calls shared with XmlPrimitivesTest. */
    static void writeSample(XMLWriter w) throws Exception {
        w.openTag("root");
        w.startOpenTag("a");
        w.addAttribute("x", "1<\"&");
        w.addAttribute("n", 5);
        w.addAttribute("none", null);
        w.addAttribute("empty", "");
        w.endOpenTag();
        w.addSimpleElement("s", "t&<>");
        w.addSimpleElement("skipped", "");
        w.startOpenTag("lib");
        w.addAttribute("xml:lang", "fr");
        w.endOpenTag(false);
        w.addText("hello");
        w.closeTag("lib", false, false);
        w.closeTag("a");
        w.openTag("p");
        w.addText("inline");
        w.closeTag("p");
        w.addEmptyElement("e");
        w.closeTag("root");
    }

    static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    private static String write(int indent, boolean declaration) throws Exception {
        StringBuilder buf = new StringBuilder();
        DefaultXMLWriter w = new DefaultXMLWriter();
        w.setAppendable(buf);
        w.setIndentLength(indent);
        if (declaration) {
            w.appendXMLDeclaration();
        }
        writeSample(w);
        return buf.toString();
    }

    @Test
    public void layoutReadBack() throws Exception {
        String xml = write(2, true);
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n  <a x=\"1&lt;&quot;&amp;\" n=\"5\">\n"
                + "    <s>t&amp;&lt;&gt;</s>\n    <lib xml:lang=\"fr\">hello</lib>\n  </a>\n  <p>inline</p>\n  <e/>\n</root>", xml);
        assertEquals("<root>\n<a x=\"1&lt;&quot;&amp;\" n=\"5\">\n<s>t&amp;&lt;&gt;</s>\n<lib xml:lang=\"fr\">hello</lib>\n</a>\n<p>inline</p>\n<e/>\n</root>", write(0, false));
        assertEquals("<root><a x=\"1&lt;&quot;&amp;\" n=\"5\"><s>t&amp;&lt;&gt;</s><lib xml:lang=\"fr\">hello</lib></a><p>inline</p><e/></root>", write(-1, false));
        final List<String> names = new ArrayList<String>();
        Element root = parse(xml);
        DOMUtils.readChildren(root, new ElementHandler() {
            public void readElement(Element element) {
                names.add(element.getTagName());
                if (element.getTagName().equals("a")) {
                    assertEquals("1<\"&", element.getAttribute("x"));
                    DOMUtils.readChildren(element, this);
                }
            }
        });
        assertEquals("[a, s, lib, p, e]", names.toString());
        assertEquals("t&<>", DOMUtils.readSimpleElement((Element) root.getElementsByTagName("s").item(0)));
    }

    @Test
    public void escapingAndDomReading() throws Exception {
        StringBuilder buf = new StringBuilder();
        DefaultXMLWriter w = new DefaultXMLWriter();
        w.setAppendable(buf);
        w.setIndentLength(4);
        w.startOpenTag("r");
        w.addAttribute("v", "a\"b\n\tc\r\u0001<&>");
        w.endOpenTag();
        w.addText("x & y\n\tz <b>\u0002");
        w.addCData("a]]>b");
        w.closeTag("r");
        Element r = parse(buf.toString());
        assertEquals("a\"b\n\tc\r<&>", r.getAttribute("v"));
        assertEquals("x & y\n\tz <b>a]]>b", r.getTextContent());
        Element e = parse("<r> <!--c--><?p x?>t<a/><![CDATA[ z ]]><b/>  </r>");
        final StringBuilder names = new StringBuilder();
        DOMUtils.readChildren(e, new ElementHandler() {
            public void readElement(Element element) {
                names.append(element.getTagName());
            }
        });
        assertEquals("ab", names.toString());
        assertEquals("t z", DOMUtils.readSimpleElement(e));
    }

    private static Libelle lib(String lang, String text) throws Exception {
        return LibelleUtils.toLibelle(LangInteger.parse(lang, true), CleanedString.newInstance(text));
    }

    @Test
    public void libLists() throws Exception {
        final Libelle[] libs = {lib("fr", "Été"), lib("zxx", "none"), lib("und", "u"), lib("en", "A & B")};
        LibelleHolder holder = new LibelleHolder() {
            public int getLibelleCount() {
                return libs.length;
            }

            public Libelle getLibelleByIndex(int index) {
                return libs[index];
            }

            public String getLibelleString(int lang, boolean withFallback) {
                return null;
            }
        };
        StringBuilder buf = new StringBuilder();
        UtilXMLWriter w = new UtilXMLWriter();
        w.setAppendable(buf);
        w.setIndentLength(0);
        w.openTag("l");
        w.addLibelleList(holder);
        w.closeTag("l");
        assertEquals("<l>\n<lib xml:lang=\"fr\">Été</lib>\n<lib>u</lib>\n<lib xml:lang=\"en\">A &amp; B</lib>\n</l>", buf.toString());
        Element und = (Element) parse(buf.toString()).getElementsByTagName("lib").item(1);
        assertEquals(LangInteger.UNDETERMINED, LibelleUtils.readLib(und).getLangInteger());
        final int en = LangInteger.parse("en");
        buf.setLength(0);
        w.addLibelleList(holder, new net.ixsavex.util.text.LangFilter() {
            public boolean accept(int lang) {
                return lang == en;
            }
        });
        assertEquals("\n<lib xml:lang=\"en\">A &amp; B</lib>", buf.toString());
    }

    @Test
    public void sxdMarkup() throws Exception {
        StringBuilder buf = new StringBuilder();
        SXDWriter w = new SXDWriter();
        w.setAppendable(buf);
        w.setIndentLength(1);
        w.openPage("p1", null, "m");
        w.startTextBoxOpenTag();
        w.addPositionAttributes(new Point(3, 4));
        w.addAttribute("draw:z-index", 2);
        w.endOpenTag();
        w.addTextElement("a<b");
        w.closeTextBox();
        w.addLineElement(new Point(1, 2), new Point(5, 6), "layout", "gr");
        w.addArcElement(0, 0, 10, 10, 30, 90, null, null);
        SXDWriter.ConnectorParameters cp = new SXDWriter.ConnectorParameters();
        cp.setStartShape("s1");
        w.addConnectorElement(cp, "default");
        w.closePage();
        assertEquals("<draw:page draw:name=\"p1\" draw:master-page-name=\"m\">\n"
                + " <draw:text-box svg:x=\"3pt\" svg:y=\"4pt\" draw:z-index=\"2pt\">\n  <text:p>a&lt;b</text:p>\n </draw:text-box>\n"
                + " <draw:line draw:layer=\"layout\" draw:style-name=\"gr\" svg:x1=\"1pt\" svg:y1=\"2pt\" svg:x2=\"5pt\" svg:y2=\"6pt\"/>\n"
                + " <draw:ellipse draw:kind=\"arc\" svg:x=\"0pt\" svg:y=\"0pt\" svg:width=\"10pt\" svg:height=\"10pt\" draw:start-angle=\"30\" draw:end-angle=\"120\"/>\n"
                + " <draw:connector draw:start-shape=\"s1\" draw:start-glue-point=\"0\" draw:end-glue-point=\"0\"/>\n</draw:page>", buf.toString());
        assertEquals("translate(3pt 4pt) rotate(1.5)", w.getTranslate(3, 4) + " " + w.getRotate(1.5));
    }

    @Test
    public void xsltWriterRunsInJaxp() throws Exception {
        StringBuilder buf = new StringBuilder();
        XSLTWriter w = new XSLTWriter();
        w.setAppendable(buf);
        w.setIndentLength(2);
        w.startXslStyleSheetOpenTag();
        Map<String, NameSpace> map = NameSpaceUtils.getNameSpaceMap("office_zz_text");
        assertEquals("[office, text]", map.keySet().toString());
        for (NameSpace ns : map.values()) {
            w.addNameSpaceAttribute(ns);
        }
        w.addNameSpaceAttribute(new NameSpace("", "urn:d"));
        w.endOpenTag();
        w.startOpenTag("xsl:output");
        w.addAttribute("method", "text");
        w.closeEmptyTag();
        w.addXslParam("p", "", false);
        w.openMatchXslTemplate("/", null, null);
        w.addXslVariable("v", "count(//i)", false);
        w.addXslValueOf("$v");
        w.addNewlineXslText();
        w.openXslIf("$v > 1");
        w.addXslText("many");
        w.closeXslIf();
        w.openXslChoose();
        w.openXslWhen("$p = 'x'");
        w.addXslText("X");
        w.closeXslWhen();
        w.openXslOtherwise();
        w.addXslText("a<b", true);
        w.closeXslOtherwise();
        w.closeXslChoose();
        w.addTabXslText();
        w.addXslCallTemplate("n", "m");
        w.openXslApplyTemplates("//i", "m");
        w.closeXslApplyTemplates();
        w.closeXslTemplate();
        w.openNameXslTemplate("n", null, null);
        w.addSpaceXslText();
        w.closeXslTemplate();
        w.openMatchXslTemplate("i", "m", "2");
        w.addXslValueOf("@k", true);
        w.closeXslTemplate();
        w.closeXslStyleSheet();
        String xsl = buf.toString();
        assertTrue(xsl.contains(" xmlns:office=\"http://openoffice.org/2000/office\" xmlns:text=\"http://openoffice.org/2000/text\" xmlns=\"urn:d\">"), xsl);
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(xsl)))
                .transform(new StreamSource(new StringReader("<r><i k='1'/><i k='&amp;'/></r>")), new StreamResult(out));
        assertEquals("2\nmanya<b\t 1&", out.toString());
    }

}
