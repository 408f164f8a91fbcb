package net.ixsavex.util.sxio;

import java.io.OutputStream;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

/**
 * content.xml made by a transformation, which writes the whole document itself (declaration and
 * root element included).
 */
public class TransformSXContentSource implements SXContentSource {

    private String formatName;
    private Transformer transformer;
    private Source source;

    public TransformSXContentSource(String formatName, Transformer transformer, Source source) {
        this.formatName = formatName;
        this.transformer = transformer;
        this.source = source;
    }

    @Override
    public String getFormatName() {
        return formatName;
    }

    @Override
    public String getEncoding() {
        return "UTF-8";
    }

    /**
     * The TransformerException is kept as the cause, for SXStreamTransformer to give back.
     */
    @Override
    public void writeContent(OutputStream outputStream) throws SXIOException {
        try {
            transformer.transform(source, new StreamResult(outputStream));
        } catch (TransformerException te) {
            throw new SXIOException(te);
        }
    }

    @Override
    public boolean needDeclaration() {
        return false;
    }

    @Override
    public boolean needRootElement() {
        return false;
    }

}
