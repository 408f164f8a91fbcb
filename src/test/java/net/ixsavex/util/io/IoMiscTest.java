/*
 * Tests IOUtils.copy from a Reader to a byte stream, and TransformerErrorListener both in a real
 * XSLT run and when called directly. The copy test encodes multibyte characters and records
 * whether the stream gets closed. The listener tests show errors rethrown as given, calls
 * forwarded to a custom listener, and a message built from location and cause.
 */
package net.ixsavex.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXParseException;

public class IoMiscTest {

    @Test
    public void readerCopyEncodesAndLeavesStreamOpen() throws Exception {
        final boolean[] closed = {false};
        // close only records the call, so the test can show copy never closes the stream.
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            public void close() {
                closed[0] = true;
            }
        };
        StringBuilder text = new StringBuilder();
        // In UTF-8 é takes 2 bytes and € takes 3, so the 5000 repeats give 25000 bytes from 10000
        // characters.
        for (int i = 0; i < 5000; i++) {
            text.append("é€");
        }
        IOUtils.copy(new StringReader(text.toString()), out, "UTF-8");
        assertEquals(text.toString(), out.toString("UTF-8"));
        assertFalse(closed[0]);
    }

    @Test
    public void errorListenerDuringTransform() throws Exception {
        TransformerErrorListener listener = new TransformerErrorListener();
        TransformerFactory factory = TransformerFactory.newInstance();
        // terminate='yes' stops the transform with a TransformerException, which must also reach
        // the listener.
        String xsl = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:template match='/'><xsl:message terminate='yes'>stop here</xsl:message></xsl:template></xsl:stylesheet>";
        javax.xml.transform.Transformer transformer = factory.newTransformer(new StreamSource(new StringReader(xsl)));
        transformer.setErrorListener(listener);
        assertThrows(TransformerException.class,
                () -> transformer.transform(new StreamSource(new StringReader("<a/>")), new StreamResult(new StringWriter())));
        assertTrue(listener.hasError());
        // The message is also passed as the assert text, so a failure shows what the processor
        // reported.
        assertTrue(listener.getErrorMessage().startsWith("Termination forced by an xsl:message"), listener.getErrorMessage());
    }

    @Test
    public void errorMessagesJoinedAndLocated() throws Exception {
        TransformerErrorListener listener = new TransformerErrorListener();
        TransformerException first = new TransformerException(new TransformerException(new SAXParseException("bad", null, "file:/a.xml", 2, 7)));
        // error rethrows the very exception it was given, which assertSame checks.
        TransformerException thrown = assertThrows(TransformerException.class, () -> listener.error(first));
        assertSame(first, thrown);
        final int[] calls = {0};
        // The custom listener only counts calls; warning and fatalError each reach it, so two
        // calls are expected.
        listener.setCustomErrorListener(new ErrorListener() {
            public void warning(TransformerException te) {
                calls[0]++;
            }

            public void error(TransformerException te) {
                calls[0]++;
            }

            public void fatalError(TransformerException te) {
                calls[0]++;
            }
        });
        TransformerException fatal = new TransformerException("worse", null, new IllegalStateException("cause"));
        listener.warning(new TransformerException("just a warning"));
        listener.fatalError(fatal);
        // Checking the same fatal exception again adds neither a third call nor a further part to
        // the message.
        listener.checkFatalTransformerException(fatal);
        assertEquals(2, calls[0]);
        // Parts join with " / ": the first error gives location and text, the fatal one gives its
        // cause's message, and the warning adds nothing.
        assertEquals("file:/a.xml 2:7: bad / cause", listener.getErrorMessage());
    }

}
