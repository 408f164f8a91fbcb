package net.ixsavex.util.sxio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a styles fragment from a file into styles.xml. SXIO writes the enclosing document-styles
 * element, so the file holds only inner content.
 */
public class InputStreamSXStylesSource implements SXStylesSource {

    String encoding;
    InputStream inputStream;
    File file;

    public InputStreamSXStylesSource(File file, String encoding) {
        this.encoding = encoding;
        this.file = file;
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

    /**
     * The file is opened for each copy and closed after it, so the source can write several
     * documents. The output stream is left open for SXIO.
     */
    @Override
    public void writeStyles(OutputStream outputStream) throws SXIOException {
        try {
            if ((inputStream == null) && (file != null)) {
                inputStream = new FileInputStream(file);
            }
            byte[] array = new byte[1004];
            int n;
            while ((n = inputStream.read(array)) != -1) {
                outputStream.write(array, 0, n);
            }
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                }
                inputStream = null;
            }
        }
    }

}
