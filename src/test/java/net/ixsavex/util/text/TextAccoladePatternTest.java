/*
 * Tests AccoladePattern. It splits text into literal parts and {…} arguments, asking a factory to
 * build each argument from its name and the text after the first ':'. At format time, a resolver
 * turns each argument into text. FACTORY refuses the name "bad" by returning null. RESOLVER
 * returns null for "none" and otherwise the upper-cased name followed by the mode in parentheses.
 */
package net.ixsavex.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

public class TextAccoladePatternTest {

    private static final AccoladeArgumentFactory FACTORY = new AccoladeArgumentFactory() {

        public AccoladeArgument getAccoladeArgument(final String name, final String parameters) {
            if (name.equals("bad")) {
                return null;
            }
            return new AccoladeArgument() {

                public String getName() {
                    return name;
                }

                public String getMode() {
                    return parameters;
                }
            };
        }
    };

    private static final ValueResolver RESOLVER = new ValueResolver() {

        public String getValue(AccoladeArgument argument) {
            if (argument.getName().equals("none")) {
                return null;
            }
            return argument.getName().toUpperCase() + "(" + argument.getMode() + ")";
        }
    };

    @Test
    public void format() throws ParseException {
        // Spaces inside the braces are trimmed. Without a ':', the factory gets null parameters,
        // which print as "null".
        assertEquals("FR(null) / EN-US(null)", new AccoladePattern("{fr} / { en-US }", FACTORY).format(RESOLVER));
        // "{x:a:b}" splits at the first colon into name x and parameters "a:b". An argument that
        // resolves to null formats as empty text.
        assertEquals("[X(a:b)][]", new AccoladePattern("[{x:a:b}][{none}]", FACTORY).format(RESOLVER));
        // getNoArgumentPattern outputs the prefix and then the text as it stands, without reading
        // "{fr" as an argument.
        assertEquals("#ERROR: {fr", AccoladePattern.getNoArgumentPattern("#ERROR: ", "{fr").format(RESOLVER));
    }

    @Test
    public void parseErrors() {
        // The error offset of an unclosed brace is 3, the position of its '{'.
        assertEquals(3, assertThrows(ParseException.class, () -> new AccoladePattern("ab {fr", FACTORY)).getErrorOffset());
        // An empty name, an empty part before ':', and a factory returning null each raise
        // ParseException.
        assertThrows(ParseException.class, () -> new AccoladePattern("{ }", FACTORY));
        assertThrows(ParseException.class, () -> new AccoladePattern("{:x}", FACTORY));
        assertThrows(ParseException.class, () -> new AccoladePattern("{fr} {bad}", FACTORY));
    }

}
