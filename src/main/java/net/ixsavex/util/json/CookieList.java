/*
 * Converts between a cookie header string such as "a=1;b=2" and a JSONObject of name/value
 * strings, using org.json Cookie escaping in both directions.
 */
package net.ixsavex.util.json;

import java.util.Iterator;

import org.json.Cookie;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CookieList {

    public static JSONObject toJSONObject(String cookieString) throws JSONException {
        JSONObject jo = new JSONObject();
        JSONTokener tokener = new JSONTokener(cookieString);
        while (tokener.more()) {
            String name = Cookie.unescape(tokener.nextTo('='));
            // A name not followed by '=' makes this throw JSONException.
            tokener.next('=');
            String value = Cookie.unescape(tokener.nextTo(';'));
            // For a repeated name the later value overwrites the earlier one.
            jo.put(name, value);
            // Skips the ';', so "a=1;b=2" yields {"a":"1","b":"2"}.
            tokener.next();
        }
        return jo;
    }

    public static String toString(JSONObject jo) throws JSONException {
        boolean afterFirst = false;
        Iterator keys = jo.keys();
        StringBuffer sb = new StringBuffer();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            // Null values are left out, and the pairs are joined with ';' and no space.
            if (!jo.isNull(key)) {
                if (afterFirst) {
                    sb.append(';');
                }
                sb.append(Cookie.escape(key));
                sb.append("=");
                sb.append(Cookie.escape(jo.getString(key)));
                afterFirst = true;
            }
        }
        return sb.toString();
    }

}
