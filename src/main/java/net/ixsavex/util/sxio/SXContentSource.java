/*
 * Supplies the body, format name and encoding of content.xml to SXIO, and says whether SXIO should
 * add the declaration and root element.
 */
package net.ixsavex.util.sxio;

import java.io.OutputStream;

public interface SXContentSource {

    public String getFormatName();

    public String getEncoding();

    public void writeContent(OutputStream outputStream) throws SXIOException;

    public boolean needDeclaration();

    public boolean needRootElement();

}
