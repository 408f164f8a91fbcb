package net.ixsavex.util.io;

import java.io.OutputStream;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

/**
 * Turns an XML source into a file of a given format.
 */
public interface StreamTransformer {

    public String getName();

    /**
     * The file extension of the result, e.g. "sxw".
     */
    public String getExtension();

    public String getMimeType();

    /**
     * The parameters are passed to the transformation, by name.
     */
    public void transform(Source source, OutputStream outputStream, Map parameters) throws TransformerException;

}
