/*
 * Converts between RangeList objects over non-negative integers and a text form of ranges joined
 * by ';'. Each range there is a number or 'min-max', with either end optional. Parsing splits the
 * input with StringUtils.getTechnicalTokens and reads each token through parseRange and parseInt.
 * The tolerant variant skips bad tokens, while the strict one propagates the first ParseException.
 * Both return null rather than an empty list.
 */
package net.ixsavex.util.primitives;

import java.text.ParseException;

import net.ixsavex.util.text.StringUtils;

public class RangeUtils {

    private RangeUtils() {
    }

    /**
     * An empty list counts as positive, since its globalMin stays Integer.MAX_VALUE.
     */
    public static boolean isPositiveRangeList(RangeList rl) {
        return (rl.getGlobalMin() >= 0);
    }

    /**
     * Example: [1-3] and [7-7] give "1-3;7"; an empty list gives an empty string.
     */
    public static String positiveRangetoString(RangeList rl) {
        if (rl.getGlobalMin() < 0) {
            throw new IllegalArgumentException("not a positive range");
        }
        StringBuilder buf = new StringBuilder();
        int length = rl.size();
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                buf.append(';');
            }
            append(buf, rl.getRange(i));
        }
        return buf.toString();
    }

    private static void append(StringBuilder buf, Range range) {
        int min = range.min();
        int max = range.max();
        if(min==max) {
            buf.append(min);
            return;
        }
        // Open ends are left empty, mirroring parseRange: min 0 and max Integer.MAX_VALUE are
        // dropped, so [0-MAX_VALUE] prints as "-", which parseRange reads back.
        if (min!=0) {
            buf.append(min);
        }
        buf.append('-');
        if(max!=Integer.MAX_VALUE) {
            buf.append(max);
        }
    }

    /**
     * Lecture tolérante, renvoie null en cas d'échec
     */
    public static RangeList positiveRangeParse(String value) {
        if ((value == null) || (value.length() == 0)) {
            return null;
        }
        String[] tokens = StringUtils.getTechnicalTokens(value, false);
        RangeList rl = new RangeList();
        for (String token : tokens) {
            try {
                // A token that throws is skipped, so one bad entry does not lose the rest; null
                // input, empty input or no usable token yields null.
                Range r = parseRange(token);
                if (r != null) {
                    rl.addRange(r);
                }
            } catch (ParseException pe) {

            }
        }
        if (rl.size() == 0) {
            return null;
        }
        return rl;
    }

    /**
     * Strict variant: the first malformed or overflowing token aborts the whole parse with its
     * ParseException.
     */
    public static RangeList parsePositiveRangeList(String value) throws ParseException {
        String[] tokens = StringUtils.getTechnicalTokens(value, false);
        int length = tokens.length;
        if (length == 0) {
            return null;
        }
        RangeList rl = new RangeList();
        for (int i = 0; i < length; i++) {
            Range r = parseRange(tokens[i]);
            if (r != null) {
                rl.addRange(r);
            }
        }
        if (rl.size() == 0) {
            return null;
        }
        return rl;
    }

    /**
     * Splits at the first '-' only, so a second dash lands in the max part and fails in parseInt.
     * An empty side means an open end: "-5" is [0-5] and "3-" is [3-Integer.MAX_VALUE]. A token
     * with no '-' and no digit gives null, which callers skip.
     */
    public static Range parseRange(String str) throws ParseException {
        int index = str.indexOf('-');
        if (index == -1) {
            int v = parseInt(str);
            if (v == -1) {
                return null;
            }
            return new Range(v, v);
        } else {
            String minValue = str.substring(0, index);
            String maxValue = str.substring(index + 1);
            int min = parseInt(minValue);
            int max = parseInt(maxValue);
            if (min == -1) {
                if (max == -1) {
                    // A bare "-" is the whole positive range.
                    return new Range(0, Integer.MAX_VALUE);
                }
                return new Range(0, max);
            } else {
                if (max == -1) {
                    return new Range(min, Integer.MAX_VALUE);
                }
                return new Range(min, max);
            }
        }
    }

    /**
     * Reads decimal digits, ignoring spaces anywhere, and returns -1 when no digit is found, which
     * callers treat as an absent value.
     */
    private static int parseInt(String str) throws ParseException {
        boolean digit = false;
        int l = str.length();
        int result = 0;
        for (int i = 0; i < l; i++) {
            char carac = str.charAt(i);
            if (carac == ' ') {
                continue;
            }
            if ((carac < '0') || (carac > '9')) {
                throw new ParseException("Not a number: " + str, i);
            }
            // Overflow guard before multiplying: for "2147483648" the last step compares 214748364
            // with (2147483647-8)/10 = 214748363 and throws, while "2147483647" passes.
            if (result > (Integer.MAX_VALUE - (carac - '0')) / 10) {
                throw new ParseException("Number too large: " + str, i);
            }
            result = (result * 10) + (carac - '0');
            digit = true;
        }
        if (!digit) {
            return -1;
        }
        return result;
    }

}
