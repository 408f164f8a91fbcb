/*
 * Wraps a string as a document stream: the text is encoded once as UTF-8 bytes, and each
 * getInputStream call returns a new stream over those same bytes. getLength is the byte count, not
 * the character count, and the MIME type defaults to text/plain.
 */
package net.ixsavex.util.io.docstream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.io.DocStream;

public class StringDocStream implements DocStream {

    private String mimeType;
    private byte[] byteArray;

    public StringDocStream(String content) {
        mimeType = "text/plain";
        try {
            // UTF-8 must match what getCharset reports, so readers decode the bytes correctly.
            this.byteArray = content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            throw new ShouldNotOccurException(uee);
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(byteArray);
    }

    @Override
    public int getLength() {
        return byteArray.length;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        if (mimeType == null) {
            throw new IllegalArgumentException("mimeType cannot be null");
        }
        this.mimeType = mimeType;
    }

    @Override
    public String getCharset() {
        return "UTF-8";
    }

    /**
     * No modification time is known, so -1 is returned.
     */
    @Override
    public long getLastModified() {
        return -1;
    }

}
