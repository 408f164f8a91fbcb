/*
 * Gathers the messages of XSLT errors and fatal errors into one " / "-separated string while each
 * event is passed on to an optional delegate listener, or rethrown when none is set. fatalError
 * remembers the exception's hash code, so checkFatalTransformerException can add an exception
 * caught from the transformation itself without listing that fatal error a second time. Callers
 * then read hasError and getErrorMessage after the transformation.
 */
package net.ixsavex.util.io;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import net.ixsavex.util.exceptions.ExceptionsUtils;

import org.xml.sax.SAXParseException;

public class TransformerErrorListener implements ErrorListener {

    private ErrorListener customErrorListener;
    private StringBuffer errorBuffer = new StringBuffer();
    /**
     * Hash code of the last exception passed to fatalError; it stays 0 until then.
     */
    private int fatalErrorCode = 0;


    public void setCustomErrorListener(ErrorListener customErrorListener) {
        this.customErrorListener = customErrorListener;
    }

    /**
     * Adds the exception unless its hash code equals the one fatalError saved, which means it was
     * already recorded.
     */
    public void checkFatalTransformerException(TransformerException te) {
        if (te.hashCode() != fatalErrorCode) {
            addError(te);
        }
    }

    public boolean hasError() {
        return (errorBuffer.length() != 0);
    }

    public String getErrorMessage() {
        return errorBuffer.toString();
    }

    @Override
    public void error(TransformerException te) throws TransformerException {
        addError(te);
        if (customErrorListener != null) {
            customErrorListener.error(te);
        } else {
            throw te;
        }
    }

    @Override
    public void fatalError(TransformerException te) throws TransformerException {
        addError(te);
        fatalErrorCode = te.hashCode();
        if (customErrorListener != null) {
            customErrorListener.fatalError(te);
        } else {
            throw te;
        }
    }

    /**
     * Warnings are never added to the buffer, so hasError ignores them; with no delegate they are
     * still thrown like errors.
     */
    @Override
    public void warning(TransformerException te) throws TransformerException {
        if (customErrorListener != null) {
            customErrorListener.warning(te);
        } else {
            throw te;
        }
    }

    private void addError(TransformerException te) {
        String s = getTransformerMessage(te);
        // The separator goes only between entries, so one error gives "msg" and two give "msg1 /
        // msg2".
        if (errorBuffer.length() != 0) {
            errorBuffer.append(" / ");
        }
        errorBuffer.append(s);
    }

    private String getTransformerMessage(TransformerException te) {
        Throwable cause = te.getCause();
        // Recursion walks nested TransformerException causes down to the innermost one, whose
        // location and message are the most specific.
        if ((cause != null) && (cause instanceof TransformerException)) {
            return getTransformerMessage((TransformerException) cause);
        }
        StringBuilder buf = new StringBuilder();
        SourceLocator locator = te.getLocator();
        // A location prefix comes from the locator if present, otherwise from a SAXParseException
        // cause.
        if (locator != null) {
            ExceptionsUtils.append(buf, locator.getPublicId(), locator.getSystemId(), locator.getLineNumber(), locator.getColumnNumber());
        } else if ((cause != null) && (cause instanceof SAXParseException)) {
            ExceptionsUtils.append(buf, (SAXParseException) cause);
        }
        if (cause != null) {
            buf.append(cause.getLocalizedMessage());
        } else {
            buf.append(te.getMessageAndLocation());
        }
        return buf.toString();
    }
}
