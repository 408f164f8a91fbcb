/*
 * Turns insertion patterns into XSLT with XSLTPatternResolver and runs the stylesheets through the
 * JAXP TransformerFactory to check their output. One test builds its pattern with
 * XSLTPatternBuilder, and another writes call and apply instructions that pass parameters. The
 * last test checks the positions the error handler records and that a write failure reaches the
 * caller.
 */
package net.ixsavex.util.xml.xsltpattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

public class TextXsltPatternTest {

    /**
     * Collects the stylesheet the resolver writes for a pattern; the error handler may be null, as
     * templateCallsPassParameters passes.
     */
    private static String resolve(String pattern, XSLTPatternErrorHandler errorHandler) throws IOException {
        StringBuilder xsl = new StringBuilder();
        XSLTPatternResolver resolver = new XSLTPatternResolver();
        resolver.setAppendable(xsl, -1);
        resolver.parse(new StringReader(pattern), errorHandler);
        return xsl.toString();
    }

    @Test
    public void patternToRunningStylesheet() throws Exception {
        XSLTPatternBuilder builder = new XSLTPatternBuilder();
        builder.appendInstruction("_Xns, h=\"urn:h\"");
        // The bogus=1 option reports nothing, as the assertion below finds no error or warning.
        builder.appendInstruction("_Xoutput=xml, omit-xml-declaration=yes, bogus=1");
        builder.appendTemplate("/");
        builder.append("<h:r>");
        builder.appendApplyTemplates("doc/item", "m");
        builder.append("</h:r>");
        builder.appendInstruction("_XT=item, mode=m");
        builder.append("<i>");
        builder.appendValueOf("@n");
        builder.append("</i>");
        builder.startIf("_X @n = 2");
        builder.append("two");
        builder.appendInstruction("ELSE");
        builder.append("other");
        builder.endIf();
        builder.appendInstruction("IFF _X @n = 1");
        builder.appendInstruction("_X_s");
        builder.appendInstruction("_X_=one");
        builder.endIf();
        XSLTPatternErrorHandler errorHandler = new XSLTPatternErrorHandler();
        String xsl = resolve(builder.toString(), errorHandler);
        // The concatenation equals "" only if both messages are empty strings, since a null would
        // add the text "null".
        assertEquals("", errorHandler.getPatternError() + errorHandler.getPatternWarning());
        Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(xsl)));
        StringWriter out = new StringWriter();
        // "skipped" is absent from the output because the root template applies templates only to
        // doc/item.
        transformer.transform(new StreamSource(new StringReader("<doc>skipped<item n='1'/><item n='2'/></doc>")), new StreamResult(out));
        // For item 1, the ELSE branch writes "other" and the IFF block writes the rest; for item
        // 2, only the first branch's "two" appears.
        assertEquals("<h:r xmlns:h=\"urn:h\"><i>1</i>other one<i>2</i>\ntwo</h:r>", out.toString());
    }

    @Test
    public void templateCallsPassParameters() throws Exception {
        // Inside the apply and call instructions, _XP passes k with a select value; inside the
        // item and named templates, it declares k, and each template prints it.
        String xsl = resolve("{_XT=/}<r>{_XAT=doc/item; _XP=k, select=1}{_XCT=named; _XP=k, select=2}</r>"
                + "{_XT=item}{_XP=k}<i>{_XVO=$k}</i>{_XT, name=named}{_XP=k}<n>{_XVO=$k}</n>", null);
        Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(xsl)));
        StringWriter out = new StringWriter();
        transformer.transform(new StreamSource(new StringReader("<doc><item/></doc>")), new StreamResult(out));
        // Only the end is compared, because the default output may begin with an XML declaration.
        assertTrue(out.toString().endsWith("<r><i>1</i><n>2</n></r>"), out.toString());
    }

    @Test
    public void errorHandler() throws IOException {
        XSLTPatternErrorHandler errorHandler = new XSLTPatternErrorHandler();
        resolve("{_XT=/}{FI}\n<a>{_X_ x}</a>", errorHandler);
        assertTrue(errorHandler.hasError());
        // Positions are row then column, counted from 1. The stray x after _X_ sits at 2,9, and
        // the opening brace of {FI} sits at 1,8, where it is reported only as a warning.
        assertEquals("2,9 / invalidSeparatorCharacter / x", errorHandler.getPatternError());
        assertEquals("1,8 / unexpectedFi", errorHandler.getPatternWarning());
        // A write failure while the templates are resolved reaches the caller as an IOException.
        XSLTPatternResolver resolver = new XSLTPatternResolver();
        // The writer keeps everything written and throws once the text contains xsl:template, so
        // the failure happens while a template is being written.
        resolver.setAppendable(new Writer() {
            private StringBuilder written = new StringBuilder();

            public void write(char[] cbuf, int off, int len) throws IOException {
                written.append(cbuf, off, len);
                if (written.indexOf("xsl:template") != -1) {
                    throw new IOException("disk full");
                }
            }

            public void flush() {
            }

            public void close() {
            }
        }, -1);
        assertThrows(IOException.class, () -> resolver.parse(new StringReader("{_XT=/}a"), null));
    }

}
