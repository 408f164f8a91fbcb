package net.ixsavex.util.io;

/**
 * Told of the resources a StreamTransformer cannot be built from.
 */
public interface StreamTransformerErrorHandler {

    public void missingResourceError(String resourceUri);

    public void wrongResourceError(String resourceUri, String message);

}
