/*
 * Checks CssWriter's text: each start call closes the rule before it, and each property goes on
 * its own tab-indented line. A colour becomes lowercase six-digit hex, a null colour becomes
 * "none", and flush closes the last rule even when it is empty.
 */
package net.ixsavex.util.css;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

public class HtmlCssTest {

    @Test
    public void rulesWithPlainSpaceAndColours() throws Exception {
        StringWriter out = new StringWriter();
        CssWriter css = new CssWriter(out);
        css.startClassSelector("a");
        css.addProperty("color", new Color(255, 0, 16));
        css.addProperty("background", (Color) null);
        css.startTagClassSelector("td", "x");
        css.addProperty("width", "1px");
        css.startIdSelector("i");
        css.flush();
        assertEquals(".a {\n\tcolor: #ff0010;\n\tbackground: none;\n}\n\ntd.x {\n\twidth: 1px;\n}\n\n#i {\n}\n\n", out.toString());
    }

}
