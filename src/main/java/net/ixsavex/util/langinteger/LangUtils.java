/*
 * Turns ISO 639 language codes into packed integers and keeps the tables built from them. The
 * static initializer reads three resources bundled next to this class, in order: alpha-3 to
 * alpha-2 pairs, the list of alpha-3 codes, and extra conversions. From these it fills the lookup
 * maps, the two exported code sets and the conversion table used by checkCode. Letters are packed
 * five bits each into an int that starts at Integer.MIN_VALUE. A read or parse failure is rethrown
 * as InternalResourceException, so the class fails to initialize.
 */
package net.ixsavex.util.langinteger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.exceptions.InternalResourceException;

public class LangUtils {

    /**
     * Alpha-3 code to packed integer; the integer is the alpha-2 encoding whenever the code has an
     * alpha-2 equivalent.
     */
    private static TreeMap<String, Integer> iso639Alpha3CodeMap;
    /**
     * Keyed by the alpha-2 code when one exists, otherwise by the alpha-3 code; the values match
     * those of iso639Alpha3CodeMap.
     */
    private static TreeMap<String, Integer> iso639MixedCodeMap;
    private static Set<String> iso639Alpha3CodeSet;
    private static Set<String> iso639MixedCodeSet;
    /**
     * Maps a packed code to the packed code that replaces it; filled from the first and third
     * resources and read by checkCode.
     */
    private static IntHashMap conversionMap = new IntHashMap();

