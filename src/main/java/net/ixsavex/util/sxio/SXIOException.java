/*
 * An IOException that carries another exception's message and keeps that exception as its cause.
 */
package net.ixsavex.util.sxio;

import java.io.IOException;

public class SXIOException extends IOException {

    public SXIOException(Throwable cause) {
        super(cause.getMessage());
        initCause(cause);
    }

}
