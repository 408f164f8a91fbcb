/*
 * Supplies the body of styles.xml, which SXIO writes inside a fixed root element.
 */
package net.ixsavex.util.sxio;

import java.io.OutputStream;

public interface SXStylesSource {

    public String getEncoding();

    public void writeStyles(OutputStream outputStream) throws SXIOException;

}
