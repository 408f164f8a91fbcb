/*
 * Turns an XML source into a zipped office document by running a compiled XSLT stylesheet for
 * content.xml and copying a fixed styles.xml. buildFromDirectory checks a directory, copies its
 * styles.xml into a temp file and compiles its content.xsl into Templates. Each transform then
 * builds a fresh Transformer, wraps it in a TransformSXContentSource and hands it, together with
 * the styles file, to SXIO.write. Failures from SXIO come back as TransformerException.
 */
package net.ixsavex.util.sxio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.io.StreamTransformer;
import net.ixsavex.util.io.StreamTransformerErrorHandler;

public class SXStreamTransformer implements StreamTransformer {

    private String extension;
    private String mimeType;
    private String name;
    private File stylesFile;
    /**
     * Compiled once in buildFromDirectory. Each transform call asks it for a new Transformer,
     * because a JAXP Transformer keeps state for a single run.
     */
    private Templates contentTemplate;

    private SXStreamTransformer(String extension, String mimeType) {
        this.extension = extension;
        this.mimeType = mimeType;
    }

    private void initStyles(InputStream inputStream) throws IOException {
        // Every later transform reads this copy rather than the file in the source directory.
        stylesFile = File.createTempFile("styles", ".xml");
        OutputStream fos = new FileOutputStream(stylesFile);
        try {
            IOUtils.copy(inputStream, fos);
        } finally {
            fos.close();
        }
    }

    private void initTemplates(Source source) throws TransformerException {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        contentTemplate = transformerFactory.newTemplates(source);
    }

    /**
     * Returns null instead of throwing when a resource is missing, is a directory, or the
     * stylesheet fails to compile, after reporting each problem to the error handler. Both files
     * are checked even when the first fails, so a single call reports every problem. An extension
     * other than sxw, sxc, sxd and sxi throws IllegalArgumentException before any file is touched.
     * I/O errors while copying styles.xml propagate as IOException.
     */
    public static SXStreamTransformer buildFromDirectory(String extension, File directory, StreamTransformerErrorHandler errorHandler) throws IOException {
        String mimeType = SXIO.getMimeType(extension);
        if (mimeType.length() == 0) {
            throw new IllegalArgumentException("wrong extension = " + extension);
        }
        SXStreamTransformer sxStreamTransformer = new SXStreamTransformer(extension, mimeType);
        File stylesFile = new File(directory, "styles.xml");
        File contentFile = new File(directory, "content.xsl");
        boolean errorDetected = false;
        if (!stylesFile.exists()) {
            errorHandler.missingResourceError(stylesFile.toURI().toString());
            errorDetected = true;
        } else if (stylesFile.isDirectory()) {
            errorHandler.missingResourceError(stylesFile.toURI().toString());
            errorDetected = true;
        } else {
            FileInputStream fis = new FileInputStream(stylesFile);
            try {
                sxStreamTransformer.initStyles(fis);
            } finally {
                fis.close();
            }
        }
        if (!contentFile.exists()) {
            errorHandler.missingResourceError(contentFile.toURI().toString());
            errorDetected = true;
        } else if (contentFile.isDirectory()) {
            errorHandler.missingResourceError(contentFile.toURI().toString());
            errorDetected = true;
        } else {
            try {
                sxStreamTransformer.initTemplates(new StreamSource(contentFile));
            } catch (TransformerException te) {
                // getMessageAndLocation adds the stylesheet position, when known, to the compile
                // error message.
                errorHandler.wrongResourceError(contentFile.toURI().toString(), te.getMessageAndLocation());
                errorDetected = true;
            }
        }
        if (errorDetected) {
            return null;
        }
        return sxStreamTransformer;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void transform(Source source, OutputStream outputStream, Map parameters) throws TransformerException {
        Transformer transformer = contentTemplate.newTransformer();
        Set<Map.Entry> set = parameters.entrySet();
        for (Map.Entry entry : set) {
            transformer.setParameter((String) entry.getKey(), entry.getValue());
        }
        TransformSXContentSource contentSource = new TransformSXContentSource(extension, transformer, source);
        // A new styles source is created for each call, and it reads the temp file made in
        // buildFromDirectory.
        InputStreamSXStylesSource stylesSource = new InputStreamSXStylesSource(stylesFile, "UTF-8");
        try {
            SXIO.write(outputStream, contentSource, stylesSource);
        } catch (SXIOException sxioe) {
            // SXIOException keeps its original cause, so a TransformerException raised while
            // writing content is rethrown unchanged. Any other cause, such as an IOException from
            // the output stream, is wrapped, and an SXIOException without a cause is wrapped
            // itself.
            Throwable cause = sxioe.getCause();
            if (cause != null) {
                if (cause instanceof TransformerException) {
                    throw (TransformerException) cause;
                } else {
                    throw new TransformerException(cause);
                }
            } else {
                throw new TransformerException(sxioe);
            }
        }
    }

}
