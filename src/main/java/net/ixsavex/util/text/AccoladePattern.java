package net.ixsavex.util.text;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Literal text with {name} or {name:parameters} arguments, e.g. "{fr} / {en}". There is no
 * escape. Immutable once built.
 */
public class AccoladePattern {

    /**
     * Each item is either a literal String or an AccoladeArgument.
     */
    private Object[] items;

    private AccoladePattern(Object[] items) {
        this.items = items;
    }

    /**
     * The name is trimmed. An unclosed '{', an empty name or a null from the factory throws
     * ParseException, with the offset of the '{'.
     */
    public AccoladePattern(String pattern, AccoladeArgumentFactory factory) throws ParseException {
        List<Object> list = new ArrayList<Object>();
        int length = pattern.length();
        int start = 0;
        while (start < length) {
            int open = pattern.indexOf('{', start);
            if (open == -1) {
                list.add(pattern.substring(start));
                break;
            }
            if (open > start) {
                list.add(pattern.substring(start, open));
            }
            int close = pattern.indexOf('}', open + 1);
            if (close == -1) {
                throw new ParseException("unclosed {", open);
            }
            String content = pattern.substring(open + 1, close);
            String name;
            String parameters = null;
            int idx = content.indexOf(':');
            if (idx == -1) {
                name = content.trim();
            } else {
                name = content.substring(0, idx).trim();
                parameters = content.substring(idx + 1);
            }
            if (name.length() == 0) {
                throw new ParseException("empty name", open);
            }
            AccoladeArgument argument = factory.getAccoladeArgument(name, parameters);
            if (argument == null) {
                throw new ParseException("invalid argument: " + name, open);
            }
            list.add(argument);
            start = close + 1;
        }
        this.items = list.toArray();
    }

    /**
     * A pattern with no argument: format gives prefix + text whatever the resolver.
     */
    public static AccoladePattern getNoArgumentPattern(String prefix, String text) {
        return new AccoladePattern(new Object[]{prefix + text});
    }

    /**
     * A null value gives "".
     */
    public String format(ValueResolver resolver) {
        StringBuilder buf = new StringBuilder();
        for (Object item : items) {
            if (item instanceof AccoladeArgument) {
                String value = resolver.getValue((AccoladeArgument) item);
                if (value != null) {
                    buf.append(value);
                }
            } else {
                buf.append((String) item);
            }
        }
        return buf.toString();
    }

}
