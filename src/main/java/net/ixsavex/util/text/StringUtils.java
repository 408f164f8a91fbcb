package net.ixsavex.util.text;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers on strings: checks, cleaning and splitting.
 */
public final class StringUtils {

    /**
     * getTokens mode: tokens kept as they are, empty ones included.
     */
    public static final short RAW_TOKENS = 0;
    /**
     * getTokens mode: tokens trimmed, empty ones included.
     */
    public static final short TRIM_TOKENS = 1;
    /**
     * getTokens mode: tokens trimmed and empty ones dropped.
     */
    public static final short TRIM_NOEMPTY_TOKENS = 2;

    private StringUtils() {
    }

    /**
     * Control characters are shown by their escape or their hexadecimal code, e.g. '\n' gives
     * "\n" and char 7 gives "\u0007".
     */
    public static String charToString(char c) {
        switch (c) {
            case '\n':
                return "\\n";
            case '\r':
                return "\\r";
            case '\t':
                return "\\t";
        }
        if (Character.isISOControl(c)) {
            String hex = Integer.toHexString(c);
            return "\\u" + "0000".substring(hex.length()) + hex;
        }
        return String.valueOf(c);
    }

    /**
     * ASCII letters and '_'.
     */
    public static boolean isValidFirstAsciiChar(char c) {
        return ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || (c == '_');
    }

    /**
     * The first characters plus digits, '-', '.' and ':'.
     */
    public static boolean isValidAsciiChar(char c) {
        if (isValidFirstAsciiChar(c)) {
            return true;
        }
        return ((c >= '0') && (c <= '9')) || (c == '-') || (c == '.') || (c == ':');
    }

    public static boolean isBlankString(String s) {
        if (s == null) {
            return true;
        }
        int length = s.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Trims and turns each run of white space, line breaks included, into one space. Null gives
     * "".
     */
    public static String cleanString(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder buf = new StringBuilder(s.length());
        boolean previousWhite = false;
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                previousWhite = true;
            } else {
                if ((previousWhite) && (buf.length() > 0)) {
                    buf.append(' ');
                }
                previousWhite = false;
                buf.append(c);
            }
        }
        return buf.toString();
    }

    public static String[] getTechnicalTokens(String s) {
        return getTechnicalTokens(s, true);
    }

    /**
     * ';' and ',' separate, and white space too when whitespaceSeparates is true. Tokens are
     * trimmed and empty ones dropped, so null or blank text gives an empty array.
     */
    public static String[] getTechnicalTokens(String s, boolean whitespaceSeparates) {
        List<String> list = new ArrayList<String>();
        if (s == null) {
            return new String[0];
        }
        int length = s.length();
        int start = 0;
        for (int i = 0; i <= length; i++) {
            boolean end = (i == length);
            if (!end) {
                char c = s.charAt(i);
                end = (c == ';') || (c == ',') || ((whitespaceSeparates) && (Character.isWhitespace(c)));
            }
            if (end) {
                String token = s.substring(start, i).trim();
                if (token.length() > 0) {
                    list.add(token);
                }
                start = i + 1;
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Splits on the separator; mode is RAW_TOKENS, TRIM_TOKENS or TRIM_NOEMPTY_TOKENS.
     */
    public static String[] getTokens(String s, char separator, short mode) {
        List<String> list = new ArrayList<String>();
        int start = 0;
        while (true) {
            int idx = s.indexOf(separator, start);
            String token = (idx == -1) ? s.substring(start) : s.substring(start, idx);
            if (mode != RAW_TOKENS) {
                token = token.trim();
            }
            if ((mode != TRIM_NOEMPTY_TOKENS) || (token.length() > 0)) {
                list.add(token);
            }
            if (idx == -1) {
                break;
            }
            start = idx + 1;
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * The text is trimmed. Bad text throws NumberFormatException.
     */
    public static BigDecimal parseDecimal(String s) {
        return new BigDecimal(s.trim());
    }

}
