/*
 * Tests the zipped XML office packages. SXIO.write builds one from a content source and a styles
 * file. SXStreamTransformer, built from a directory with content.xsl and styles.xml, applies the
 * stylesheet to an input and packs the result. unzip reads the entries into a map that keeps their
 * order, and parse reads each XML entry. A StreamTransformerErrorHandler records resource problems
 * as short strings in the shared errors list.
 */
package net.ixsavex.util.sxio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.util.io.StreamTransformerErrorHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

public class SxioTest {

    /**
     * JUnit makes a fresh directory for each test, so files written by one test never appear in
     * another.
     */
    @TempDir
    File dir;

    private static Map<String, byte[]> unzip(byte[] zip) throws Exception {
        // The LinkedHashMap keeps the zip's entry order, which the key-set assertion checks.
        Map<String, byte[]> map = new LinkedHashMap<String, byte[]>();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            map.put(entry.getName(), in.readAllBytes());
        }
        return map;
    }

    /** Parses without fetching the 'office.dtd' the entries name. */
    private static Element parse(byte[] bytes) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // This feature name is the Apache Xerces one, which the JDK's bundled parser accepts.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes)).getDocumentElement();
    }

    @Test
    public void writePackage() throws Exception {
        File styles = new File(dir, "s.xml");
        Files.write(styles.toPath(), "<office:styles/>".getBytes(StandardCharsets.UTF_8));
        // The source writes only the body element. Because needDeclaration and needRootElement
        // return true, SXIO adds the declaration and the root around it, and the format "sxd"
        // makes that root's office:class "drawing".
        SXContentSource content = new SXContentSource() {
            public String getFormatName() {
                return "sxd";
            }

            public String getEncoding() {
                return "UTF-8";
            }

            public void writeContent(OutputStream outputStream) throws SXIOException {
                try {
                    outputStream.write("<office:body>é</office:body>".getBytes(StandardCharsets.UTF_8));
                } catch (java.io.IOException ioe) {
                    throw new SXIOException(ioe);
                }
            }

            public boolean needDeclaration() {
                return true;
            }

            public boolean needRootElement() {
                return true;
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(SXIO.write(out, content, new InputStreamSXStylesSource(styles, "UTF-8")));
        Map<String, byte[]> entries = unzip(out.toByteArray());
        // The package holds exactly these five entries, in this order.
        assertEquals("[meta.xml, settings.xml, META-INF/manifest.xml, content.xml, styles.xml]", entries.keySet().toString());
        Element root = parse(entries.get("content.xml"));
        assertEquals("drawing", root.getAttribute("office:class"));
        // The "é" survives the round trip through the declared UTF-8 encoding.
        assertEquals("é", root.getTextContent().trim());
        // The styles file's element is the second child of the root, after the first node the
        // writer places there.
        assertEquals("office:styles", parse(entries.get("styles.xml")).getFirstChild().getNextSibling().getNodeName());
        parse(entries.get("META-INF/manifest.xml"));
        // The manifest names the drawing MIME type, which follows from the "sxd" format.
        assertTrue(new String(entries.get("META-INF/manifest.xml"), "UTF-8").contains("'application/vnd.sun.xml.draw'"));
        parse(entries.get("meta.xml"));
        parse(entries.get("settings.xml"));
    }

    /**
     * When the stop parameter equals 'yes', xsl:message with terminate='yes' makes the transform
     * fail. Otherwise the stylesheet writes one paragraph holding the title, then one paragraph
     * for each t element.
     */
    private static final String XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
            + " xmlns:office='http://openoffice.org/2000/office' xmlns:text='http://openoffice.org/2000/text'>"
            + "<xsl:param name='title'/><xsl:param name='stop' select='no'/>"
            + "<xsl:template match='/'><xsl:if test=\"$stop = 'yes'\"><xsl:message terminate='yes'>stop</xsl:message></xsl:if>"
            + "<office:document-content office:class='text'><office:body><text:p><xsl:value-of select='$title'/></text:p>"
            + "<xsl:for-each select='//t'><text:p><xsl:value-of select='.'/></text:p></xsl:for-each></office:body></office:document-content>"
            + "</xsl:template></xsl:stylesheet>";

    /**
     * JUnit creates a new test instance for each method, so this list starts empty in each test.
     */
    private final List<String> errors = new ArrayList<String>();
    private final StreamTransformerErrorHandler handler = new StreamTransformerErrorHandler() {
        public void missingResourceError(String resourceUri) {
            // Only the file name is kept, so the expected strings do not depend on the temporary
            // path.
            errors.add("missing " + new File(URI.create(resourceUri)).getName());
        }

        public void wrongResourceError(String resourceUri, String message) {
            errors.add("wrong " + new File(URI.create(resourceUri)).getName());
        }
    };

    @Test
    public void streamTransformerBuildsPackage() throws Exception {
        Files.write(new File(dir, "content.xsl").toPath(), XSL.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "styles.xml").toPath(), "<office:styles/>".getBytes(StandardCharsets.UTF_8));
        // The format "sxw" selects the writer MIME type checked next.
        SXStreamTransformer transformer = SXStreamTransformer.buildFromDirectory("sxw", dir, handler);
        assertEquals("application/vnd.sun.xml.writer", transformer.getMimeType());
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("title", "T");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transformer.transform(new StreamSource(new StringReader("<doc><t>Hi &amp; bye</t><t>é</t></doc>")), out, parameters);
        Map<String, byte[]> entries = unzip(out.toByteArray());
        assertEquals(5, entries.size());
        // The text content joins the title with each t in turn: "T" + "Hi & bye" + "é". The &amp;
        // entity comes out decoded.
        assertEquals("THi & byeé", parse(entries.get("content.xml")).getTextContent());
        parse(entries.get("styles.xml"));
        parameters.put("stop", "yes");
        // The same transformer, reused after a successful run, throws TransformerException once
        // stop is 'yes'.
        assertThrows(TransformerException.class, () -> transformer.transform(new StreamSource(new StringReader("<doc/>")), new ByteArrayOutputStream(), parameters));
        // The successful build reported no resource problem.
        assertEquals("[]", errors.toString());
    }

    @Test
    public void streamTransformerResourceErrors() throws Exception {
        // An empty directory gives null and reports styles.xml, then content.xsl, as missing.
        assertNull(SXStreamTransformer.buildFromDirectory("sxc", dir, handler));
        // A directory named styles.xml still counts as missing, while the unclosed stylesheet is
        // reported as wrong.
        new File(dir, "styles.xml").mkdir();
        Files.write(new File(dir, "content.xsl").toPath(), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:bad/>".getBytes());
        assertNull(SXStreamTransformer.buildFromDirectory("sxc", dir, handler));
        assertEquals("[missing styles.xml, missing content.xsl, missing styles.xml, wrong content.xsl]", errors.toString());
        // A format name the transformer does not know raises IllegalArgumentException instead of
        // returning null.
        assertThrows(IllegalArgumentException.class, () -> SXStreamTransformer.buildFromDirectory("txt", dir, handler));
    }

}
