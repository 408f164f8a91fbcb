package net.ixsavex.util.langinteger;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

import net.ixsavex.util.exceptions.NestedIOException;

/**
 * La classe LangInteger représente un code de langue, éventuellement suivi d'un code pays (fr, en-US, fra, eng-AU), sous la forme d'un int
 * primitif. Les méthodes statiques permettent de manipuler directement ces valeurs int.
 * <p>
 * La classe s'appuie sur la classe LangUtils pour le codage des caractères. Les valeurs spécifiques comme UNDETERMINED et
 * NO_LINGUISTIC_CONTENT sont codées en dur.
 */
public final class LangInteger implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Code de la langue indéterminée (und).
     */
    public final static int UNDETERMINED = 0xAAE20000;

    /**
     * Code de l'absence de contenu linguistique (zxx).
     */
    public final static int NO_LINGUISTIC_CONTENT = 0xB58C0000;

    /**
     * Keeps bits 15 to 31, the sign bit and the three language letters, and clears the country
     * bits. Example: getLangPart(toCountryInteger(x)) gives NO_LINGUISTIC_CONTENT for any negative
     * x.
     */
    public static final int LANG_PART = 0xFFFF8000;


    /**
     * Regional variants match too, since isRTLScript compares only the language part.
     */
    private final static int ARABIC = LangInteger.build("ar"); //$NON-NLS-1$
    private final static int HEBREW = LangInteger.build("he"); //$NON-NLS-1$


    private int intValue;


    public LangInteger(int intValue) {
        this.intValue = intValue;
    }

    public int intValue() {
        return intValue;
    }

    @Override
    public int hashCode() {
        return intValue;
    }

    /**
     * Equality and hash both rest on intValue alone.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LangInteger) {
            return (intValue == ((LangInteger) obj).intValue());
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return LangInteger.toString(intValue);
    }

    /**
     * Permet de construire un LangInteger sur base d'une chaîne valide. Transforme l'exception éventuelle de parse en une
     * IllegalArgumentException.
     *
     * @param langInt est une chaîne dans le format attendu par parse
     * @return la valeur du int langInteger
     */
    public static int build(String langInt) {
        // Intended for literals known to be valid, such as the ARABIC and HEBREW constants; parse
        // errors become unchecked.
        try {
            return parse(langInt);
        } catch (LangIntegerException ie) {
            throw new IllegalArgumentException(ie.getMessage());
        }
    }

    /**
     * Permet de parser une chaîne représentant un langInteger.
     *
     * @param langInt est une chaîne dans le format attendu (fr, en-US, fra, eng-AU)
     * @return la valeur du int langInteger
     * @exception LangIntegerException levée si la chaîne ne contient pas un langInteger.
     */
    public static int parse(String langInt) throws LangIntegerException {
        return parse(langInt, false);
    }

    /**
     * Permet de parser une chaîne représentant un langInteger.
     *
     * @param langInt est une chaîne dans le format attendu (fr, en-US, fra, eng-AU)
     * @param isLenient est à vrai si on accepte le code zxx (NO_LINGUISTIC_CONTENT)
     * @return la valeur du int langInteger
     * @exception LangIntegerException levée si la chaîne ne contient pas un langInteger.
     */
    public static int parse(String langInt, boolean isLenient) throws LangIntegerException {
        if (langInt == null) {
            throw new LangIntegerException();
        }
        return parse(langInt, 0, langInt.length(), isLenient);
    }

    /**
     * Permet de parser un langInteger dans une portion de chaîne.
     *
     * @param langInt est une chaîne
     * @param from l'indice de départ
     * @param length la longueur de la portion, -1 pour aller jusqu'à la fin de la chaîne
     * @param isLenient est à vrai si on accepte le code zxx (NO_LINGUISTIC_CONTENT)
     * @return la valeur du int langInteger
     *
     * @exception LangIntegerException levée si la portion de chaîne ne contient pas un langInteger.
     */
    public static int parse(String langInt, int from, int length, boolean isLenient) throws LangIntegerException {
        // Accepted shapes by length: 2 letters; 3 letters; 2 letters, '-' or '_', 2 letters
        // (length 5); 3 letters, separator, 2 letters (length 6). Anything else, including length
        // 4, throws. Example: "en_US" and "en-US" give the same value.
        if (langInt == null) {
            throw new LangIntegerException();
        }
        if (length == -1) {
            length = langInt.length() - from;
        }
        if (length < 2) {
            throw new LangIntegerException(langInt.substring(from, from + length));
        } else if (length > 6) {
            throw new LangIntegerException(langInt.substring(from, from + length));
        }
        // Encoding starts with only the sign bit set; getLanguage treats any non-negative value as
        // having no language.
        int result = Integer.MIN_VALUE;
        char car = langInt.charAt(from);
        result = putChar(result, car, 1);
        car = langInt.charAt(from + 1);
        result = putChar(result, car, 2);
        if (length == 2) {
            return LangUtils.checkCode(result);
        }
        car = langInt.charAt(from + 2);
        char car2, car3;
        car3 = car2 = 0;
        // A separator in third place means a two-letter language followed by a country; the
        // portion must then be exactly five characters long.
        if ((car == '-') || (car == '_')) {
            result = LangUtils.checkCode(result);
            if (length == 5) {
                car2 = langInt.charAt(from + 3);
                car3 = langInt.charAt(from + 4);
            } else {
                throw new LangIntegerException(langInt.substring(from, from + length));
            }
        } else {
            result = putChar(result, car, 3);
            result = LangUtils.checkCode(result);
            // Checked on the language bits alone, so "zxx-FR" is refused as well as "zxx" unless
            // isLenient is true.
            if ((!isLenient) && (result == LangInteger.NO_LINGUISTIC_CONTENT)) {
                throw new LangIntegerException(langInt.substring(from, from + length));
            }
            if (length == 3) {
                return result;
            }
            if (length != 6) {
                throw new LangIntegerException(langInt.substring(from, from + length));
            }
            car = langInt.charAt(from + 3);
            if (!((car == '-') || (car == '_'))) {
                throw new LangIntegerException(langInt.substring(from, from + length));
            }
            car2 = langInt.charAt(from + 4);
            car3 = langInt.charAt(from + 5);
        }
        if (length < 5) {
            throw new LangIntegerException(langInt.substring(from, from + length));
        }
        result = putChar(result, car2, 4);
        result = putChar(result, car3, 5);
        return result;
    }

    private static int putChar(int value, char car, int pos) throws LangIntegerException {
        int carInt = LangUtils.toCinqbits(car);
        return LangUtils.putCinqbits(value, carInt, pos);
    }

    /**
     * Retrouve le langInteger correspondant à la langue et au pays de la locale. Elle retourne UNDETERMINED si la langue n'est pas connue.
     *
     * @param locale locale de la langue
     * @return l'integer
     */
    public static int fromLocale(Locale locale) {
        try {
            String language = locale.getLanguage();
            if (language.length() == 0) {
                return LangInteger.UNDETERMINED;
            }
            String country = locale.getCountry();
            if (country.length() > 0) {
                try {
                    return LangInteger.parse(language + '-' + country);
                } catch (LangIntegerException le) {
                    // A country that does not parse, such as a three-digit region, gives the bare
                    // language.
                }
            }
            return LangInteger.parse(language);
        } catch (LangIntegerException le) {
            return LangInteger.UNDETERMINED;
        }
    }

    /**
     * Transforme l'entier langInteger en chaîne de la forme en ou en-US ou fra ou fra-CH. Pour obtenir un libellé, il faut utiliser
     * {@link net.ixsavex.util.langinteger.LangIntegerLocalisation#getLangLibelle(int, Locale)}. Le tiret est utilisé comme séparateur.
     *
     * @param langInteger la langue/pays à transformer
     * @return le code correspondant ou la chaîne vide
     */
    public static String toString(int langInteger) {
        return toString(langInteger, '-');
    }

    public static String toString(int langInteger, char separator) {
        StringBuilder buf = new StringBuilder(16);
        appendString(buf, langInteger, separator);
        return buf.toString();
    }

    public static void appendString(Appendable buf, int langInteger) {
        try {
            writeString(buf, langInteger, '-');
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    public static void appendString(Appendable buf, int langInteger, char separator) {
        try {
            writeString(buf, langInteger, separator);
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    public static void writeString(Appendable buf, int langInteger) throws IOException {
        writeString(buf, langInteger, '-');
    }

    /**
     * The separator and country are written only when getCountry finds both letters.
     */
    public static void writeString(Appendable buf, int langInteger, char separator) throws IOException {
        buf.append(getLanguage(langInteger));
        String country = getCountry(langInteger);
        if (country.length() > 0) {
            buf.append(separator);
            buf.append(country);
        }
    }

    /**
     * Both special codes carry no usable language, so the default locale stands in.
     */
    public static Locale getLocale(int langInteger) {
        if (langInteger == LangInteger.UNDETERMINED) {
            return Locale.getDefault();
        } else if (langInteger == LangInteger.NO_LINGUISTIC_CONTENT) {
            return Locale.getDefault();
        } else {
            return new Locale(getLanguage(langInteger), getCountry(langInteger));
        }
    }

    public static int getLangPart(int langInteger) {
        // Non-negative values are returned unchanged.
        if (langInteger > 0) {
            return langInteger;
        } else {
            return (langInteger & LANG_PART);
        }
    }

    public static boolean isRTLScript(int langInteger) {
        int part = getLangPart(langInteger);
        if ((part == ARABIC) || (part == HEBREW)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Trouve les deux ou trois lettres de la langue du langInteger. Renvoie des minuscules.
     *
     * @param langInteger la valeur intégrale de la langue
     * @return la chaîne de code libellé
     */
    public static String getLanguage(int langInteger) {
        if (langInteger >= 0) {
            return ""; //$NON-NLS-1$
        }
        char car = getChar(langInteger, 0, false);
        if (car == 0) {
            return ""; //$NON-NLS-1$
        }
        char car2 = getChar(langInteger, 1, false);
        if (car2 == 0) {
            return ""; //$NON-NLS-1$
        }
        char car3 = getChar(langInteger, 2, false);
        if (car3 != 0) {
            char[] carArray = new char[3];
            carArray[0] = car;
            carArray[1] = car2;
            carArray[2] = car3;
            return new String(carArray);
        } else {
            char[] carArray = new char[2];
            carArray[0] = car;
            carArray[1] = car2;
            return new String(carArray);
        }
    }

    /**
     * Trouve les deux lettres du pays du langInteger. Renvoie des majuscules.
     *
     * @param langInteger la valeur intégrale de la langue
     * @return la chaîne de code libellé
     */
    public static String getCountry(int langInteger) {
        // The low five bits must be zero for a country to be read; otherwise "" is returned. Both
        // country letters must be present.
        if ((langInteger & 0x1f) != 0) {
            return ""; //$NON-NLS-1$
        }
        char car = getChar(langInteger, 3, true);
        char car2 = getChar(langInteger, 4, true);
        if (car == 0) {
            return ""; //$NON-NLS-1$
        }
        if (car2 == 0) {
            return ""; //$NON-NLS-1$
        }
        char[] carArray = new char[2];
        carArray[0] = car;
        carArray[1] = car2;
        return new String(carArray);
    }

    /**
     * 5-bit codes 1 to 26 become letters: 1 + 96 is 'a', 1 + 64 is 'A'. Code 0 means no letter.
     */
    private static char toChar(int code, boolean toUpperCase) {
        if (code == 0) {
            return (char) 0;
        } else {
            if (toUpperCase) {
                return (char) (code + 64);
            } else {
                return (char) (code + 96);
            }
        }
    }

    /**
     * Positions 0-2 are the language letters and 3-4 the country letters. Each reads 5 bits: 25-29
     * (+ binds tighter than >>>, so the shift is 25), 20-24, 15-19, 10-14, 5-9; position 5 reads
     * bits 0-4. Any other position reads 0.
     */
    private static char getChar(int langint, int pos, boolean toUpperCase) {
        int carInt = 0;
        switch (pos) {
            case 0:
                carInt = (langint & 0x3E000000) >>> 24 + 1;
                break;
            case 1:
                carInt = (langint & 0x01FC0000) >>> 16 + 4;
                break;
            case 2:
                carInt = (langint & 0x000F8000) >>> 8 + 7;
                break;
            case 3:
                carInt = (langint & 0x00007C00) >>> 3 + 7;
                break;
            case 4:
                carInt = (langint & 0x000003E0) >>> 5;
                break;
            case 5:
                carInt = (langint & 0x0000001F);
                break;
        }
        return toChar(carInt, toUpperCase);
    }

    /**
     * Renvoie l'entier de pays (zxx suivi du pays) correspondant au pays du langInteger.
     *
     * @param langInteger l'entier langInteger
     * @return l'entier langInteger de pays
     */
    public static int toCountryInteger(int langInteger) {
        // Keeps only the country bits (5 to 14) and puts them under the zxx language, so "fr-CA"
        // maps to the integer of "zxx-CA". A non-negative value, which has no language, gives bare
        // zxx.
        if (langInteger >= 0) {
            return LangInteger.NO_LINGUISTIC_CONTENT;
        } else {
            return (langInteger & 0x00007FE0) | NO_LINGUISTIC_CONTENT;
        }
    }

    /**
     * Renvoie true si l'entier est un langInteger de pays.
     *
     * @param langInteger l'entier langInteger à tester
     * @return true si langInteger est un entier de pays
     */
    public static boolean isCountryInteger(int langInteger) {
        // Bare zxx has no country, so it is not a country integer.
        if (getLangPart(langInteger) != NO_LINGUISTIC_CONTENT) {
            return false;
        }
        if (langInteger == NO_LINGUISTIC_CONTENT) {
            return false;
        }
        return true;
    }

}
