package net.ixsavex.util.langinteger;

import java.util.Locale;

import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.primitives.IntegerList;
import net.ixsavex.util.text.StringUtils;

public class LangIntegerUtils {

    private LangIntegerUtils() {

    }

    /**
     * The language and country are joined with '-', items with separator. Example: {fr, en-US}
     * with ';' gives "fr;en-US".
     */
    public static String toString(int[] langIntegerArray, char separator) {
        int length = langIntegerArray.length;
        StringBuilder buf = new StringBuilder(length * 6);
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                buf.append(separator);
            }
            LangInteger.appendString(buf, langIntegerArray[i]);
        }
        return buf.toString();
    }

    /**
     * Invalid tokens and zxx are dropped silently, as are repeats; the first occurrence keeps its
     * place.
     */
    public static int[] toCleanLangIntegerArray(String langsString) {
        String[] tokens = StringUtils.getTechnicalTokens(langsString);
        int[] tab = new int[tokens.length];
        int count = 0;
        for (int i = 0, len = tokens.length; i < len; i++) {
            try {
                int langInteger = LangInteger.parse(tokens[i], false);
                if (!ArrayUtils.containsBetweenIndexes(tab, langInteger, 0, count)) {
                    tab[count] = langInteger;
                    count++;
                }
            } catch (LangIntegerException lie) {

            }
        }
        tab = ArrayUtils.checkIntArray(tab, count);
        return tab;
    }

    /**
     * Unlike toCleanLangIntegerArray, duplicates are kept. Null gives null, no valid token gives
     * an empty array, and when every token parses the same array is returned.
     */
    public static int[] toLangIntegerArray(String[] tokens) {
        if (tokens == null) {
            return null;
        }
        int length = tokens.length;
        int[] result = new int[length];
        int realCount = 0;
        for (int i = 0; i < length; i++) {
            try {
                int langInteger = LangInteger.parse(tokens[i]);
                result[realCount] = langInteger;
                realCount++;
            } catch (LangIntegerException lie) {

            }
        }
        if (realCount == 0) {
            return new int[0];
        } else if (realCount < length) {
            int[] newResult = new int[realCount];
            System.arraycopy(result, 0, newResult, 0, realCount);
            result = newResult;
        }
        return result;
    }

    public static String[] toStringArray(int[] langIntegerArray) {
        if (langIntegerArray == null) {
            return null;
        }
        int length = langIntegerArray.length;
        String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            result[i] = LangInteger.toString(langIntegerArray[i]);
        }
        return result;
    }

    /**
     * Récupère les informations sur un langInteger à partir d'une expression comme dc.language_fra.a21 et renvoie le langInteger associé.
     *
     * @exception LangIntegerException est levée si le langInteger est mal formé.
     */
    public static int getLangIntegerInfo(String expression) throws LangIntegerException {
        // Example: in "dc.language_fra.a21" the last '_' and the last '.' surround "fra". The dot
        // must follow the underscore; an empty or over-long code fails in parse, and zxx is
        // refused.
        int under = expression.lastIndexOf('_');
        if (under == -1) {
            throw new LangIntegerException();
        }
        int point = expression.lastIndexOf('.');
        if (point == -1) {
            throw new LangIntegerException();
        }
        if (point < under) {
            throw new LangIntegerException();
        }
        return LangInteger.parse(expression, under + 1, point - under - 1, false);
    }


    /**
     * Récupère le langInteger de la liste qui correspond le mieux à la locale par défaut.
     * <p>
     * On prend ainsi : <br />
     * 1) l'entier identique à celui de la locale s'il y en a <br />
     * 2) sinon l'entier de la seule langue de la locale <br />
     * 3) sinon un entier de même langue que la locale <br />
     * 4) sinon le premier entier de la liste <br />
     *
     * @param integerList les langInteger parmi lesquels faire une comparaison
     * @return le langInteger de la langue désirée
     */
    public static int getNearestToLocale(IntegerList integerList) {
        return getNearestToLocale(integerList, Locale.getDefault());
    }

    /**
     * An exact match returns at once. For the other rules the last matching entry in the list
     * wins, not the first. 0 marks "no match yet".
     */
    public static int getNearestToLocale(IntegerList integerList, Locale locale) {
        int wishLangInteger = LangInteger.fromLocale(locale);
        int wishLangPart = LangInteger.getLangPart(wishLangInteger);
        int matchCountry = 0;
        int matchLang = 0;

        for (int i = 0, length = integerList.getIntegerCount(); i < length; i++) {
            int integer = integerList.getInteger(i);
            if (integer == wishLangInteger) {
                return wishLangInteger;
            } else if (integer == wishLangPart) {
                matchCountry = integer;
            } else {
                int integerLangPart = LangInteger.getLangPart(integer);
                if (integerLangPart == wishLangPart) {
                    matchLang = integer;
                }
            }
        }
        if (matchCountry != 0) {
            return matchCountry;
        } else if (matchLang != 0) {
            return matchLang;
        } else {
            return integerList.getInteger(0);
        }
    }

}
