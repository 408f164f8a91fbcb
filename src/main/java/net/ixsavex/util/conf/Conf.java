/*
 * Holds named settings of fixed types in an insertion-ordered map and tells listeners when a value
 * changes. Subclasses register each key with a typed put method, and the type stored there fixes
 * which getter, setter and text parser apply to that key from then on. The public typed setters
 * compare with the current value and fire a change only when it differs. The text entry point
 * set(String, String) resolves aliases, parses the text according to the stored type and returns
 * an OK, unknown, obsolete or bad-value code. Between queueEvents and flushEvents, changed names
 * are collected and sent as one event, and toString, saveIntoProperties and toStringMap turn
 * values back into text.
 */
package net.ixsavex.util.conf;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.primitives.PositiveInteger;
import net.ixsavex.util.text.tableparser.CsvParameters;
import net.ixsavex.util.text.tableparser.TableParser;

/**
 * Ensemble "clé/valeur" de paramètres.
 * <p>
 * Classe permettant en plus de la gestion des Paramètres, la mise en place de l'écouteur
 * {@link ConfListener}.
 *</p>
 *
 */
public class Conf implements Cloneable {

    /**
     * Result codes of set(String, String): the positive ones mean the text was accepted or
     * harmlessly ignored, and the negative ones mean it was rejected.
     */
    public final static short OBSOLETEKEY_RESULT = 2;
    public final static short OK_RESULT = 1;
    public final static short UNKNOWNKEY_RESULT = -1;
    public final static short BADVALUE_RESULT = -2;
    /**
     * Current typed values in insertion order. The Java class of a value decides how set(String,
     * String) parses text for that key and how toString writes it back. Null is never stored
     * because put rejects it, so a null from map.get means the key is absent.
     */
    private Map<String, Object> map = new LinkedHashMap<String, Object>();
    /**
     * Listeners called by fireConfChanged and flushEvents. The field is reassigned on each add or
     * remove.
     */
    private ConfListener[] confListeners = new ConfListener[0];
    /**
     * While true, fireConfChanged records names in queuedEventList instead of notifying.
     * queueEvents sets it and flushEvents clears it.
     */
    private boolean eventsQueued = false;
    /**
     * Names changed while queueing is on, in change order. A key changed twice appears twice in
     * the batch event.
     */
    private List<String> queuedEventList = new ArrayList<String>();
    /**
     * Text given to set for keys that are absent, have no alias and are not obsolete, with the
     * last value for a key winning. toStringMap can append these so they are written back out.
     */
    private Map<String, String> unknownKeyMap = new LinkedHashMap<String, String>();


