/*
 * Tests text helpers: whitespace cleaning and blank checks, token splitting, decimal parsing, hex
 * colour output, and reading an element with xml:lang into a Libelle.
 */
package net.ixsavex.util.text;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.StringReader;
import java.math.BigDecimal;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

public class TextUtilsTest {

    @Test
    public void cleanAndBlank() {
        // Runs of spaces, tabs and line breaks become one space and the ends are trimmed; null
        // gives "".
        assertEquals("a b c", StringUtils.cleanString(" \ta \n\n b\r\nc  "));
        assertEquals("", StringUtils.cleanString(" \n\t"));
        assertEquals("", StringUtils.cleanString(null));
        assertTrue(StringUtils.isBlankString(null));
        assertTrue(StringUtils.isBlankString(" \n\t"));
        assertFalse(StringUtils.isBlankString(" x "));
        // CleanedString.newInstance returns null for blank input rather than an empty instance.
        assertNull(CleanedString.newInstance("\n  "));
        assertEquals("x y", CleanedString.newInstance(" x\n y ").toString());
    }

    @Test
    public void tokens() {
        // The one-argument form splits on spaces, ';' and ','. Called with false, as on the next
        // line, it keeps inner spaces ("1 2") and splits only on ';' and ','. Null gives an empty
        // array.
        assertArrayEquals(new String[]{"fr", "en", "de"}, StringUtils.getTechnicalTokens(" fr en;;de, "));
        assertArrayEquals(new String[]{"-4", "1 2", "10-"}, StringUtils.getTechnicalTokens("-4; 1 2 ,10-", false));
        assertEquals(0, StringUtils.getTechnicalTokens(null, false).length);
        // TRIM_NOEMPTY_TOKENS trims each token and drops the empty ones.
        assertArrayEquals(new String[]{"Français", "Francais"}, StringUtils.getTokens(" Français ;; Francais;", ';', StringUtils.TRIM_NOEMPTY_TOKENS));
        assertEquals(0, StringUtils.getTokens(" ; ", ';', StringUtils.TRIM_NOEMPTY_TOKENS).length);
        assertEquals(new BigDecimal("-2.35"), StringUtils.parseDecimal(" -2.35 "));
        // Only '.' is read as the decimal separator, so "48,85" throws.
        assertThrows(NumberFormatException.class, () -> StringUtils.parseDecimal("48,85"));
    }

    @Test
    public void colorRoundTrip() {
        Color color = new Color(1, 171, 255, 20);
        // Alpha is dropped and each component becomes two lower-case hex digits, so 1 gives "01"
        // and 171 gives "ab".
        assertEquals("#01abff", ColorUtils.toHexFormat(color));
        assertEquals(new Color(1, 171, 255), Color.decode(ColorUtils.toHexFormat(color)));
        assertEquals("#000000", ColorUtils.toHexFormat(Color.BLACK));
    }

    private static Element lib(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    @Test
    public void readLib() throws Exception {
        Libelle libelle = LibelleUtils.readLib(lib("<lib xml:lang='fr-CA'> Un\n  texte </lib>"));
        // readLib turns xml:lang into a LangInteger and cleans the text into "Un texte".
        assertEquals(LangInteger.parse("fr-CA"), libelle.getLangInteger());
        assertEquals("Un texte", libelle.getLibelleString());
        // Without xml:lang the language is UNDETERMINED, and blank text gives null. "zxx" alone
        // and the malformed "f1" both throw LangIntegerException.
        assertEquals(LangInteger.UNDETERMINED, LibelleUtils.readLib(lib("<lib>a</lib>")).getLangInteger());
        assertNull(LibelleUtils.readLib(lib("<lib xml:lang='en'> </lib>")));
        assertThrows(LangIntegerException.class, () -> LibelleUtils.readLib(lib("<lib xml:lang='zxx'>a</lib>")));
        assertThrows(LangIntegerException.class, () -> LibelleUtils.readLib(lib("<lib xml:lang='f1'>a</lib>")));
    }

}
