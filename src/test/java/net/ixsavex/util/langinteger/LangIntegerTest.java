/*
 * Tests LangInteger, which holds a language with an optional country in an int, together with
 * LangIntegerUtils and LangUtils. Codes are read in alpha-2, alpha-3 or bibliographic form with -
 * or _, and where the shown cases have an alpha-2 form they print back in it, old codes mapped
 * forward. Other tests cover the zxx and und specials, country-only integers, Locale conversion,
 * writer failures, the ISO code sets, list parsing that skips bad entries, and the choice of the
 * entry nearest to a locale.
 */
package net.ixsavex.util.langinteger;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.primitives.IntegerList;

class LangIntegerTest {

    /**
     * The true flag lets zxx and zxx-XX parse, which plain parse refuses, as malformedCodesAndZxx
     * shows.
     */
    private static int p(String s) throws LangIntegerException {
        return LangInteger.parse(s, true);
    }

    private static String str(int[] array) {
        // Joins with semicolons so whole arrays compare as one string.
        return LangIntegerUtils.toString(array, ';');
    }

    @Test
    void parseAndFormat() throws LangIntegerException {
        assertEquals("fr", LangInteger.toString(LangInteger.parse("fra")));
        assertEquals("en-US", LangInteger.toString(LangInteger.parse("en_US")));
        // The char argument sets the separator between language and country.
        assertEquals("en_AU", LangInteger.toString(LangInteger.parse("eng-AU"), '_'));
        assertEquals("fr", new LangInteger(LangInteger.parse("FR")).toString());
        // Parses 5 characters from index 2: in "x fr-CA y" that is fr-CA.
        assertEquals(LangInteger.parse("fr-CA"), LangInteger.parse("x fr-CA y", 2, 5, false));
        // -1 runs to the end: "code:deu" from index 5 is deu, which reads as de.
        assertEquals(LangInteger.parse("de"), LangInteger.parse("code:deu", 5, -1, false));
        // A bad code throws LangIntegerException from parse, while build throws
        // IllegalArgumentException.
        assertThrows(LangIntegerException.class, () -> LangInteger.parse("f1"));
        assertThrows(IllegalArgumentException.class, () -> LangInteger.build("xx-"));
    }

    @Test
    void oldAndBibliographicCodesAreConverted() throws LangIntegerException {
        assertEquals("he", LangInteger.toString(LangInteger.parse("iw")));
        assertEquals("he-IL", LangInteger.toString(LangInteger.parse("iw-IL")));
        assertEquals("he-IL", LangInteger.toString(LangInteger.parse("iw_IL")));
        assertEquals("id-ID", LangInteger.toString(LangInteger.parse("in-ID")));
        assertEquals("yi", LangInteger.toString(LangInteger.parse("ji")));
        assertEquals("ro-MD", LangInteger.toString(LangInteger.parse("mo-MD")));
        assertEquals("de-CH", LangInteger.toString(LangInteger.parse("ger-CH")));
        assertEquals("zh", LangInteger.toString(LangInteger.parse("chi")));
        // an alpha-3 code with no alpha-2 stays as it is
        assertEquals("ast", LangInteger.toString(LangInteger.parse("ast")));
    }

    @Test
    void malformedCodesAndZxx() throws LangIntegerException {
        // Each entry breaks the length, separator or character rules; none parses even with zxx
        // allowed.
        String[] bad = {"", "f", "fren", "fr-", "fr-C", "fr-CAN", "fra-C", "fraCA", "fr+CA", "fra-CAN1", "é"};
        for (String s : bad) {
            assertThrows(LangIntegerException.class, () -> LangInteger.parse(s, true), s);
        }
        assertThrows(LangIntegerException.class, () -> LangInteger.parse((String) null));
        assertThrows(LangIntegerException.class, () -> LangInteger.parse("zxx"));
        assertThrows(LangIntegerException.class, () -> LangInteger.parse("zxx-FR"));
        // zxx is the NO_LINGUISTIC_CONTENT constant, accepted only with the flag, while und parses
        // without it.
        assertEquals(LangInteger.NO_LINGUISTIC_CONTENT, p("zxx"));
        assertEquals(LangInteger.UNDETERMINED, LangInteger.parse("und"));
    }

    @Test
    void partsAndCountryIntegers() throws LangIntegerException {
        int frCA = LangInteger.parse("fr-CA");
        assertEquals("fr", LangInteger.getLanguage(frCA));
        assertEquals("CA", LangInteger.getCountry(frCA));
        assertEquals("", LangInteger.getCountry(LangInteger.parse("fr")));
        assertEquals(LangInteger.parse("fr"), LangInteger.getLangPart(frCA));
        // Zero prints as the empty string.
        assertEquals("", LangInteger.toString(0));
        // toCountryInteger drops the language, leaving the same integer as zxx-CA.
        assertEquals(p("zxx-CA"), LangInteger.toCountryInteger(frCA));
        assertTrue(LangInteger.isCountryInteger(p("zxx-CA")));
        // zxx alone has no country and fr-CA has a language, so neither counts as a country
        // integer.
        assertFalse(LangInteger.isCountryInteger(LangInteger.NO_LINGUISTIC_CONTENT));
        assertFalse(LangInteger.isCountryInteger(frCA));
    }

