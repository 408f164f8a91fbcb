/*
 * Tests how language and country codes get localised names. Each code string is turned into an
 * integer by the helper p. That integer is then named in English or French, found again from a
 * name, searched by prefix or substring, and named for locales that only the JDK knows.
 * Country-only codes carry the "zxx" language part, so "zxx-DE" stands for Germany alone. The
 * completeness test captures standard output while it builds fresh English and French LocaleItem
 * objects.
 */
package net.ixsavex.util.langinteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import net.ixsavex.util.text.collation.map.SortedCollatedKeyMap;

class LangLocalisationTest {

    private static final Locale EN = Locale.ENGLISH;
    private static final Locale FR = Locale.FRENCH;

    /**
     * Turns a code string into the integer that every localisation method here takes; a malformed
     * code fails the test through the thrown LangIntegerException.
     */
    private static int p(String s) throws LangIntegerException {
        return LangInteger.parse(s, true);
    }

    @Test
    void namesInEnglishAndFrench() throws LangIntegerException {
        assertEquals("French", LangIntegerLocalisation.getLangLibelle(p("fr"), EN));
        assertEquals("français", LangIntegerLocalisation.getLangLibelle(p("fr"), FR));
        assertEquals("Germany", LangIntegerLocalisation.getCountryLibelle(p("zxx-DE"), EN));
        assertEquals("Allemagne", LangIntegerLocalisation.getCountryLibelle(p("zxx-DE"), FR));
        assertEquals("allemand (Suisse)", LangIntegerLocalisation.getLangLibelle(p("de-CH"), FR));
        assertEquals("Canada", LangIntegerLocalisation.getCountryLibelle(p("fr-CA"), EN));
        assertEquals("Spanish", LangIntegerLocalisation.getLangLibelle(p("es"), EN));
        // With false, the full table entry "Spanish; Castilian" comes back, while the two-argument
        // form above gives only "Spanish".
        assertEquals("Spanish; Castilian", LangIntegerLocalisation.getLangLibelle(p("es"), EN, false));
        // The table still names the country code SU.
        assertEquals("USSR", LangIntegerLocalisation.getCountryLibelle(p("zxx-SU"), EN));
        // The integer 0 gets an empty name rather than a placeholder.
        assertEquals("", LangIntegerLocalisation.getLangLibelle(0, EN));
        // An unnamed language is written as its code followed by "?"; with a known country, the
        // country name is still added in parentheses, as in "qqq? (France)".
        assertEquals("qqq?", LangIntegerLocalisation.getLangLibelle(p("qqq"), EN));
        assertEquals("qqq? (France)", LangIntegerLocalisation.getLangLibelle(p("qqq-FR"), EN));
        // getVOLibelle takes no locale and names each language in that language, so "de" gives
        // "Deutsch" and "iw" gives the Hebrew name.
        assertEquals("Deutsch", LangIntegerLocalisation.getVOLibelle(p("de")));
        assertEquals("עברית", LangIntegerLocalisation.getVOLibelle(p("iw")));
    }

    @Test
    void nameBackToCode() throws LangIntegerException {
        // The match ignores case: "Français" finds the table's "français". The result is an
        // Integer.
        assertEquals(Integer.valueOf(p("fr")), LangIntegerLocalisation.getLangInteger("Français", FR));
        // a variant, and a name given as "Korea, Republic of"
        assertEquals(Integer.valueOf(p("es")), LangIntegerLocalisation.getLangInteger("castillan", FR));
        // The same country is found from the name in reading order, and on the next line from its
        // French form.
        assertEquals(Integer.valueOf(p("zxx-KR")), LangIntegerLocalisation.getLangInteger("Republic of Korea", EN));
        assertEquals(Integer.valueOf(p("zxx-KR")), LangIntegerLocalisation.getLangInteger("République de Corée", FR));
        // A name that matches nothing gives null, not an exception.
        assertNull(LangIntegerLocalisation.getLangInteger("Klingon Empire", EN));
    }