    /**
     * Copies every entry of another Conf through the matching typed put method, so no event fires
     * and keys already present are overwritten. File, Rectangle, MessageFormat and String[] values
     * are rebuilt or copied, and file and URL wrappers are rebuilt around the same File or URL.
     * Replacing a value in place in one Conf therefore does not reach the other. An unexpected
     * value class raises IllegalArgumentException, and the entries copied before it stay in place.
     */
    protected void addAll(Conf confMap) {
        for (Map.Entry<String, Object> entry : confMap.map.entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                putBoolean(name, (Boolean) value);
            } else if (value instanceof File) {
                File file = new File(((File) value).getPath());
                putDirectory(name, file);
            } else if (value instanceof Integer) {
                putInteger(name, (Integer) value);
            } else if (value instanceof PositiveInteger) {
                putPositiveInteger(name, ((PositiveInteger) value).intValue());
            } else if (value instanceof String) {
                putString(name, (String) value);
            } else if (value instanceof Font) {
                putFont(name, (Font) value);
            } else if (value instanceof Rectangle) {
                // A new Rectangle, because its public fields can be changed and a shared instance
                // would link both Conf objects.
                putRectangle(name, new Rectangle((Rectangle) value));
            } else if (value instanceof LangInteger) {
                putLangInteger(name, ((LangInteger) value).intValue());
            } else if (value instanceof MessageFormat) {
                // The clone keeps applyPattern on one side from changing the other side's format.
                putMessageFormat(name, (MessageFormat) ((MessageFormat) value).clone());
            } else if (value instanceof FileWrapper) {
                putFile(name, ((FileWrapper) value).getFile());
            } else if (value instanceof String[]) {
                // The array is copied so that writing into one Conf's array leaves the other's
                // alone. The strings themselves are shared.
                String[] valueArray = (String[]) value;
                String[] copyValueArray = new String[valueArray.length];
                System.arraycopy(valueArray, 0, copyValueArray, 0, valueArray.length);
                putStringArray(name, copyValueArray);
            } else if (value instanceof URLWrapper) {
                putURL(name, ((URLWrapper) value).getURL());
            } else {
                throw new IllegalArgumentException("La valeur de clé " + name + " appartient à un classe (" + value.getClass().getName() + ") inconnue de Conf Map");
            }
        }
    }

    /**
     * Registers a listener for later change events. The target array passed to
     * ArrayUtils.addUnique has room for one more element.
     */
    public void addConfListener(ConfListener listener) {
        confListeners = (ConfListener[]) ArrayUtils.addUnique(confListeners, listener, new ConfListener[confListeners.length + 1]);
    }

    public void removeConfListener(ConfListener listener) {
        // Without this guard an empty array would give a target size of -1, and allocating it
        // would throw NegativeArraySizeException.
        if (confListeners.length > 0) {
            confListeners = (ConfListener[]) ArrayUtils.removeUnique(confListeners, listener, new ConfListener[confListeners.length - 1]);
        }
    }

    /**
     * Called by every public setter only after the stored value actually changed. While queueing
     * is on it just records the name. Otherwise it sends a single-name ConfEvent to each listener
     * in registration order, on the calling thread.
     */
    protected void fireConfChanged(String name) {
        if (eventsQueued) {
            queuedEventList.add(name);
        } else {
            ConfEvent event = new ConfEvent(this, name);
            for (int i = 0; i < confListeners.length; i++) {

                // A listener that throws stops delivery to the listeners after it.
                confListeners[i].confChanged(event);
            }
        }
    }


    /**
     * The typed put methods register or overwrite a key without firing events. They are how
     * subclasses declare keys and their default values.
     */
    protected void putBoolean(String name, boolean value) {
        put(name, new Boolean(value));
    }

    protected void putDirectory(String name, File directory) {
        put(name, directory);
    }

    protected void putInteger(String name, int value) {
        put(name, new Integer(value));
    }

    protected void putPositiveInteger(String name, int value) {
        put(name, new PositiveInteger(value));
    }

    protected void putString(String name, String value) {
        put(name, value);
    }

    protected void putFont(String name, Font font) {
        put(name, font);
    }

    protected void putRectangle(String name, Rectangle rectangle) {
        put(name, rectangle);
    }

    protected void putLangInteger(String name, int value) {
        put(name, new LangInteger(value));
    }

    protected void putMessageFormat(String name, MessageFormat messageFormat) {
        put(name, messageFormat);
    }

    /**
     * Files are kept inside a FileWrapper, so a file key can hold null and is told apart from a
     * directory key, which stores a bare File.
     */
    protected void putFile(String name, File file) {
        put(name, new FileWrapper(file));
    }

    protected void putStringArray(String name, String[] stringArray) {
        put(name, stringArray);
    }

    /**
     * URLs are wrapped for the same reason, so a URL key can be empty.
     */
    protected void putURL(String name, URL url) {
        put(name, new URLWrapper(url));
    }

    /**
     * Each getter casts the stored value to its key's type. An unknown name raises
     * IllegalArgumentException from get, and a key of another type raises ClassCastException.
     */
    public boolean getBoolean(String name) {
        return ((Boolean) get(name)).booleanValue();
    }

    public File getDirectory(String name) {
        return (File) get(name);
    }

    public int getInteger(String name) {
        return ((Integer) get(name)).intValue();
    }

    public int getPositiveInteger(String name) {
        return ((PositiveInteger) get(name)).intValue();
    }

    public String getString(String name) {
        return (String) get(name);
    }

    public Font getFont(String name) {
        return (Font) get(name);
    }

    public Rectangle getRectangle(String name) {
        return (Rectangle) get(name);
    }

    public int getLangInteger(String name) {
        return ((LangInteger) get(name)).intValue();
    }

    /**
     * Returns a clone, so a caller that changes the pattern does not touch the stored format.
     */
    public MessageFormat getMessageFormat(String name) {
        return (MessageFormat) ((MessageFormat) get(name)).clone();
    }

    public File getFile(String name) {
        return ((FileWrapper) get(name)).getFile();
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getStringArray(String name) {
        return (String[]) get(name);
    }

    public URL getURL(String name) {
        return ((URLWrapper) get(name)).getURL();
    }


    /**
     * Each setter needs the key to exist with the matching type. It stores the new value only when
     * it differs from the current one and then fires a change for that name. An equal value does
     * nothing and sends no event.
     */
    public void setBoolean(String name, boolean value) {
        if (((Boolean) get(name)).booleanValue() != value) {
            put(name, new Boolean(value));
            fireConfChanged(name);
        }
    }

    /**
     * A path that is not a directory is replaced by its parent, so a file path selects the folder
     * that contains it. For example, a non-directory /a/b/c.txt becomes /a/b. isDirectory is also
     * false for a path that does not exist, so a missing folder is replaced by its parent too. A
     * path with no parent raises IllegalArgumentException.
     */
    public void setDirectory(String name, File f) {
        File dir = (File) get(name);
        if (!f.isDirectory()) {
            f = f.getParentFile();
            if (f == null) {
                throw new IllegalArgumentException("File f is not a directory and has no parent file");
            }
        }
        if (!dir.equals(f)) {
            put(name, f);
            fireConfChanged(name);
        }
    }

    public void setInteger(String name, int value) {
        if (((Integer) get(name)).intValue() != value) {
            put(name, new Integer(value));
            fireConfChanged(name);
        }
    }

    /**
     * Values of zero or less are dropped silently, with no exception and no event.
     */
    public void setPositiveInteger(String name, int value) {
        if (value <= 0) {
            return;
        }
        if (((PositiveInteger) get(name)).intValue() != value) {
            put(name, new PositiveInteger(value));
            fireConfChanged(name);
        }
    }

    /**
     * A null value is not equal to the current string, so it reaches put, which throws
     * IllegalArgumentException.
     */
    public void setString(String name, String value) {
        if (!((String) get(name)).equals(value)) {
            put(name, value);
            fireConfChanged(name);
        }
    }

    public void setFont(String name, Font font) {
        if (!((Font) get(name)).equals(font)) {
            put(name, font);
            fireConfChanged(name);
        }
    }

    public void setRectangle(String name, Rectangle rectangle) {
        if (!((Rectangle) get(name)).equals(rectangle)) {
            put(name, rectangle);
            fireConfChanged(name);
        }
    }

    public void setLangInteger(String name, int value) {
        if (((LangInteger) get(name)).intValue() != value) {
            put(name, new LangInteger(value));
            fireConfChanged(name);
        }
    }

    public void setMessageFormat(String name, MessageFormat messageFormat) {
        if (!((MessageFormat) get(name)).equals(messageFormat)) {
            put(name, messageFormat);
            fireConfChanged(name);
        }
    }

    /**
     * Null clears the file, and an existing directory raises IllegalArgumentException. The wrapper
     * is updated in place and reports whether the file really changed, which decides whether an
     * event fires.
     */
    public void setFile(String name, File file) {
        FileWrapper fw = (FileWrapper) get(name);
        if ((file != null) && (file.isDirectory())) {
            throw new IllegalArgumentException("File f is a directory");
        }
        if (fw.replaceFile(file)) {
            fireConfChanged(name);
        }
    }

    /**
     * Compares the lengths first and then each element with equals, so the same strings in the
     * same order count as unchanged. For example, {"a","b"} against {"a","c"} differs at index 1.
     * The new array is stored as given, not copied.
     */
    public void setStringArray(String name, String[] stringArray) {
        String[] currentArray = (String[]) get(name);
        boolean flag = false;
        if (currentArray.length != stringArray.length) {
            flag = true;
        }
        if (!flag) {
            for (int i = 0; i < currentArray.length; i++) {
                if (!currentArray[i].equals(stringArray[i])) {
                    flag = true;
                    break;
                }
            }
        }
        if (flag) {
            put(name, stringArray);
            fireConfChanged(name);
        }
    }

    /**
     * Null clears the URL. The wrapper reports whether anything changed, which decides whether an
     * event fires.
     */
    public void setURL(String name, URL url) {
        URLWrapper uw = (URLWrapper) get(name);
        if (uw.replaceURL(url)) {
            fireConfChanged(name);
        }
    }


    /**
     * Hook for subclasses: returning another key name lets set(String, String) accept keyName as a
     * second name for that key. The base class has no aliases.
     */
    public String getAlias(String keyName) {
        return null;
    }

    /**
     * Hook for subclasses: true makes set report OBSOLETEKEY_RESULT instead of recording the key
     * as unknown. It is asked only when the key is absent and has no alias.
     */
    public boolean isObsolete(String keyName) {
        return false;
    }

    /**
     * Parses text according to the type already stored under the key or its alias, then applies it
     * through the matching setter, so listeners fire only on real changes. It returns
     * BADVALUE_RESULT for null or unparsable text, and UNKNOWNKEY_RESULT after saving unknown text
     * in unknownKeyMap. It returns OBSOLETEKEY_RESULT for obsolete keys, and OK_RESULT otherwise,
     * including when the value did not change.
     */
    public short set(String keyName, String value) {
        Object currentObject;
        if (value == null) {
            return BADVALUE_RESULT;
        }
        currentObject = map.get(keyName);
        if (currentObject == null) {
            String alias = getAlias(keyName);
            if (alias == null) {
                if (isObsolete(keyName)) {
                    return OBSOLETEKEY_RESULT;
                }
                unknownKeyMap.put(keyName, value);
                return UNKNOWNKEY_RESULT;
            } else {
                currentObject = map.get(alias);
                // From here on the target name is used, so setters and events see the aliased key
                // rather than the name that was given.
                keyName = alias;
            }
        }
        if (currentObject instanceof Boolean) {
            Boolean newBoolean = booleanTest(value);
            if (newBoolean == null) {
                return BADVALUE_RESULT;
            }
            setBoolean(keyName, newBoolean.booleanValue());
        } else if (currentObject instanceof File) {
            File newFile = directoryTest(value);
            if (newFile == null) {
                return BADVALUE_RESULT;
            }
            // A second parent step handles a folder that directoryTest returned but that still is
            // not a directory, such as one mkdirs could not create.
            if (!newFile.isDirectory()) {
                newFile = newFile.getParentFile();
                if (newFile == null) {
                    return BADVALUE_RESULT;
                }
            }
            setDirectory(keyName, newFile);
        } else if (currentObject instanceof Integer) {
            Integer newInteger = integerTest(value);
            if (newInteger == null) {
                return BADVALUE_RESULT;
            }
            setInteger(keyName, newInteger.intValue());
        } else if (currentObject instanceof PositiveInteger) {
            PositiveInteger newPositiveInteger = positiveIntegerTest(value);
            if (newPositiveInteger == null) {
                return BADVALUE_RESULT;
            }
            setPositiveInteger(keyName, newPositiveInteger.intValue());
        } else if (currentObject instanceof String) {
            setString(keyName, value);
        } else if (currentObject instanceof Font) {
            // toFont never fails, because unknown parts fall back to defaults, so font text is
            // never rejected as a bad value.
            setFont(keyName, toFont(value));
        } else if (currentObject instanceof Rectangle) {
            // toRectangle also falls back to defaults instead of failing, so rectangle text is
            // never rejected.
            setRectangle(keyName, toRectangle(value));
        } else if (currentObject instanceof LangInteger) {
            LangInteger newLangInteger = langIntegerTest(value);
            if (newLangInteger == null) {
                return BADVALUE_RESULT;
            }
            setLangInteger(keyName, newLangInteger.intValue());
        } else if (currentObject instanceof MessageFormat) {
            MessageFormat newMessageFormat = messageFormatTest(value);
            if (newMessageFormat == null) {
                return BADVALUE_RESULT;
            }
            setMessageFormat(keyName, newMessageFormat);
        } else if (currentObject instanceof FileWrapper) {
            // Empty text clears the file. Text that names an existing directory is ignored, leaves
            // the current file in place and still returns OK_RESULT.
            if (value.length() == 0) {
                setFile(keyName, null);
            } else {
                File newFile = new File(value);
                if (newFile.isDirectory()) {
                    return OK_RESULT;
                }
                setFile(keyName, newFile);
            }
        } else if (currentObject instanceof String[]) {
            // The text is read as a comma-separated list by toStringArray.
            setStringArray(keyName, toStringArray(value));
        } else if (currentObject instanceof URLWrapper) {
            // Empty text clears the URL. Text that java.net.URL cannot parse gives BADVALUE_RESULT
            // and leaves the current URL in place.
            if (value.length() == 0) {
                setURL(keyName, null);
            } else {
                try {
                    URL newURL = new URL(value);
                    setURL(keyName, newURL);
                } catch (MalformedURLException mue) {
                    return BADVALUE_RESULT;
                }
            }
        } else {
            throw new IllegalArgumentException("La valeur de clé " + keyName + " appartient à un classe (" + value.getClass().getName() + ") inconnue de Conf Map");
        }
        return OK_RESULT;
    }


    /**
     * Accepts true or false in any letter case, or exactly 1 or 0. Anything else, such as yes or "
     * true" with a leading space, gives null and so BADVALUE_RESULT.
     */
    private Boolean booleanTest(String booleanString) {
        if ((booleanString.equalsIgnoreCase("true")) || (booleanString.equals("1"))) {
            return Boolean.TRUE;
        } else if ((booleanString.equalsIgnoreCase("false")) || (booleanString.equals("0"))) {
            return Boolean.FALSE;
        } else {
            return null;
        }
    }

    /**
     * Turns a path into a folder. A path that is not a directory is replaced by its parent, so a
     * non-directory out/report.txt gives out. A missing folder is created with mkdirs. Null comes
     * back only for a path without a parent or when mkdirs throws SecurityException.
     */
    private File directoryTest(String directoryPathname) {
        File f = new File(directoryPathname);
        if (!f.isDirectory()) {
            f = f.getParentFile();
        }
        if (f == null) {
            return null;
        }
        if (!f.exists()) {
            try {
                f.mkdirs();
            } catch (SecurityException se) {
                return null;
            }
        }
        return f;
    }

    /**
     * Parses a decimal int. Non-numeric or overflowing text, such as 2147483648, gives null.
     */
    private Integer integerTest(String intString) {
        try {
            int i = Integer.parseInt(intString);
            return new Integer(i);
        } catch (NumberFormatException nfe) {

        }
        return null;
    }

    /**
     * Works like integerTest but also rejects zero and negatives, so 0 or -3 give null.
     */
    private PositiveInteger positiveIntegerTest(String intString) {
        try {
            int i = Integer.parseInt(intString);
            if (i <= 0) {
                return null;
            }
            return new PositiveInteger(i);
        } catch (NumberFormatException nfe) {

        }
        return null;
    }

    /**
     * Parsing is left to LangInteger.parse, and a LangIntegerException gives null.
     */
    private LangInteger langIntegerTest(String intString) {
        try {
            int i = LangInteger.parse(intString);
            return new LangInteger(i);
        } catch (LangIntegerException lie) {

        }
        return null;
    }

    /**
     * The MessageFormat constructor throws IllegalArgumentException for a bad pattern such as an
     * unmatched brace, which becomes null here.
     */
    private MessageFormat messageFormatTest(String patternString) {
        try {
            return new MessageFormat(patternString);
        } catch (IllegalArgumentException iae) {

        }
        return null;
    }

    /**
     * Writes every non-transient key as text through toString(Object), overwriting property
     * entries of the same name. A non-null prefix is prepended, so prefix app. and key width give
     * app.width. Unknown keys are not written here, unlike in toStringMap.
     */
    public void saveIntoProperties(Properties properties, String prefix) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String name = entry.getKey();
            if (!isTransient(name)) {
                if (prefix != null) {
                    name = prefix + name;
                }
                properties.put(name, toString(entry.getValue()));
            }
        }
    }

    /**
     * Hook for subclasses: transient keys are left out of saveIntoProperties, and out of
     * toStringMap when exclusion is on. The base class has none.
     */
    public boolean isTransient(String keyName) {
        return false;
    }

    /**
     * Gives the text form that set(String, String) parses for each stored type. A null file or URL
     * gives the empty string, which set treats as a clear. Other values, such as Integer, String
     * and the number wrappers, use their own toString().
     */
    public String toString(Object o) {
        if (o instanceof Boolean) {
            if (((Boolean) o).booleanValue()) {
                return "true";
            } else {
                return "false";
            }
        } else if (o instanceof File) {
            return ((File) o).getPath();
        } else if (o instanceof Font) {
            return toString((Font) o);
        } else if (o instanceof Rectangle) {
            return toString((Rectangle) o);
        } else if (o instanceof MessageFormat) {
            return ((MessageFormat) o).toPattern();
        } else if (o instanceof FileWrapper) {
            File file = ((FileWrapper) o).getFile();
            if (file == null) {
                return "";
            } else {
                return file.getPath();
            }
        } else if (o instanceof String[]) {
            return toString((String[]) o);
        } else if (o instanceof URLWrapper) {
            URL url = ((URLWrapper) o).getURL();
            return (url == null) ? "" : url.toString();
        } else {
            return o.toString();
        }
    }


    /**
     * Writes a CSS-like declaration that toFont reads back, quoting names that contain a space.
     * For example, a bold 12-point font named Dialog gives
     * font-family:Dialog;font-size:12.0pt;font-style:normal;font-weight:bold;.
     */
    public String toString(Font font) {
        String family = font.getName();
        float size = font.getSize();
        int style = font.getStyle();
        StringBuffer buf = new StringBuffer();
        buf.append("font-family:");
        if (family.indexOf(' ') > -1) {
            buf.append('"');
            buf.append(family);
            buf.append('"');
        } else {
            buf.append(family);
        }
        buf.append(';');
        buf.append("font-size:");
        buf.append(String.valueOf(size));
        buf.append("pt");
        buf.append(';');
        buf.append("font-style:");
        if ((style & Font.ITALIC) != 0) {
            buf.append("italic");
        } else {
            buf.append("normal");
        }
        buf.append(';');
        buf.append("font-weight:");
        if ((style & Font.BOLD) != 0) {
            buf.append("bold");
        } else {
            buf.append("normal");
        }
        buf.append(';');
        return buf.toString();
    }

    /**
     * Reads font-family, font-size, font-style and font-weight entries separated by semicolons and
     * ignores any other entries. The defaults are 11 points, plain style and SansSerif. The family
     * keeps only its first comma-separated name without quotes and is matched against the
     * installed families ignoring case, taking the installed spelling. A family with no match
     * falls back to SansSerif.
     */
    public Font toFont(String fontString) {
        String[] tuples = fontString.split(";");
        String family = null;
        int size = 11;
        int style = 0;
        for (int i = 0; i < tuples.length; i++) {
            String tuple = tuples[i].trim();
            if (tuple.startsWith("font-")) {
                tuple = tuple.substring(5);
                int colonIdx = tuple.indexOf(':');
                if (colonIdx >= 0) {
                    String valueString = tuple.substring(colonIdx + 1).trim();
                    if (tuple.startsWith("family")) {
                        int commaIdx = valueString.indexOf(',');
                        if (commaIdx != -1) {
                            valueString = valueString.substring(0, commaIdx).trim();
                        }
                        if (valueString.startsWith("\"")) {
                            valueString = valueString.substring(1);
                        }
                        if (valueString.endsWith("\"")) {
                            valueString = valueString.substring(0, valueString.length() - 1);
                        }
                        family = valueString;
                    } else if (tuple.startsWith("size")) {
                        // The size is read only with a pt suffix and is truncated, so 10.8pt gives
                        // 10. Without pt, or on a parse error, the previous size stays, and
                        // anything below 4 is raised to 4.
                        try {
                            if (valueString.endsWith("pt")) {
                                valueString = valueString.substring(0, valueString.length() - 2);
                                size = (int) Float.parseFloat(valueString);
                            }
                        } catch (NumberFormatException nfe) {

                        }
                        if (size < 4) {
                            size = 4;
                        }
                    } else if (tuple.startsWith("style")) {
                        if (valueString.equals("italic")) {
                            style |= Font.ITALIC;
                        }
                    } else if (tuple.startsWith("weight")) {
                        if (valueString.equals("bold")) {
                            style |= Font.BOLD;
                        }
                    }
                }
            }
        }
        if (family != null) {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            String[] familyNames = ge.getAvailableFontFamilyNames();
            boolean ok = false;
            for (int i = 0; i < familyNames.length; i++) {
                if (familyNames[i].compareToIgnoreCase(family) == 0) {
                    family = familyNames[i];
                    ok = true;
                    break;
                }
            }
            if (!ok) {
                family = null;
            }
        }
        if (family == null) {
            family = "SansSerif";
        }
        return new Font(family, style, size);
    }

    /**
     * Writes x,y,width,height as decimal ints, for example 10,20,300,200, which is the form
     * toRectangle reads.
     */
    public String toString(Rectangle rectangle) {
        StringBuffer buf = new StringBuffer();
        buf.append(rectangle.x);
        buf.append(',');
        buf.append(rectangle.y);
        buf.append(',');
        buf.append(rectangle.width);
        buf.append(',');
        buf.append(rectangle.height);
        return buf.toString();
    }

    /**
     * Joins the items with commas. An item is quoted when it holds a quote, backslash, comma,
     * semicolon, apostrophe, space or any character outside 33–126. Inside an item, quotes and
     * backslashes are escaped with a backslash. For example, {"a","b c"} gives a,"b c".
     */
    public String toString(String[] strings) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            if (i != 0) {
                buf.append(',');
            }
            StringBuffer valueBuf = new StringBuffer();
            boolean quoted = false;
            String value = strings[i];
            for (int j = 0; j < value.length(); j++) {
                char car = value.charAt(j);
                if (car == '"') {
                    valueBuf.append("\\\"");
                    quoted = true;
                } else if (car == '\\') {
                    valueBuf.append("\\\\");
                    quoted = true;
                } else {
                    valueBuf.append(car);
                    // Printable ASCII other than comma, semicolon and apostrophe is written as is.
                    // Every other character falls through and marks the item as quoted.
                    if (((car <= 126) && (car >= 33)) && (car != ',')) {
                        if (car != ';') {
                            if (car != '\'') {
                                continue;
                            }
                        }
                    }
                    quoted = true;
                }
            }
            if (quoted) {
                buf.append('"');
            }
            buf.append(valueBuf.toString());
            if (quoted) {
                buf.append('"');
            }
        }
        return buf.toString();
    }

    /**
     * Expects exactly four comma-separated ints, and any other count returns 60,60,420,420. A
     * single unparsable field takes its own default, 60 for x or y and 420 for width or height, so
     * 5,5,abc,300 gives 5,5,420,300. parseInt rejects surrounding spaces, so " 5" also becomes a
     * default.
     */
    public Rectangle toRectangle(String rectangleString) {
        String[] tuples = rectangleString.split(",");
        if (tuples.length != 4) {
            return new Rectangle(60, 60, 420, 420);
        }
        int[] intTuples = new int[4];
        for (int i = 0; i < 4; i++) {
            try {
                intTuples[i] = Integer.parseInt(tuples[i]);
            } catch (NumberFormatException nfe) {
                if (i < 2) {
                    intTuples[i] = 60;
                } else {
                    intTuples[i] = 420;
                }
            }
        }
        return new Rectangle(intTuples[0], intTuples[1], intTuples[2], intTuples[3]);
    }

    /**
     * Parses the text as CSV with TableParser and flattens all rows into one array in row order.
     * Empty text gives an empty array without calling the parser.
     */
    public String[] toStringArray(String stringArrayString) {
        if (stringArrayString.length() == 0) {
            return new String[0];
        }
        String[][] array = TableParser.parse(stringArrayString, new CsvParameters());
        if (array.length == 0) {
            return new String[0];
        } else if (array.length == 1) {
            return array[0];
        } else {
            int length = 0;
            for (int i = 0; i < array.length; i++) {
                length = length + array[i].length;
            }
            String[] result = new String[length];
            int idx = 0;
            for (int i = 0; i < array.length; i++) {
                String[] sousArray = array[i];
                for (int j = 0; j < sousArray.length; j++) {
                    result[idx] = sousArray[j];
                    idx++;
                }
            }
            return result;
        }
    }


    /**
     * Starts batching, so changed names are collected until flushEvents. A second call adds
     * nothing, because there is no nesting count, and the first flushEvents ends the batch.
     */
    public void queueEvents() {
        eventsQueued = true;
    }

    /**
     * Ends batching and sends each listener one ConfEvent listing every collected name, in change
     * order and with repeats. It sends nothing if nothing changed, and does nothing at all when
     * queueing was off.
     */
    public void flushEvents() {
        if (eventsQueued) {
            eventsQueued = false;
            if (queuedEventList.size() > 0) {
                // The event copies the list into its own array, so clearing the list on the next
                // line does not empty the event.
                ConfEvent event = new ConfEvent(this, queuedEventList);
                queuedEventList.clear();
                for (int i = 0; i < confListeners.length; i++) {
                    confListeners[i].confChanged(event);
                }
            }
        }
    }

    /**
     * When exclusion is true, transient keys are skipped. When withUnknownKey is true, unknown keys
     * follow the known ones with their raw text.
     */
    public Map<String, String> toStringMap(boolean exclusion, boolean withUnknownKey) {
        // Known values are turned into text through toString(Object) and come first, in insertion
        // order. Unknown keys follow with the raw text given to set, so they can be written back
        // unchanged.
        Map<String, String> stringMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String name = entry.getKey();
            if ((exclusion) && (isTransient(name))) {
                continue;
            }
            stringMap.put(name, toString(entry.getValue()));
        }
        if (!withUnknownKey) {
            return stringMap;
        }
        for (Map.Entry<String, String> entry : unknownKeyMap.entrySet()) {
            String name = entry.getKey();
            if ((exclusion) && (isTransient(name))) {
                continue;
            }
            stringMap.put(name, entry.getValue());
        }
        return stringMap;
    }




    /**
     * This is the only write path for the typed puts and setters. Rejecting null keeps the rule
     * that a null from map.get means the key is absent.
     */
    private void put(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException("value is null for " + name);
        }
        map.put(name, value);
    }

    /**
     * This is the only read path. An absent key raises IllegalArgumentException instead of
     * returning null, so getters and setters fail at once on names that were never registered.
     */
    private Object get(String name) {
        Object paramValue = map.get(name);
        if (paramValue == null) {
            throw new IllegalArgumentException("illegal name value : " + name);
        }
        return paramValue;
    }


    /**
     * Mutable holder that lets a URL key hold null. setURL updates it in place rather than
     * replacing the map entry.
     */
    private static class URLWrapper {

        private URL url;

        private URLWrapper(URL url) {
            this.url = url;
        }

        private URL getURL() {
            return url;
        }

        /**
         * Returns whether the stored URL changed. Null to null and equal URLs count as unchanged,
         * and every other case stores the new value. URL.equals compares hosts by resolving them,
         * which can mean a network lookup.
         */
        private boolean replaceURL(URL url) {
            if (this.url == null) {
                if (url == null) {
                    return false;
                } else {
                    this.url = url;
                    return true;
                }
            } else {
                if (url == null) {
                    this.url = url;
                    return true;
                } else {
                    if (url.equals(this.url)) {
                        return false;
                    } else {
                        this.url = url;
                        return true;
                    }
                }
            }
        }

    }

    /**
     * Mutable holder that lets a file key hold null. setFile updates it in place.
     */
    private static class FileWrapper {

        private File file;

        private FileWrapper(File file) {
            this.file = file;
        }

        private File getFile() {
            return file;
        }

        /**
         * Returns whether the stored file changed, with the same null rules as replaceURL.
         * File.equals compares path names, not files on disk, so a/../b and b count as different.
         */
        private boolean replaceFile(File file) {
            if (this.file == null) {
                if (file == null) {
                    return false;
                } else {
                    this.file = file;
                    return true;
                }
            } else {
                if (file == null) {
                    this.file = file;
                    return true;
                } else {
                    if (file.equals(this.file)) {
                        return false;
                    } else {
                        this.file = file;
                        return true;
                    }
                }
            }
        }

    }

}
