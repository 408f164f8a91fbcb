/*
 * Holds the language and country names for one display language and answers lookups in both
 * directions. A language-tag item reads its lang, country and geo CSV files, fills in ISO codes
 * the files lack, and becomes the shared default if it is the first one created. A Locale item
 * copies the default item's entries and then overwrites them with names from the JRE, so a default
 * item must be created first. Both constructors finish with collate, which indexes every name and
 * alternative name so that label search and getLangInteger can find the code.
 */
package net.ixsavex.util.langinteger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.common.CommonUtils;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.collation.map.SearchResultUnitList;
import net.ixsavex.util.text.collation.map.SortedCollatedKeyMap;

public class LocaleItem {

    private static final short LANG_RESOURCE = 1;
    private static final short COUNTRY_RESOURCE = 2;
    /**
     * Set by the first item built from a language tag and read by initFromJRE as the base for
     * Locale-built items.
     */
    static LocaleItem defaultLocaleItem;
    private Locale locale;
    private SortedMap<String, String> languageSortedMap = new TreeMap<String, String>();
    private SortedMap<String, String> countrySortedMap = new TreeMap<String, String>();
    /**
     * Read-only views over the live maps: callers see later changes but cannot make any.
     */
    private SortedMap<String, String> unmodifiableLanguageSortedMap = Collections.unmodifiableSortedMap(languageSortedMap);
    private SortedMap<String, String> unmodifiableCountrySortedMap = Collections.unmodifiableSortedMap(countrySortedMap);
    /**
     * Packed language or country code to its Variante; it is the source for name lookups and for
     * collate.
     */
    private IntHashMap codeMap = new IntHashMap();
    /**
     * Built by collate from the main and alternative names in codeMap; getLangInteger and both
     * pattern searches go through it.
     */
    private SortedCollatedKeyMap collatedKeyMap;
    /**
     * Keys are a geo code followed by "i" or "t"; values are the localized direction text from the
     * geo file.
     */
    private HashMap geoDirectionMap = new HashMap();


    /**
     * The order of calls matters: both CSV files load first, then checkResourceValues fills gaps
     * against the ISO sets, and collate runs last so the added codes are also indexed.
     */
    LocaleItem(String language) {
        this.locale = new Locale(language);
        initResource(language, LANG_RESOURCE);
        initResource(language, COUNTRY_RESOURCE);
        if (defaultLocaleItem == null) {
            defaultLocaleItem = this;
        }
        checkResourceValues(language);
        initGeoDirection(language);
        collate();
    }

    /**
     * Calls initFromJRE, which reads defaultLocaleItem; a language-tag item must therefore already
     * exist.
     */
    LocaleItem(Locale locale) {
        this.locale = locale;
        initGeoDirection(locale.getLanguage());
        initFromJRE();
        collate();
    }

    public Locale getLocale() {
        return locale;
    }

    public SortedMap<String, String> getLanguageSortedMap() {
        return unmodifiableLanguageSortedMap;
    }

    public SortedMap<String, String> getCountrySortedMap() {
        return unmodifiableCountrySortedMap;
    }

    /**
     * The incoming flag picks the "i" or "t" suffix. If the geo file has no entry, the bare geo
     * code is returned as the label.
     */
    public String getCardinalDirection(short cardinalType, boolean incoming) {
        String geoCode = CommonUtils.getGeoCode(cardinalType);
        String key = null;
        if (incoming) {
            key = geoCode + "i";
        } else {
            key = geoCode + "t";
        }
        String direction = (String) geoDirectionMap.get(key);
        if (direction == null) {
            return geoCode;
        }
        return direction;

    }

    /**
     * Packed codes are negative, so any non-negative value yields an empty string. With the flag
     * true the simplified main name is returned; with false, the full trimmed line from the
     * resource, including any ';' alternatives.
     */
    public String getLangLibelle(int langCode, boolean avecVarianteCode) {
        if (langCode >= 0) {
            return "";
        }
        Variante variante = (Variante) codeMap.get(langCode);
        if (variante != null) {
            if (avecVarianteCode) {
                return variante.getMainString();
            } else {
                return variante.getSourceString();
            }
        }
        // When toCountryInteger gives NO_LINGUISTIC_CONTENT and there is no direct entry, the
        // code's string form is returned with a "?" marker. Otherwise the name of the language
        // part is shown followed by the country name in parentheses.
        int countryCode = LangInteger.toCountryInteger(langCode);
        if (countryCode == LangInteger.NO_LINGUISTIC_CONTENT) {
            return LangInteger.toString(langCode) + "?";
        }
        int rawCode = LangInteger.getLangPart(langCode);
        Variante variante2 = (Variante) codeMap.get(rawCode);
        String country = " (" + getCountryLibelle(countryCode, true) + ")";
        if (variante2 == null) {
            return LangInteger.toString(rawCode) + "?" + country;
        }
        return variante2.getMainString() + country;
    }

