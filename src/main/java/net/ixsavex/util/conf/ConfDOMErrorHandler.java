package net.ixsavex.util.conf;

/**
 * Receives the problems ConfDOMReader meets; the reading goes on after each.
 */
public interface ConfDOMErrorHandler {

    public void missingParamNameAttributeError();

    public void unknownKeyWarning(String paramName);

    public void badValueError(String paramName, String value);

    public void unknownTagWarning(String tagName);

}
