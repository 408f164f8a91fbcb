/*
 * Tests Conf through a subclass that declares one key for each typed put method, plus an alias, an
 * obsolete key and a transient key. The tests cover parsing strings with set and its result codes,
 * and listener delivery with and without queued events. They also cover round trips through string
 * maps and Properties, and writing the parameters as XML with ConfXMLPart, then reading them back
 * with ConfDOMReader and an error handler.
 */
package net.ixsavex.util.conf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Rectangle;
import java.io.StringReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.xml.DefaultXMLWriter;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class ConfTest {

    /**
     * Declares one key per value type with a default. "old" is an alias for "int", "gone" is
     * obsolete, and "temp" is transient, which keeps it out of the saved forms the tests check.
     */
    static class TestConf extends Conf {

        TestConf() throws Exception {
            putBoolean("bool", true);
            putInteger("int", 3);
            putPositiveInteger("pos", 2);
            putString("str", "s");
            putStringArray("array", new String[]{"a"});
            putURL("url", null);
            putRectangle("rect", new Rectangle(1, 2, 3, 4));
            putLangInteger("lang", LangInteger.parse("fr"));
            putMessageFormat("fmt", new MessageFormat("{0} x"));
            putString("temp", "t");
        }

        public String getAlias(String keyName) {
            return keyName.equals("old") ? "int" : null;
        }

        public boolean isObsolete(String keyName) {
            return keyName.equals("gone");
        }

        public boolean isTransient(String keyName) {
            return keyName.equals("temp");
        }
    }

    @Test
    public void typedValuesAndResultCodes() throws Exception {
        TestConf conf = new TestConf();
        // Boolean parsing ignores case for "FALSE" but rejects "yes".
        assertEquals(Conf.OK_RESULT, conf.set("bool", "FALSE"));
        assertFalse(conf.getBoolean("bool"));
        assertEquals(Conf.BADVALUE_RESULT, conf.set("bool", "yes"));
        assertEquals(Conf.BADVALUE_RESULT, conf.set("int", "x"));
        // Setting through the alias "old" changes the value read under "int".
        assertEquals(Conf.OK_RESULT, conf.set("old", "7"));
        assertEquals(7, conf.getInteger("int"));
        // Zero is rejected for a positive integer, and the earlier value 2 is kept.
        assertEquals(Conf.BADVALUE_RESULT, conf.set("pos", "0"));
        assertEquals(2, conf.getPositiveInteger("pos"));
        assertEquals(Conf.OK_RESULT, conf.set("lang", "en"));
        assertEquals(LangInteger.parse("en"), conf.getLangInteger("lang"));
        assertEquals(Conf.BADVALUE_RESULT, conf.set("fmt", "{0"));
        assertEquals(Conf.BADVALUE_RESULT, conf.set("url", "not a url"));
        // A null string is a bad value, not an empty string.
        assertEquals(Conf.BADVALUE_RESULT, conf.set("str", null));
        // An obsolete key gets its own result code, distinct from an unknown key.
        assertEquals(Conf.OBSOLETEKEY_RESULT, conf.set("gone", "1"));
        assertEquals(Conf.UNKNOWNKEY_RESULT, conf.set("nokey", "v"));
        // A non-numeric part does not make set fail for a rectangle; the next assertion fixes the
        // rectangle that results.
        assertEquals(Conf.OK_RESULT, conf.set("rect", "10,abc,300,200"));
        assertEquals(new Rectangle(10, 60, 300, 200), conf.getRectangle("rect"));
    }

    @Test
    public void listenersAndQueuedEvents() throws Exception {
        TestConf conf = new TestConf();
        final List<String> events = new ArrayList<String>();
        // Records each event as its parameter names joined by spaces, so one event gives one list
        // entry.
        ConfListener listener = new ConfListener() {
            public void confChanged(ConfEvent event) {
                StringBuilder buf = new StringBuilder();
                for (int i = 0; i < event.getParamNameCount(); i++) {
                    buf.append(event.getParamName(i)).append(' ');
                }
                events.add(buf.toString().trim());
            }
        };
        // Adding the same listener twice still gives one delivery per event, and setting "int" to
        // its current value 4 fires nothing, so only "int" is recorded.
        conf.addConfListener(listener);
        conf.addConfListener(listener);
        conf.setInteger("int", 4);
        conf.set("int", "4");
        assertEquals("[int]", events.toString());
        // While queued, changes are held back: the three sets give one event at the first flush,
        // naming bool, str and bool in change order. The second flush delivers nothing new.
        conf.queueEvents();
        conf.set("bool", "false");
        conf.setString("str", "z");
        conf.set("bool", "true");
        assertEquals(1, events.size());
        conf.flushEvents();
        conf.flushEvents();
        assertEquals("[int, bool str bool]", events.toString());
        // Once removed, the listener gets no further events, so the count stays at 2.
        conf.removeConfListener(listener);
        conf.setInteger("int", 5);
        assertEquals(2, events.size());
    }

    @Test
    public void stringFormsRoundTrip() throws Exception {
        TestConf conf = new TestConf();
        // The query characters and the array items with space, comma, quote and backslash check
        // that string forms escape and unescape without loss.
        URL url = new URL("http://example.org/a?b=1&c");
        conf.setURL("url", url);
        String[] array = {"a b", "c,d", "e\"f\\g", "h"};
        conf.setStringArray("array", array);
        // A value set under an unknown key is kept: it shows up in the map built with both flags
        // true, after the declared keys and without the transient "temp".
        conf.set("nokey", "v");
        Map<String, String> map = conf.toStringMap(true, true);
        assertEquals("[bool, int, pos, str, array, url, rect, lang, fmt, nokey]", map.keySet().toString());
        Properties props = new Properties();
        conf.saveIntoProperties(props, "app.");
        assertEquals("http://example.org/a?b=1&c", props.getProperty("app.url"));
        // Nine entries, one per declared key other than "temp"; the unknown "nokey" is not saved
        // into the properties.
        assertEquals(9, props.size());
        // Feeding every map entry into a fresh instance succeeds for each declared key, while
        // "nokey" stays unknown there.
        TestConf copy = new TestConf();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            short expected = entry.getKey().equals("nokey") ? Conf.UNKNOWNKEY_RESULT : Conf.OK_RESULT;
            assertEquals(expected, copy.set(entry.getKey(), entry.getValue()), entry.getKey());
        }
        assertEquals(url, copy.getURL("url"));
        assertArrayEquals(array, copy.getStringArray("array"));
        assertEquals(conf.getMessageFormat("fmt"), copy.getMessageFormat("fmt"));
        // A null URL is written as an empty string, and setting an empty string reads back as
        // null.
        conf.setURL("url", null);
        assertEquals("", conf.toStringMap(false, false).get("url"));
        // With both flags false, the map holds "temp" and leaves out "nokey".
        assertEquals("[bool, int, pos, str, array, url, rect, lang, fmt, temp]", conf.toStringMap(false, false).keySet().toString());
        assertEquals(Conf.OK_RESULT, copy.set("url", ""));
        assertNull(copy.getURL("url"));
    }

    /**
     * Parses the XML text into a DOM document and returns its root element.
     */
    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    @Test
    public void xmlPartAndDomReader() throws Exception {
        TestConf conf = new TestConf();
        conf.setURL("url", new URL("http://example.org/"));
        // The XML special characters check that the writer escapes the text and the reader
        // restores it.
        conf.setString("str", "<\"&'>");
        conf.setStringArray("array", new String[]{"x y", "z"});
        StringBuilder buf = new StringBuilder();
        DefaultXMLWriter writer = new DefaultXMLWriter();
        writer.setAppendable(buf);
        writer.setIndentLength(2);
        new ConfXMLPart(writer).addConf(conf);
        final List<String> errors = new ArrayList<String>();
        // Logs each callback as a short string, so both the order and the count of problems can be
        // checked.
        ConfDOMErrorHandler handler = new ConfDOMErrorHandler() {
            public void missingParamNameAttributeError() {
                errors.add("missing");
            }

            public void unknownKeyWarning(String paramName) {
                errors.add("unknown " + paramName);
            }

            public void badValueError(String paramName, String value) {
                errors.add("bad " + paramName + "=" + value);
            }

            public void unknownTagWarning(String tagName) {
                errors.add("tag " + tagName);
            }
        };
        TestConf copy = new TestConf();
        new ConfDOMReader(copy, handler).readConf(parse(buf.toString()));
        assertEquals("[]", errors.toString());
        assertEquals(conf.toStringMap(false, true), copy.toStringMap(false, true));
        // The elements give, in order: a param with no name, an unknown key, a bad value, an
        // unknown element, an obsolete key, and a param with no value. The expected list shows the
        // obsolete key reaches none of the callbacks, and the missing value sets "str" to an empty
        // string.
        new ConfDOMReader(copy, handler).readConf(parse("<conf><param value='1'/><param name='nokey' value='v'/>"
                + "<param name='int' value='x'/><other/><param name='gone' value='1'/><param name='str'/></conf>"));
        assertEquals("[missing, unknown nokey, bad int=x, tag other]", errors.toString());
        assertEquals("", copy.getString("str"));
    }

}
