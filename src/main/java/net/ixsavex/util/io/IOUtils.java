package net.ixsavex.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;

/**
 * Stream copies. The streams are left open: closing them is the caller's task.
 */
public class IOUtils {

    private IOUtils() {
    }

    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, n);
        }
    }

    /**
     * The characters are encoded with charsetName; the encoder is flushed at the end.
     */
    public static void copy(Reader reader, OutputStream outputStream, String charsetName) throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(outputStream, charsetName);
        char[] buffer = new char[8192];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, n);
        }
        writer.flush();
    }

}
