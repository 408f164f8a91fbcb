/*
 * Tests CountryUtils: alpha-2 and alpha-3 country codes parse into country integers that print as
 * zxx-XX, withdrawn codes map to their successor, and malformed input is refused. It also checks
 * the ISO code set, which is sorted and read-only, and the coordinates kept for each country. The
 * country helper parses and then prints, so every check compares text.
 */
package net.ixsavex.util.langinteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class LangCountryTest {

    /**
     * Printing through LangInteger shows the country integer as zxx followed by the country.
     */
    private static String country(String code) throws LangIntegerException {
        return LangInteger.toString(CountryUtils.parseCountryCode(code));
    }

    @Test
    void parseCountryCode() throws LangIntegerException {
        // Case does not matter, and the alpha-3 FRA gives the same integer as fr.
        assertEquals("zxx-FR", country("fr"));
        assertEquals("zxx-FR", country("FRA"));
        // a withdrawn code goes to its successor; one without a successor stays itself
        assertEquals("zxx-CD", country("zr"));
        assertEquals("zxx-SU", country("SU"));
        assertEquals("zxx-CS", country("YU"));
        // a code still assigned is not taken for the old meaning (AI was French Afars and Issas)
        assertEquals("zxx-AI", country("AI"));
        // An unknown code, an empty one, a single letter and a trailing space are all refused, so
        // input is not trimmed.
        for (String bad : new String[]{"QQ", "", "F", "FR "}) {
            assertThrows(LangIntegerException.class, () -> CountryUtils.parseCountryCode(bad), bad);
        }
    }

    @Test
    void isoCodeSet() throws LangIntegerException {
        Set<String> set = CountryUtils.getIsoCodeSet();
        assertTrue(set.containsAll(Arrays.asList(Locale.getISOCountries())));
        assertTrue(set.contains("SU") && set.contains("AN"));
        // aliases are not codes of the set
        assertFalse(set.contains("ZR") || set.contains("FRA"));
        // Matching the text of a TreeSet copy shows the set already iterates in sorted order.
        assertEquals(new TreeSet<String>(set).toString(), set.toString());
        assertThrows(UnsupportedOperationException.class, () -> set.remove("FR"));
        CountryUtils.GeoPoint france = CountryUtils.getGeolocalisation(CountryUtils.parseCountryCode("FR"));
        // Coordinates print as whole degrees, with south and west as negative values.
        assertEquals("46", france.getLatitude().toString());
        assertEquals("2", france.getLongitude().toString());
        CountryUtils.GeoPoint brazil = CountryUtils.getGeolocalisation(CountryUtils.parseCountryCode("BR"));
        assertEquals("-10", brazil.getLatitude().toString());
        assertEquals("-55", brazil.getLongitude().toString());
    }

}
