/*
 * Writes a zipped office document package to a stream. write opens a ZipOutputStream over the
 * target and adds, in this order, meta.xml, settings.xml and META-INF/manifest.xml from fixed
 * UTF-8 text, then content.xml from an SXContentSource and styles.xml from an SXStylesSource. The
 * format name, such as sxw or sxc, picks the manifest media type and the office:class of the
 * content root. Each source writes its body straight into the open zip entry, while SXIO writes
 * the fixed text around it in that source's own encoding.
 */
package net.ixsavex.util.sxio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SXIO {

    /**
     * The meta.xml and settings.xml bodies are fixed and have an empty root element. They are
     * written as UTF-8, which matches their declarations.
     */
    final static String metaZipEntry = "<?xml version='1.0' encoding='UTF-8'?>\n<!DOCTYPE office:document-meta PUBLIC '-//OpenOffice.org//DTD OfficeDocument 1.0//EN' 'office.dtd'><office:document-meta xmlns:office='http://openoffice.org/2000/office' xmlns:xlink='http://www.w3.org/1999/xlink' xmlns:dc='http://purl.org/dc/elements/1.1/' xmlns:meta='http://openoffice.org/2000/meta' xmlns:presentation='http://openoffice.org/2000/presentation' office:version='1.0'></office:document-meta>";
    final static String settingsZipEntry = "<?xml version='1.0' encoding='UTF-8'?>\n<!DOCTYPE office:document-settings PUBLIC '-//OpenOffice.org//DTD OfficeDocument 1.0//EN' 'office.dtd'><office:document-settings xmlns:office='http://openoffice.org/2000/office' xmlns:xlink='http://www.w3.org/1999/xlink' xmlns:presentation='http://openoffice.org/2000/presentation' xmlns:config='http://openoffice.org/2001/config' office:version='1.0'></office:document-settings>";
    /**
     * The styles source's body is written between this string and the next one.
     */
    final static String startStylesZipEntry = "<?xml version='1.0' encoding='UTF-8'?>\n<!DOCTYPE office:document-styles PUBLIC '-//OpenOffice.org//DTD OfficeDocument 1.0//EN' 'office.dtd'><office:document-styles xmlns:office='http://openoffice.org/2000/office' xmlns:style='http://openoffice.org/2000/style' xmlns:text='http://openoffice.org/2000/text' xmlns:table='http://openoffice.org/2000/table' xmlns:draw='http://openoffice.org/2000/drawing' xmlns:fo='http://www.w3.org/1999/XSL/Format' xmlns:xlink='http://www.w3.org/1999/xlink' xmlns:number='http://openoffice.org/2000/datastyle' xmlns:presentation='http://openoffice.org/2000/presentation' xmlns:svg='http://www.w3.org/2000/svg' xmlns:chart='http://openoffice.org/2000/chart' xmlns:dr3d='http://openoffice.org/2000/dr3d' xmlns:math='http://www.w3.org/1998/Math/MathML' xmlns:form='http://openoffice.org/2000/form' xmlns:script='http://openoffice.org/2000/script' office:version='1.0'>\n";
    final static String endStylesZipEntry = "</office:document-styles>";

    /**
     * Opening the FileOutputStream creates or truncates the file before any entry is written.
     * FileNotFoundException comes from that step, before the other write method handles any
     * errors.
     */
    public static boolean write(File file, SXContentSource contentSource, SXStylesSource stylesSource) throws SXIOException, FileNotFoundException {
        return write(new FileOutputStream(file), contentSource, stylesSource);
    }

    /**
     * Either returns true or throws. Closing the zip stream also closes the given output stream,
     * which is closed on failure too.
     * An SXIOException is rethrown as is and any other IOException is wrapped.
     */
    public static boolean write(OutputStream outputStream, SXContentSource contentSource, SXStylesSource stylesSource) throws SXIOException {
        try {
            ZipOutputStream zout = new ZipOutputStream(outputStream);
            writeOthersZipEntries(zout, contentSource.getFormatName());
            writeContentZipEntry(zout, contentSource);
            writeStylesZipEntry(zout, stylesSource);
            // Closing the zip stream writes the archive's central directory. An archive left
            // unclosed here would be incomplete.
            zout.close();
            return true;
        } catch (SXIOException sxioe) {
            // This is rethrown first because SXIOException extends IOException, so the next branch
            // would otherwise wrap it a second time.
            throw sxioe;
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        } finally {
            try {
                outputStream.close();
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * The declaration and opening root tag go before writeContent and the closing tag goes after
     * it, each only when the source asks for it. A source that answers false to needRootElement
     * must write its own root. All these bytes use the source's encoding, so they match the
     * encoding it declares.
     */
    private static void writeContentZipEntry(ZipOutputStream zout, SXContentSource contentSource) throws IOException {
        zout.putNextEntry(new ZipEntry("content.xml"));
        String encoding = contentSource.getEncoding();
        if (contentSource.needDeclaration()) {
            zout.write(getDeclaration(encoding));
        }
        if (contentSource.needRootElement()) {
            // office:class comes from getSXClass, so an unknown format name leaves the attribute
            // empty.
            zout.write("<office:document-content xmlns:office='http://openoffice.org/2000/office' xmlns:style='http://openoffice.org/2000/style' xmlns:text='http://openoffice.org/2000/text' xmlns:table='http://openoffice.org/2000/table' xmlns:draw='http://openoffice.org/2000/drawing' xmlns:fo='http://www.w3.org/1999/XSL/Format' xmlns:xlink='http://www.w3.org/1999/xlink' xmlns:number='http://openoffice.org/2000/datastyle' xmlns:presentation='http://openoffice.org/2000/presentation' xmlns:svg='http://www.w3.org/2000/svg' xmlns:chart='http://openoffice.org/2000/chart' xmlns:dr3d='http://openoffice.org/2000/dr3d' xmlns:math='http://www.w3.org/1998/Math/MathML' xmlns:form='http://openoffice.org/2000/form' xmlns:script='http://openoffice.org/2000/script' office:class='".getBytes(encoding));
            zout.write(getSXClass(contentSource.getFormatName()).getBytes(encoding));
            zout.write("' office:version='1.0'>\n".getBytes(encoding));
        }
        contentSource.writeContent(zout);
        if (contentSource.needRootElement()) {
            zout.write("</office:document-content>".getBytes(encoding));
        }
        zout.closeEntry();
    }

    /**
     * Builds the XML declaration naming the given encoding, followed by the content DOCTYPE,
     * encoded the same way. The 62 is only the buffer's starting capacity, which grows as needed.
     */
    private static byte[] getDeclaration(String encoding) throws IOException {
        StringBuffer buf = new StringBuffer(62);
        buf.append("<?xml version='1.0' encoding='");
        buf.append(encoding);
        buf.append("'?>\n<!DOCTYPE office:document-content PUBLIC '-//OpenOffice.org//DTD OfficeDocument 1.0//EN' 'office.dtd'>");
        return buf.toString().getBytes(encoding);
    }

    /**
     * The prefix and suffix strings are encoded with the styles source's encoding. The source
     * writes every byte in between, so its data must be the inside of the office:document-styles
     * element, not a whole document.
     */
    private static void writeStylesZipEntry(ZipOutputStream zout, SXStylesSource stylesSource) throws IOException {
        zout.putNextEntry(new ZipEntry("styles.xml"));
        String encoding = stylesSource.getEncoding();
        zout.write(startStylesZipEntry.getBytes(encoding));
        stylesSource.writeStyles(zout);
        zout.write(endStylesZipEntry.getBytes(encoding));
        zout.closeEntry();
    }

    /**
     * meta.xml and settings.xml never vary. Only the manifest depends on the format name.
     */
    private static void writeOthersZipEntries(ZipOutputStream zout, String formatName) throws IOException {
        saveZipEntry(zout, new ByteArrayInputStream(metaZipEntry.getBytes("UTF-8")), "meta.xml");
        saveZipEntry(zout, new ByteArrayInputStream(settingsZipEntry.getBytes("UTF-8")), "settings.xml");
        saveZipEntry(zout, new ByteArrayInputStream(getManifestZipEntry(formatName).getBytes("UTF-8")), "META-INF/manifest.xml");
    }

    /**
     * Copies the stream into a new entry with 1004-byte reads until read returns -1. It then
     * closes the input stream and the entry, while the zip stream stays open for the next entry.
     */
    private static void saveZipEntry(ZipOutputStream zipOutputStream, InputStream inputStream, String entryName) throws IOException {
        zipOutputStream.putNextEntry(new ZipEntry(entryName));
        byte[] array = new byte[1004];
        int n;
        while ((n = inputStream.read(array)) != -1) {
            zipOutputStream.write(array, 0, n);
        }
        inputStream.close();
        zipOutputStream.closeEntry();
    }

    private static void saveZipEntry(ZipOutputStream zout, String[] lines, String entryName) throws IOException {
        int maxSize = 1000;
        zout.putNextEntry(new ZipEntry(entryName));
        for (int i = 0; i < lines.length; i++) {
            String ligne = lines[i];
            int length = ligne.length();
            int len = Math.min(maxSize, length);
            int count = 0;
            while (len > 0) {
                String subLigne = ligne.substring(count * maxSize, count * maxSize + len);
                zout.write(subLigne.getBytes("UTF-8"));
                count++;
                len = Math.min(maxSize, length - count * maxSize);
            }
        }
        zout.closeEntry();
    }

    /**
     * Maps a format name to the office:class value for content.xml: sxw gives text, sxc
     * spreadsheet, sxd drawing and sxi presentation. Matching is exact and case-sensitive, so any
     * other name, including "SXW", gives an empty string.
     */
    public static String getSXClass(String formatName) {
        if (formatName.equals("sxw")) {
            return "text";
        } else if (formatName.equals("sxc")) {
            return "spreadsheet";
        } else if (formatName.equals("sxd")) {
            return "drawing";
        } else if (formatName.equals("sxi")) {
            return "presentation";
        } else {
            return "";
        }
    }

    /**
     * Returns a media type for the same four format names and an empty string for any other.
     * SXStreamTransformer treats that empty result as an unsupported extension.
     */
    public static String getMimeType(String formatName) {
        if (formatName.equals("sxc")) {
            return "application/vnd.sun.xml.calc";
        } else if (formatName.equals("sxw")) {
            return "application/vnd.sun.xml.writer";
        } else if (formatName.equals("sxd")) {
            return "application/vnd.sun.xml.draw";
        } else if (formatName.equals("sxi")) {
            return "application/vnd.sun.xml.impress";
        } else {
            return "";
        }
    }

    /**
     * Lists the package root with the format's media type, followed by each entry path. For an
     * unknown format, the root media-type attribute is empty.
     */
    private static String getManifestZipEntry(String formatName) {
        StringBuffer buf = new StringBuffer(100);
        buf.append("<?xml version='1.0' encoding='UTF-8'?>\n");
        buf.append("<!DOCTYPE manifest:manifest PUBLIC \"-//OpenOffice.org//DTD Manifest 1.0//EN\" \"Manifest.dtd\">\n");
        buf.append("<manifest:manifest xmlns:manifest='http://openoffice.org/2001/manifest'>\n");
        buf.append("<manifest:file-entry manifest:media-type='");
        buf.append(getMimeType(formatName));
        buf.append("' manifest:full-path='/'/>\n");
        buf.append("<manifest:file-entry manifest:media-type='' manifest:full-path='Pictures/'/>\n");
        buf.append("<manifest:file-entry manifest:media-type='text/xml' manifest:full-path='content.xml'/>\n");
        buf.append("<manifest:file-entry manifest:media-type='text/xml' manifest:full-path='styles.xml'/>\n");
        buf.append(" <manifest:file-entry manifest:media-type='text/xml' manifest:full-path='meta.xml'/>\n");
        buf.append("<manifest:file-entry manifest:media-type='text/xml' manifest:full-path='settings.xml'/>\n");
        buf.append("</manifest:manifest>\n");
        return buf.toString();
    }

}
