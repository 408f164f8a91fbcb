/*
 * Tests CookieList conversion both ways and the token splitting of HTTPTokener.
 */
package net.ixsavex.util.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

public class IoJsonTest {

    @Test
    public void cookieListBothWays() {
        // A repeated name keeps its last value, so a is 4; values are percent-decoded, and the
        // space after a semicolon is optional.
        JSONObject jo = CookieList.toJSONObject("a=1; b=x%20y;c=3;a=4");
        assertEquals("4", jo.getString("a"));
        assertEquals("x y", jo.getString("b"));
        assertEquals(3, jo.length());
        // A JSONObject.NULL entry is left out of the string, and ; and = in a value are encoded in
        // lower-case hex.
        jo.put("n", JSONObject.NULL);
        jo.put("d", "p;q=r");
        assertEquals(new HashSet<String>(Arrays.asList("a=4", "b=x y", "c=3", "d=p%3bq%3dr")),
                new HashSet<String>(Arrays.asList(CookieList.toString(jo).split(";"))));
    }

    @Test
    public void httpTokens() {
        // Quoted tokens of either quote kind come back without their quotes, and an empty string
        // marks the end of input.
        HTTPTokener tokener = new HTTPTokener("  foo \"bar baz\" 'q'  ");
        assertEquals("foo|bar baz|q|", tokener.nextToken() + "|" + tokener.nextToken() + "|" + tokener.nextToken() + "|" + tokener.nextToken());
        // An unclosed quote makes nextToken throw.
        assertThrows(JSONException.class, () -> new HTTPTokener("\"open").nextToken());
    }

}