    @Test
    void appendStringWrapsIOException() {
        final IOException failure = new IOException("closed");
        // Every write fails with the same IOException instance, so identity can be checked.
        Writer broken = new Writer() {
            public void write(char[] c, int off, int len) throws IOException {
                throw failure;
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // appendString wraps the failure in NestedIOException holding the same instance, while
        // writeString lets the IOException itself out.
        NestedIOException e = assertThrows(NestedIOException.class, () -> LangInteger.appendString(broken, LangInteger.build("fr")));
        assertSame(failure, e.getIOException());
        assertThrows(IOException.class, () -> LangInteger.writeString(broken, LangInteger.build("fr")));
    }

    @Test
    void localeAndScript() throws LangIntegerException {
        assertEquals(LangInteger.parse("fr-CA"), LangInteger.fromLocale(Locale.CANADA_FRENCH));
        assertEquals(LangInteger.parse("he"), LangInteger.fromLocale(new Locale("iw")));
        // A numeric region such as 419 is dropped, leaving only the language.
        assertEquals(LangInteger.parse("es"), LangInteger.fromLocale(new Locale("es", "419")));
        // Locale.ROOT maps to und, and und maps back to the default Locale rather than an empty
        // one.
        assertEquals(LangInteger.UNDETERMINED, LangInteger.fromLocale(Locale.ROOT));
        assertEquals(new Locale("pt", "BR"), LangInteger.getLocale(LangInteger.parse("pt-BR")));
        assertEquals(Locale.getDefault(), LangInteger.getLocale(LangInteger.UNDETERMINED));
        // Arabic and Hebrew count as right to left whichever form the code takes: iw, he or heb.
        assertTrue(LangInteger.isRTLScript(LangInteger.parse("ar-EG")));
        assertTrue(LangInteger.isRTLScript(LangInteger.parse("iw")));
        assertTrue(LangInteger.isRTLScript(LangInteger.parse("heb-IL")));
        assertFalse(LangInteger.isRTLScript(LangInteger.parse("fa")));
    }

    @Test
    void isoCodeSets() throws LangIntegerException {
        Set<String> mixed = LangUtils.getIsoMixedCodeSet();
        assertTrue(mixed.contains("fr") && mixed.contains("ast") && mixed.contains("zxx"));
        assertFalse(mixed.contains("fra") || mixed.contains("fre") || mixed.contains("iw"));
        // The set iterates in sorted order starting from aa and cannot be changed.
        assertEquals("aa", mixed.iterator().next());
        assertThrows(UnsupportedOperationException.class, () -> mixed.add("xx"));
        Set<String> alpha3 = LangUtils.getIsoAlpha3CodeSet();
        assertTrue(alpha3.contains("fra") && alpha3.contains("ast") && alpha3.contains("und"));
        // The alpha-3 set holds terminology codes such as fra rather than bibliographic fre, and
        // has one entry per language, matching the size of the mixed set.
        assertFalse(alpha3.contains("fre") || alpha3.contains("fr") || alpha3.contains("qaa-qtz"));
        assertEquals(alpha3.size(), mixed.size());
        // every language the JDK knows reads back to a code of the mixed set
        for (String lang : Locale.getISOLanguages()) {
            assertTrue(mixed.contains(LangInteger.toString(LangInteger.parse(lang))), lang);
        }
    }

    @Test
    void listHelpers() throws LangIntegerException {
        // Semicolons, commas, spaces and tabs all separate entries; zxx and xx1 are dropped, fra
        // gives fr again and is removed as a duplicate, and deu becomes de.
        assertEquals("fr;en-US;de", str(LangIntegerUtils.toCleanLangIntegerArray("fr; en-US,zxx xx1 fra\tdeu")));
        assertEquals(0, LangIntegerUtils.toCleanLangIntegerArray("  ").length);
        // Unlike the clean parse, this skips bad and zxx entries but keeps duplicates: fr and fre
        // both give fr.
        assertEquals("fr;fr", str(LangIntegerUtils.toLangIntegerArray(new String[]{"fr", "b4d", "fre", "zxx"})));
        assertArrayEquals(new String[]{"fr", "en-US"}, LangIntegerUtils.toStringArray(LangIntegerUtils.toCleanLangIntegerArray("fr;en_US")));
        // The code is read between language_ and the next dot, so fra gives fr.
        assertEquals(LangInteger.parse("fr"), LangIntegerUtils.getLangIntegerInfo("dc.language_fra.a21"));
        // With a dot instead of an underscore before the code, nothing is found and it throws.
        assertThrows(LangIntegerException.class, () -> LangIntegerUtils.getLangIntegerInfo("dc.language.fra_a21"));
        assertThrows(LangIntegerException.class, () -> LangIntegerUtils.getLangIntegerInfo("dc.language_zxx.a"));
    }

    @Test
    void nearestToLocale() {
        Locale frCA = Locale.CANADA_FRENCH;
        // An entry equal to the locale wins; otherwise the bare language, then another country of
        // it, with fr-CH taken over fr-BE; with no French entry the first entry, de, is returned.
        assertEquals("fr-CA", nearest("de;fr;fr-CA;en", frCA));
        assertEquals("fr", nearest("fr-BE;fr;de", frCA));
        assertEquals("fr-CH", nearest("de;fr-BE;fr-CH;en", frCA));
        assertEquals("de", nearest("de;en", frCA));
        assertEquals("fr", nearest("de;fr", Locale.FRENCH));
    }

    private static String nearest(String langs, Locale locale) {
        // The clean parse drops bad entries, so the IntegerList wraps only valid integers.
        final int[] array = LangIntegerUtils.toCleanLangIntegerArray(langs);
        IntegerList list = new IntegerList() {
            public int getIntegerCount() {
                return array.length;
            }

            public int getInteger(int index) {
                return array[index];
            }
        };
        return LangInteger.toString(LangIntegerUtils.getNearestToLocale(list, locale));
    }

}
