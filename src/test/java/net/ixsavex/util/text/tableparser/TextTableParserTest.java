/*
 * Checks that Conf.toStringArray gives back the array Conf.toString wrote, including commas,
 * quotes, backslashes, line breaks and empty strings. It also checks that TableParser keeps a
 * trailing empty cell, accepts CRLF and LF row ends and yields no rows for empty text.
 */
package net.ixsavex.util.text.tableparser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.ixsavex.util.conf.Conf;

public class TextTableParserTest {

    @Test
    public void readsBackConf() {
        Conf conf = new Conf();
        String[] values = {"plain", "a b", "x,y", "q\"uote", "back\\slash", "semi;'", "", "line\nbreak", "é"};
        String text = conf.toString(values);
        assertArrayEquals(values, conf.toStringArray(text));
        assertArrayEquals(new String[][]{{"a", ""}, {"b", "c,d"}}, TableParser.parse("a,\r\nb,\"c,d\"\n", new CsvParameters()));
        assertEquals(0, TableParser.parse("", new CsvParameters()).length);
    }

}
