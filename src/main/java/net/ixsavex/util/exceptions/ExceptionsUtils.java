package net.ixsavex.util.exceptions;

import org.xml.sax.SAXParseException;

/**
 * Mise en forme de la position d'une erreur.
 */
public class ExceptionsUtils {

    private ExceptionsUtils() {
    }

    /**
     * Appends "publicId systemId line:column: ", leaving out null ids and values below 1. The
     * message is meant to follow, so a non-empty location ends with ": ".
     */
    public static void append(StringBuilder buf, String publicId, String systemId, int line, int column) {
        int start = buf.length();
        if (publicId != null) {
            buf.append(publicId);
        }
        if (systemId != null) {
            if (buf.length() > start) {
                buf.append(' ');
            }
            buf.append(systemId);
        }
        if (line > 0) {
            if (buf.length() > start) {
                buf.append(' ');
            }
            buf.append(line);
            if (column > 0) {
                buf.append(':');
                buf.append(column);
            }
        }
        if (buf.length() > start) {
            buf.append(": ");
        }
    }

    public static void append(StringBuilder buf, SAXParseException spe) {
        append(buf, spe.getPublicId(), spe.getSystemId(), spe.getLineNumber(), spe.getColumnNumber());
    }

}
