package net.ixsavex.util.langinteger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;

import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.exceptions.InternalResourceException;

/**
 * Libellés des langues et des pays selon la locale.
 */
public class LangIntegerLocalisation {

    /**
     * One LocaleItem per key locale. The en and fr items are built at class initialisation, others
     * on first request; reads and writes happen under this map's lock.
     */
    private static final Map<Locale, LocaleItem> localeMap = Collections.synchronizedMap(new HashMap<Locale, LocaleItem>());
    private static IntHashMap langvoMap;


    private LangIntegerLocalisation() {
    }

    /**
     * Renvoie le libellé de la langue dans la langue elle-même. S'il n'y en a pas, on utilise le libellé dans la locale par défaut.
     */
    public static String getVOLibelle(int langInteger) {
        String libelle = (String) langvoMap.get(langInteger);
        if (libelle == null) {
            libelle = getLangLibelle(langInteger, Locale.getDefault());
        }
        return libelle;
    }

    /**
     * Renvoie le nom de la langue du langInteger dans la locale donnée.
     *
     * @param langInteger l'entier représentant la langue
     * @param locale la locale de destination
     * @return le nom du langInteger dans la locale de l'utilisateur
     */
    public static String getLangLibelle(int langInteger, Locale locale) {
        return getLangLibelle(langInteger, locale, true);
    }

    /**
     * Renvoie le nom de la langue du langInteger dans la locale donnée.
     *
     * @param langInteger l'entier représentant la langue
     * @param locale la locale de destination
     * @param withFallback indique si une valeur de repli est utilisée quand le langInteger n'est pas connu dans la locale
     * @return le nom du langInteger dans la locale de l'utilisateur
     */
    public static String getLangLibelle(int langInteger, Locale locale, boolean withFallback) {
        LocaleItem localeItem = getLocaleItem(locale);
        return localeItem.getLangLibelle(langInteger, withFallback);

    }

    /**
     * Pour afficher les pays dans la langue de l'utilisateur.
     *
     * @param countryInteger l'entier représentant le pays
     * @param locale la locale de destination
     * @return le nom du pays dans la langue de l'utilisateur
     */
    public static String getCountryLibelle(int countryInteger, Locale locale) {
        return getCountryLibelle(countryInteger, locale, true);
    }

    /**
     * Pour afficher les pays dans la langue de l'utilisateur.
     *
     * @param countryInteger l'entier représentant le pays
     * @param locale la locale de destination
     * @param withFallback indique si une valeur de repli est utilisée quand le pays n'est pas connu dans la locale
     * @return le nom du pays dans la langue de l'utilisateur
     */
    public static String getCountryLibelle(int countryInteger, Locale locale, boolean withFallback) {
        LocaleItem localeItem = getLocaleItem(locale);
        return localeItem.getCountryLibelle(countryInteger, withFallback);
    }

    /**
     * Rendu d'une carte triée des pays dans la locale donnée.
     *
     * @param locale la locale
     * @return la carte triée des pays dans la locale donnée
     */
    public static SortedMap<String, String> getCountryMap(Locale locale) {
        LocaleItem localeItem = getLocaleItem(locale);
        return localeItem.getCountrySortedMap();
    }

    /**
     * Rendu d'une carte triée des langues dans la locale donnée.
     *
     * @param locale la locale de destination
     * @return la carte des langages dans cette locale
     */
    public static SortedMap<String, String> getLanguageMap(Locale locale) {
        LocaleItem localeItem = getLocaleItem(locale);
        return localeItem.getLanguageSortedMap();
    }

    /**
     * Permet de retrouver le code langue à partir de son libellé dans une locale.
     *
     * @param libelle le nom de la langue dans la locale donnée
     * @param locale la locale de destination
     * @return le code langue associé
     */
    public static Integer getLangInteger(String libelle, Locale locale) {
        LocaleItem localeItem = getLocaleItem(locale);
        return localeItem.getLangInteger(libelle);
    }

    /**
     * Renvoie le libellé de la direction cardinale dans la locale donnée.
     *
     * @param cardinalType la direction
     * @param shortForm à vrai si l'on veut une forme abrégée
     * @param locale la locale de destination
     * @return le libellé de cette direction
     */
    public static String getCardinalDirection(short cardinalType, boolean shortForm, Locale locale) {
        LocaleItem localeItem = getLocaleItem(locale);
        return localeItem.getCardinalDirection(cardinalType, shortForm);
    }

    /**
     * Locales with no language share the en item. Otherwise the item stored under the bare
     * language locale is reused, as for the preloaded en and fr. If there is none, a new item is
     * built for the full locale and stored under that full key, so a later call with another
     * country of the same language builds its own item.
     */
    public static LocaleItem getLocaleItem(Locale locale) {
        LocaleItem localeItem = localeMap.get(locale);
        if (localeItem != null) {
            return localeItem;
        } else {
            // Re-read under the lock so that two threads missing at the same time do not both
            // build an item.
            synchronized (localeMap) {
                localeItem = localeMap.get(locale);
                if (localeItem != null) {
                    return localeItem;
                }
                String lang = locale.getLanguage();
                if (lang.length() == 0) {
                    Locale en = new Locale("en");
                    localeItem = localeMap.get(en);
                    if (localeItem == null) {
                        localeItem = new LocaleItem(en);
                        localeMap.put(en, localeItem);
                    }
                    return localeItem;
                } else {
                    Locale langLocale = new Locale(lang);
                    localeItem = localeMap.get(langLocale);
                    if (localeItem == null) {
                        localeItem = new LocaleItem(locale);
                        localeMap.put(locale, localeItem);
                    }
                    return localeItem;
                }
            }

        }
    }

    /**
     * Stored under the item's own locale, not under a locale built from languageCode.
     */
    private static LocaleItem init(String languageCode) {
        LocaleItem localeItem = new LocaleItem(languageCode);
        localeMap.put(localeItem.getLocale(), localeItem);
        return localeItem;
    }

    static {
        // Preloaded before langvo.csv is read.
        init("en");
        init("fr");
        langvoMap = new IntHashMap();

        {
            String line = null;
            try {
                InputStream inputStream = LangIntegerLocalisation.class.getResourceAsStream("langvo.csv");
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                // Each line is code,label. The code is parsed strictly, so zxx or a malformed code
                // aborts class initialisation. The label is everything after the first comma,
                // untrimmed, and may itself contain commas.
                while ((line = br.readLine()) != null) {
                    if (line.length() > 0) {
                        int idx = line.indexOf(',');
                        if (idx != -1) {
                            int langInteger = LangInteger.parse(line.substring(0, idx));
                            langvoMap.put(langInteger, line.substring(idx + 1));
                        }
                    }
                }
                br.close();
            } catch (IOException ioe) {
                throw new InternalResourceException(ioe);
            } catch (LangIntegerException ie) {
                throw new InternalResourceException(ie);
            }

        }
    }

}
