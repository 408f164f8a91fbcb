package net.ixsavex.util.exceptions;

/**
 * Cas qui ne devrait jamais se produire.
 */
public class ShouldNotOccurException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ShouldNotOccurException(Throwable cause) {
        super(cause);
    }

    public ShouldNotOccurException(String message) {
        super(message);
    }

}