    /**
     * Normalizes the argument with toCountryInteger first. An unknown country is shown as its
     * country string followed by "?".
     */
    public String getCountryLibelle(int countryCode, boolean avecVarianteCode) {
        int realCountryCode = LangInteger.toCountryInteger(countryCode);
        if (realCountryCode == LangInteger.NO_LINGUISTIC_CONTENT) {
            return "";
        }
        Variante variante = (Variante) codeMap.get(realCountryCode);
        if (variante == null) {
            return LangInteger.getCountry(realCountryCode) + "?";
        }
        if (avecVarianteCode) {
            return variante.getMainString();
        } else {
            return variante.getSourceString();
        }
    }

    /**
     * Matching goes through the collated map, so any main or alternative name of a language or a
     * country can resolve to its code.
     */
    public Integer getLangInteger(String langLib) {
        return (Integer) collatedKeyMap.getValue(langLib);
    }

    public int getLangCount() {
        return languageSortedMap.size();
    }

    /**
     * Keys were produced by LangInteger.toString in putCode, so parsing them back is expected to
     * succeed; a failure is reported as ShouldNotOccurException. The result follows the sorted key
     * order.
     */
    public int[] getLangIntegerArray() {
        int[] result = new int[languageSortedMap.size()];
        int p = 0;
        for (String lang : languageSortedMap.keySet()) {
            try {
                result[p] = LangInteger.parse(lang, true);
                p++;
            } catch (LangIntegerException luee) {
                throw new ShouldNotOccurException(luee);
            }
        }
        return result;
    }

    /**
     * The collated map mixes language and country codes; this keeps only codes with a language
     * part.
     */
    public int[] getLangIntegerArray(String pattern, int test) {
        SearchResultUnitList srul = collatedKeyMap.search(pattern, test, null);
        int count = srul.getSearchResultUnitCount();
        // A code can match through both its main name and an alternative name; the LinkedHashSet
        // drops repeats and keeps the order of the first hits.
        Set set = new LinkedHashSet();
        for (int i = 0; i < count; i++) {
            Integer langCode = (Integer) srul.getSearchResultUnit(i).getValue();
            if (LangInteger.getLangPart(langCode.intValue()) != LangInteger.NO_LINGUISTIC_CONTENT) {
                set.add(langCode);
            }
        }
        int[] result = new int[set.size()];
        int p = 0;
        Iterator it = set.iterator();
        while (it.hasNext()) {
            result[p] = ((Integer) it.next()).intValue();
            p++;
        }
        return result;
    }

    public int getCountryCount() {
        return countrySortedMap.size();
    }

    public int[] getCountryIntegerArray() {
        int[] result = new int[countrySortedMap.size()];
        int p = 0;
        for (String countryCode : countrySortedMap.keySet()) {
            try {
                result[p] = CountryUtils.parseCountryCode(countryCode);
                p++;
            } catch (LangIntegerException luee) {
                throw new ShouldNotOccurException(luee);
            }
        }
        return result;
    }

    public int[] getCountryIntegerArray(String pattern, int test) {
        SearchResultUnitList srul = collatedKeyMap.search(pattern, test, null);
        int count = srul.getSearchResultUnitCount();
        Set set = new LinkedHashSet();
        for (int i = 0; i < count; i++) {
            Integer langCode = (Integer) srul.getSearchResultUnit(i).getValue();
            int c = langCode.intValue();
            // Keeps country codes only: the language part must be NO_LINGUISTIC_CONTENT, and the
            // value itself must not be NO_LINGUISTIC_CONTENT.
            if ((LangInteger.getLangPart(c) == LangInteger.NO_LINGUISTIC_CONTENT) && (c != LangInteger.NO_LINGUISTIC_CONTENT)) {
                set.add(langCode);
            }
        }
        int[] result = new int[set.size()];
        int p = 0;
        Iterator it = set.iterator();
        while (it.hasNext()) {
            result[p] = ((Integer) it.next()).intValue();
            p++;
        }
        return result;
    }

