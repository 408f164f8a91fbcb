package net.ixsavex.util.text;

/**
 * Text passed through StringUtils.cleanString, never empty.
 */
public final class CleanedString {

    private String value;

    private CleanedString(String value) {
        this.value = value;
    }

    /**
     * Null when the cleaned text is empty.
     */
    public static CleanedString newInstance(String s) {
        String cleaned = StringUtils.cleanString(s);
        if (cleaned.length() == 0) {
            return null;
        }
        return new CleanedString(cleaned);
    }

    @Override
    public String toString() {
        return value;
    }

}
