package net.ixsavex.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A document as bytes, with what a sender needs to describe it.
 */
public interface DocStream {

    public InputStream getInputStream() throws IOException;

    /**
     * Length in bytes.
     */
    public int getLength();

    public String getMimeType();

    public String getCharset();

    /**
     * -1 when unknown.
     */
    public long getLastModified();

}