    /**
     * Reads l10n/<prefix>_<language>.csv as lines of the form "code,label". A missing file is not
     * an error and leaves the maps as they are. Lines without a comma are ignored.
     */
    private void initResource(String language, short type) {
        String prefix = null;
        switch (type) {
            case LANG_RESOURCE:
                prefix = "lang";
                break;
            case COUNTRY_RESOURCE:
                prefix = "country";
                break;
            default:
                throw new SwitchException("type = " + type);
        }
        try {
            InputStream inputStream = getClass().getResourceAsStream("l10n/" + prefix + "_" + language + ".csv");
            if (inputStream == null) {
                return;
            }
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                if (line.length() > 0) {
                    int idx = line.indexOf(',');
                    if (idx != -1) {
                        try {
                            String codeStr = line.substring(0, idx);
                            int code = 0;
                            switch (type) {
                                case LANG_RESOURCE:
                                    code = LangInteger.parse(codeStr, true);
                                    break;
                                case COUNTRY_RESOURCE:
                                    code = CountryUtils.parseCountryCode(codeStr);
                                    break;
                            }
                            String str = line.substring(idx + 1).trim();
                            // A code that appears again later in the file replaces the earlier
                            // name.
                            putCode(code, str, type);
                        } catch (LangIntegerException lie) {
                        }
                    }
                }
            }
            bufReader.close();
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        }
    }

    /**
     * Parsing into a Variante throws InternalResourceException if the label has no non-empty ';'
     * token. The sorted map keeps the full source string; codeMap keeps the parsed Variante.
     */
    private void putCode(int code, String str, short type) {
        Variante variante = new Variante(code, str);
        String key = null;
        Map destination = null;
        switch (type) {
            case LANG_RESOURCE:
                key = LangInteger.toString(code);
                destination = languageSortedMap;
                break;
            case COUNTRY_RESOURCE:
                key = LangInteger.getCountry(code);
                destination = countrySortedMap;
                break;
            default:
                throw new SwitchException("type = " + type);
        }
        codeMap.put(code, variante);
        destination.put(key, variante.getSourceString());
    }

    /**
     * Countries are strict: a code in the file that is not in the ISO set throws
     * InternalResourceException. Languages are lenient: extra codes are only printed. In both
     * cases, ISO codes missing from the file are printed and added with the code itself as the
     * label.
     */
    private void checkResourceValues(String language) {
        HashSet countryHashSet = new HashSet(CountryUtils.getIsoCodeSet());
        for (String countryCode : countrySortedMap.keySet()) {
            // Removing each file code from a copy of the ISO set leaves exactly the ISO codes the
            // file lacks.
            if (!countryHashSet.remove(countryCode)) {
                throw new InternalResourceException("code : " + countryCode + " présent dans l10n/country_" + language + ".csv absent de iso3166.csv et iso3166-complement.csv");
            }
        }
        if (!countryHashSet.isEmpty()) {
            Iterator it = countryHashSet.iterator();
            while (it.hasNext()) {
                String s = (String) it.next();
                System.out.println("code : " + s + " absent de l10n/country_" + language + ".csv");
                try {
                    putCode(CountryUtils.parseCountryCode(s), s, COUNTRY_RESOURCE);
                } catch (LangIntegerException luee) {
                    throw new ShouldNotOccurException(luee);
                }
            }
        }
        HashSet langHashSet = new HashSet(LangUtils.getIsoMixedCodeSet());
        for (String langCode : languageSortedMap.keySet()) {
            if (!langHashSet.remove(langCode)) {
                System.out.println("manque le code iso :" + langCode);
            }
        }
        if (!langHashSet.isEmpty()) {
            Iterator it = langHashSet.iterator();
            while (it.hasNext()) {
                String s = (String) it.next();
                System.out.println("code : " + s + " absent de l10n/lang_" + language + ".csv");
                try {
                    putCode(LangInteger.parse(s, true), s, LANG_RESOURCE);
                } catch (LangIntegerException luee) {
                    throw new ShouldNotOccurException(luee);
                }
            }
        }

    }

    /**
     * First copies every code and Variante from the default item, then overwrites them with the
     * JRE's display names in this item's locale. Codes the JRE does not list keep the default
     * item's labels.
     */
    private void initFromJRE() {
        Iterator it = defaultLocaleItem.codeMap.keySet().iterator();
        while (it.hasNext()) {
            int code = ((Integer) it.next()).intValue();
            Variante variante = (Variante) defaultLocaleItem.codeMap.get(code);
            codeMap.put(code, variante);
            String key;
            Map destination;
            // codeMap holds both kinds of code, so isCountryInteger chooses which sorted map and
            // key form to use.
            if (LangInteger.isCountryInteger(code)) {
                key = LangInteger.getCountry(code);
                destination = countrySortedMap;
            } else {
                key = LangInteger.toString(code);
                destination = languageSortedMap;
            }
            destination.put(key, variante.getSourceString());
        }
        String[] langs = Locale.getISOLanguages();
        for (int i = 0; i < langs.length; i++) {
            String lang = langs[i];
            Locale currentLanguage = new Locale(lang, "");
            String text = currentLanguage.getDisplayLanguage(locale);
            try {
                // JRE names go through putCode, so they are also split on ';' and simplified like
                // file labels.
                putCode(LangInteger.parse(lang), text, LANG_RESOURCE);
            } catch (LangIntegerException luee) {
                throw new InternalResourceException(luee);
            }
        }
        String[] countrys = Locale.getISOCountries();
        for (int i = 0; i < countrys.length; i++) {
            String country = countrys[i].intern();
            Locale currentLocale = new Locale("", country);
            String text = currentLocale.getDisplayCountry(locale);
            try {
                putCode(CountryUtils.parseCountryCode(country), text, COUNTRY_RESOURCE);
            } catch (LangIntegerException luee) {
                throw new InternalResourceException(luee);
            }
        }
    }

    /**
     * Must run after all putCode calls: names added later would not be found by search or
     * getLangInteger. Each code is indexed under its main name and under every alternative name.
     */
    private void collate() {
        this.collatedKeyMap = new SortedCollatedKeyMap(locale);
        Iterator it = codeMap.keySet().iterator();
        while (it.hasNext()) {
            int code = ((Integer) it.next()).intValue();
            Variante variante = (Variante) codeMap.get(code);
            collatedKeyMap.putValue(variante.getMainString(), new Integer(code));
            int count = variante.getVarianteCount();
            for (int i = 0; i < count; i++) {
                collatedKeyMap.putValue(variante.getVariante(i), new Integer(code));
            }
        }
    }

    /**
     * Reads l10n/geo_<language>.csv as "code,text" pairs. A missing file leaves the map empty, so
     * every direction falls back to its geo code.
     */
    private void initGeoDirection(String language) {
        try {
            InputStream is = getClass().getResourceAsStream("l10n/geo_" + language + ".csv");
            if (is == null) {
                return;
            }
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                if (line.length() > 0) {
                    int idx = line.indexOf(',');
                    if (idx != -1) {
                        String codeStr = line.substring(0, idx).trim();
                        String str = line.substring(idx + 1).trim();
                        // Entries with empty text are skipped, so getCardinalDirection falls back
                        // to the geo code for them.
                        if (str.length() != 0) {
                            geoDirectionMap.put(codeStr, str);
                        }
                    }
                }
            }
            bufReader.close();
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        }
    }


    /**
     * A resource label split into a main name and alternative names. The first non-empty ';' token
     * becomes the main name; any others become alternatives. All are simplified and interned.
     */
    private class Variante {

        String sourceString;
        String mainString;
        String[] variantes;

        Variante(int code, String s) {
            this.sourceString = s.trim();
            parse(code);
        }

        public String getSourceString() {
            return sourceString;
        }

        public String getMainString() {
            return mainString;
        }

        public int getVarianteCount() {
            if (variantes == null) {
                return 0;
            } else {
                return variantes.length;
            }
        }

        /**
         * Valid only for idx below getVarianteCount; when the label has a single token there is no
         * array to read.
         */
        public String getVariante(int idx) {
            return variantes[idx];
        }

        private void parse(int code) {
            String[] strArray = StringUtils.getTokens(sourceString, ';', StringUtils.TRIM_NOEMPTY_TOKENS);
            int length = strArray.length;
            if (length == 0) {
                throw new InternalResourceException("empty line = " + LangInteger.toString(code));
            } else {
                mainString = simplify(strArray[0]);
                if (length > 1) {
                    variantes = new String[length - 1];
                    for (int i = 0; i < length - 1; i++) {
                        variantes[i] = simplify(strArray[i + 1]);
                    }
                }
            }
        }

        /**
         * Drops everything from the first '(' onward, then swaps the text around the first comma.
         * Example: "Sorbian, Upper (x)" becomes "Sorbian, Upper" and then "Upper Sorbian".
         */
        private String simplify(String s) {
            int idx = s.indexOf('(');
            if (idx != -1) {
                s = s.substring(0, idx).trim();
            }
            idx = s.indexOf(',');
            if (idx != -1) {
                s = s.substring(idx + 1).trim() + " " + s.substring(0, idx).trim();
            }
            return s.intern();
        }

    }

}
