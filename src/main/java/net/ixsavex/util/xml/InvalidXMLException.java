package net.ixsavex.util.xml;

/**
 * XML that is well-formed but does not follow the expected structure, e.g. a missing attribute.
 */
public class InvalidXMLException extends RuntimeException {

    public InvalidXMLException(String message) {
        super(message);
    }

}
