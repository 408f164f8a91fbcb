/*
 * Checks that StringDocStream measures its length in UTF-8 bytes (é 2 + € 3 + a 1 = 6), that its
 * input stream decodes back with the reported charset, and that a null MIME type is refused.
 */
package net.ixsavex.util.io.docstream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.InputStream;

import org.junit.jupiter.api.Test;

public class IoDocStreamTest {

    @Test
    public void utf8Bytes() throws Exception {
        StringDocStream doc = new StringDocStream("é€a");
        assertEquals(6, doc.getLength());
        InputStream in = doc.getInputStream();
        assertEquals("é€a", new String(in.readAllBytes(), doc.getCharset()));
        assertThrows(IllegalArgumentException.class, () -> doc.setMimeType(null));
    }

}
