/*
 * Collects problems reported by the pattern parser as text, keeping errors and warnings in two
 * separate buffers with one entry per line. Each entry reads "line,column / message", and error
 * entries also end with " / " and the offending character. hasError and hasWarning report whether
 * anything was recorded, and the getters return the joined text.
 */
package net.ixsavex.util.xml.xsltpattern;

import net.ixsavex.util.text.insertpattern.api.InstructionErrorHandler;

/**
 * Implémentation de réception d'erreur pour la détection syntaxique des motifs.
 * 
 * 
 */
public class XSLTPatternErrorHandler implements InstructionErrorHandler {

    private StringBuilder errorBuffer = new StringBuilder();
    private StringBuilder warningBuffer = new StringBuilder();


    public XSLTPatternErrorHandler() {
    }

    public void characterError(char carac, String message, int lineNumber, int columnNumber) {
        // The newline is added only between entries, so the result has neither a leading nor a
        // trailing newline.
        if (errorBuffer.length() > 0) {
            errorBuffer.append('\n');
        }
        errorBuffer.append(lineNumber + "," + columnNumber + " / " + message + " / " + carac);
    }

    public void warning(String message, int lineNumber, int columnNumber) {
        if (warningBuffer.length() > 0) {
            warningBuffer.append('\n');
        }
        warningBuffer.append(lineNumber + "," + columnNumber + " / " + message);
    }


    public boolean hasError() {
        return (errorBuffer.length() > 0);
    }


    public boolean hasWarning() {
        return (warningBuffer.length() > 0);
    }


    public String getPatternError() {
        return errorBuffer.toString();
    }


    public String getPatternWarning() {
        return warningBuffer.toString();
    }

}