    static {
        HashMap<String, String> alpha2ByAlpha3 = new HashMap<String, String>();
        try {
            InputStream inputStream = LangUtils.class.getResourceAsStream("iso639-3to2.csv");
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream, "ISO-8859-1"));
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                // Each non-empty line is read as a fixed layout: three letters, one separator
                // character, then two letters.
                if (line.length() > 0) {
                    String alpha3 = line.substring(0, 3);
                    String alpha2 = line.substring(4, 6);
                    alpha2ByAlpha3.put(alpha3, alpha2);
                    // Registers the alpha-3 integer as convertible to its alpha-2 integer, so
                    // checkCode folds the longer form onto the shorter one.
                    conversionMap.put(getIso3(alpha3), new Integer(getIso2(alpha2)));
                }
            }
            bufReader.close();
        } catch (IOException e) {
            throw new InternalResourceException(e);
        } catch (LangIntegerException e) {
            throw new InternalResourceException(e);
        }
        iso639Alpha3CodeMap = new TreeMap<String, Integer>();
        iso639MixedCodeMap = new TreeMap<String, Integer>();
        try {
            String line = null;
            InputStream inputStream = LangUtils.class.getResourceAsStream("iso639-alpha3-2.csv");
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while ((line = bufReader.readLine()) != null) {
                String alpha3 = line.trim();
                // After trimming, only lines of exactly three characters count; anything else is
                // skipped without error.
                if (alpha3.length() == 3) {
                    String alpha2 = alpha2ByAlpha3.get(alpha3);
                    Integer integer;
                    if (alpha2 != null) {
                        integer = new Integer(getIso2(alpha2));
                        iso639MixedCodeMap.put(alpha2, integer);
                    } else {
                        integer = new Integer(getIso3(alpha3));
                        iso639MixedCodeMap.put(alpha3, integer);
                    }
                    iso639Alpha3CodeMap.put(alpha3, integer);
                }
            }
            bufReader.close();
        } catch (IOException e) {
            throw new InternalResourceException(e);
        } catch (LangIntegerException e) {
            throw new InternalResourceException(e);
        }
        // Unmodifiable views over the TreeMap key sets, so callers iterate in sorted code order
        // but cannot change the maps.
        iso639Alpha3CodeSet = Collections.unmodifiableSet(iso639Alpha3CodeMap.keySet());
        iso639MixedCodeSet = Collections.unmodifiableSet(iso639MixedCodeMap.keySet());
        try {
            InputStream inputStream = LangUtils.class.getResourceAsStream("iso639-conversion.csv");
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream, "ISO-8859-1"));
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                int idx = line.indexOf(',');
                // Requires the comma at index 2 or later, so a line needs at least a two-letter
                // code before the comma.
                if (idx > 1) {
                    String a = line.substring(0, idx).trim();
                    String b = line.substring(idx + 1).trim();
                    // Runs after the first resource, so an entry here for the same source code
                    // replaces the alpha-3 to alpha-2 mapping put earlier.
                    conversionMap.put(getCode(a), new Integer(getCode(b)));
                }
            }
            bufReader.close();
        } catch (IOException e) {
            throw new InternalResourceException(e);
        } catch (LangIntegerException e) {
            throw new InternalResourceException(e);
        }
    }

    private LangUtils() {
    }

    public static Set<String> getIsoAlpha3CodeSet() {
        return iso639Alpha3CodeSet;

    }

    public static Set<String> getIsoMixedCodeSet() {
        return iso639MixedCodeSet;
    }

    /**
     * Returns the replacement code if one is registered; otherwise the input comes back unchanged,
     * so the call is harmless on codes with no conversion.
     */
    public static int checkCode(int code) {
        Integer converted = (Integer) conversionMap.get(code);
        if (converted != null) {
            return converted.intValue();
        } else {
            return code;
        }
    }

    /**
     * Only 2- and 3-letter codes are accepted; any other length throws before any character is
     * read.
     */
    private static int getCode(String s) throws LangIntegerException {
        int len = s.length();
        if (len == 2) {
            return getIso2(s);
        } else if (len == 3) {
            return getIso3(s);
        } else {
            throw new LangIntegerException("wrong code : " + s);
        }
    }

    /**
     * Starts from Integer.MIN_VALUE so every packed code is negative. For "fr": f=6 goes to bits
     * 25-29 and r=18 to bits 20-24, giving -2147483648 + 201326592 + 18874368 = -1927282688.
     */
    private static int getIso2(String s) throws LangIntegerException {
        int code = Integer.MIN_VALUE;
        code = putChar(code, s.charAt(0), 1);
        code = putChar(code, s.charAt(1), 2);
        return code;
    }

    /**
     * Shares the first two slots with getIso2, so the three-letter form of a code starts with the
     * same bits as a two-letter code made of its first two letters.
     */
    private static int getIso3(String s) throws LangIntegerException {
        int code = getIso2(s);
        return putChar(code, s.charAt(2), 3);
    }

    private static int putChar(int code, char c, int lePosition) throws LangIntegerException {
        int value = toCinqbits(c);
        return putCinqbits(code, value, lePosition);
    }

    /**
     * Slot 1 is the highest five-bit field (bits 25-29) and slot 6 the lowest (bits 0-4). Values
     * are ORed into place, so a slot that already holds bits is not cleared. Positions outside 1-6
     * throw IllegalArgumentException.
     */
    static int putCinqbits(int code, int cinqbits, int lePosition) {
        switch (lePosition) {
            case 1:
                return (code | (cinqbits << 25));
            case 2:
                return (code | (cinqbits << 20));
            case 3:
                return (code | (cinqbits << 15));
            case 4:
                return (code | (cinqbits << 10));
            case 5:
                return (code | (cinqbits << 5));
            case 6:
                return (code | cinqbits);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Letters map to 1-26 whatever their case, so "FR" and "fr" pack to the same value. Zero is
     * never produced, which keeps an empty slot apart from a letter. Any other character throws
     * LangIntegerException.
     */
    static int toCinqbits(char c) throws LangIntegerException {
        if ((c >= 'A') && (c <= 'Z')) {
            return c - 'A' + 1;
        }
        if ((c >= 'a') && (c <= 'z')) {
            return c - 'a' + 1;
        }
        throw new LangIntegerException();
    }


}
