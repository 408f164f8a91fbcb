/*
 * Extends the JSON tokener with a reader for HTTP header tokens, which are either quoted strings
 * or runs of non-whitespace characters.
 */
package net.ixsavex.util.json;

import org.json.JSONException;
import org.json.JSONTokener;

public class HTTPTokener extends JSONTokener {

    public HTTPTokener(String s) {
        super(s);
    }

    /**
     * Get the next token or string. This is used in parsing HTTP headers.
     *
     * @throws JSONException
     */
    public String nextToken() throws JSONException {
        char c;
        char q;
        StringBuffer sb = new StringBuffer();
        // At end of input next() returns 0, which is not whitespace, so the unquoted branch then
        // returns "".
        do {
            c = next();
        } while (Character.isWhitespace(c));
        // Either quote character opens a string that only the same character closes, so `"it's"`
        // yields it's.
        if ((c == '"') || (c == '\'')) {
            q = c;
            while (true) {
                c = next();
                // A control character, including the 0 returned at end of input, means the closing
                // quote is missing.
                if (c < ' ') {
                    throw syntaxError("Unterminated string.");
                }
                if (c == q) {
                    return sb.toString();
                }
                sb.append(c);
            }
        } else {
            while (true) {
                if ((c == 0) || Character.isWhitespace(c)) {
                    return sb.toString();
                }
                sb.append(c);
                c = next();
            }
        }
    }

}
