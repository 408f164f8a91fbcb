package net.ixsavex.util.exceptions;

import java.io.IOException;

/**
 * Enveloppe non vérifiée d'une IOException, pour la faire passer par des méthodes qui ne
 * déclarent pas d'exception.
 */
public class NestedIOException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NestedIOException(IOException ioe) {
        super(ioe);
    }

    public IOException getIOException() {
        return (IOException) getCause();
    }

}
