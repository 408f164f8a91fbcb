/*
 * Chooses the SAC CSS parser by setting the org.w3c.css.sac.parser system property; the constants
 * are fully qualified parser class names, and init() picks UTILLIB only when no parser is already
 * set.
 */
package net.ixsavex.util.css;

public class SacParserInit {

    public static final String BATIK = "org.apache.batik.css.parser.Parser";
    public static final String SACPARSER = "com.steadystate.css.parser.SACParserCSS2";
    public static final String FLUTE = "org.w3c.flute.parser.Parser";
    public static final String UTILLIB = "net.ixsavex.util.css.parser.Parser";

    private SacParserInit() {
    }

    public static void init() {
        if (System.getProperty("org.w3c.css.sac.parser") == null) {
            init(UTILLIB);
        }
    }

    public static void init(String parserClassName) {
        System.setProperty("org.w3c.css.sac.parser", parserClassName);
    }

}
