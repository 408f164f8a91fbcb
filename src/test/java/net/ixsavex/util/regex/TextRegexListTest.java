/*
 * Tests RegexList.parse. Each rule line holds a regex, then spaces or a tab, then comma-separated
 * key=value pairs in which $n inserts capture group n. getMap returns the pairs of the first rule
 * whose regex matches the whole input.
 */
package net.ixsavex.util.regex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class TextRegexListTest {

    @Test
    public void rulesToMaps() {
        RegexList regexList = RegexList.parse("(\\d+)-(\\w+)  num=$1, word=$2, kind=pair, flag\n"
                + "\n"
                + "noinstruction\n"
                + "([a x=1\n"
                + "([a-z]+)\tname=$1, cost=$0, \"long key\"=\"a, b\"\n"
                + "[a-z]+ other=1\n");
        // Of the six lines, the empty one, the one without instructions and the one with the
        // invalid pattern "([a" are dropped, which leaves three rules.
        assertEquals(3, regexList.getRegexCount());
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("num", "12");
        expected.put("word", "ab");
        expected.put("kind", "pair");
        // A key written without '=' maps to the empty string.
        expected.put("flag", "");
        assertEquals(expected, regexList.getMap("12-ab"));
        // The first matching rule wins; $0 is a constant; quoted keys and values keep their commas.
        expected.clear();
        expected.put("name", "abc");
        expected.put("cost", "$0");
        expected.put("long key", "a, b");
        assertEquals(expected, regexList.getMap("abc"));
        // The whole string must match.
        assertNull(regexList.getMap("12-ab!"));
    }

}
