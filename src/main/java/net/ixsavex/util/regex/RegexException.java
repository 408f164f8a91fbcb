package net.ixsavex.util.regex;

/**
 * A regex rule that cannot be used.
 */
public class RegexException extends Exception {

    public RegexException(String message) {
        super(message);
    }

}