    @Test
    void search() throws LangIntegerException {
        LocaleItem en = LangIntegerLocalisation.getLocaleItem(EN);
        // The "norw" prefix finds three languages, joined with ';' in the order the index returns
        // them.
        assertEquals("no;nb;nn", LangIntegerUtils.toString(en.getLangIntegerArray("norw", SortedCollatedKeyMap.STARTSWITH_TEST), ';'));
        // CONTAINS_TEST matches "korea" anywhere in the name, so both Korean countries come back.
        assertEquals("zxx-KP;zxx-KR", LangIntegerUtils.toString(en.getCountryIntegerArray("korea", SortedCollatedKeyMap.CONTAINS_TEST), ';'));
        // languages and countries share the index but each search keeps its own kind
        assertEquals("zxx-NO", LangIntegerUtils.toString(en.getCountryIntegerArray("norw", SortedCollatedKeyMap.STARTSWITH_TEST), ';'));
        assertEquals("ko", LangIntegerUtils.toString(en.getLangIntegerArray("korea", SortedCollatedKeyMap.CONTAINS_TEST), ';'));
        // Without a filter, the array holds every language; its length equals getLangCount, and
        // the first entry is "aa".
        int[] langs = en.getLangIntegerArray();
        assertEquals(en.getLangCount(), langs.length);
        assertEquals("aa", LangInteger.toString(langs[0]));
        assertEquals("zxx-AD", LangInteger.toString(en.getCountryIntegerArray()[0]));
        // Locale.UK gets the very same LocaleItem instance as ENGLISH, so regional English locales
        // share one set of tables.
        assertSame(en, LangIntegerLocalisation.getLocaleItem(Locale.UK));
    }

    @Test
    void otherLocaleThroughJdk() throws LangIntegerException {
        // German names come from the JDK, for Locale.GERMANY and Locale.GERMAN alike.
        assertEquals("Französisch", LangIntegerLocalisation.getLangLibelle(p("fr"), Locale.GERMANY));
        assertEquals("Frankreich", LangIntegerLocalisation.getCountryLibelle(p("zxx-FR"), Locale.GERMAN));
        assertEquals(Integer.valueOf(p("fr")), LangIntegerLocalisation.getLangInteger("französisch", Locale.GERMAN));
        // codes the JDK does not name keep the English table's names
        assertEquals("Asturian", LangIntegerLocalisation.getLangLibelle(p("ast"), Locale.GERMAN));
        // The maps hold the same names keyed by code string: languages in lower case, countries in
        // upper case.
        assertEquals("Französisch", LangIntegerLocalisation.getLanguageMap(Locale.GERMAN).get("fr"));
        assertEquals("Frankreich", LangIntegerLocalisation.getCountryMap(Locale.GERMAN).get("FR"));
    }

    @Test
    void tablesAreComplete() throws LangIntegerException {
        // The cached English item is built before output is captured, so the check below only sees
        // what the two direct constructions print.
        LangIntegerLocalisation.getLocaleItem(EN);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            // the check reports each code missing from a table on standard output
            new LocaleItem("en");
            new LocaleItem("fr");
        } finally {
            // System.out is restored in finally, so later tests print normally even if a
            // constructor throws.
            System.setOut(out);
        }
        // Empty captured output means neither the English nor the French table lacks a code.
        assertEquals("", printed.toString());
        for (Locale locale : new Locale[]{EN, FR}) {
            for (String label : LangIntegerLocalisation.getLanguageMap(locale).values()) {
                // No name may contain a no-break space (U+00A0); the label itself serves as the
                // failure message.
                assertTrue(label.indexOf('\u00A0') == -1, label);
            }
            for (String label : LangIntegerLocalisation.getCountryMap(locale).values()) {
                assertTrue(label.indexOf('\u00A0') == -1, label);
            }
        }
        assertEquals("Caribbean Netherlands", LangIntegerLocalisation.getCountryLibelle(p("zxx-BQ"), EN));
    }

}
