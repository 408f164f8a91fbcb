package net.ixsavex.util.exceptions;

/**
 * Ressource interne (fichier livré avec les classes) absente ou mal formée.
 */
public class InternalResourceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InternalResourceException(Throwable cause) {
        super(cause);
    }

    public InternalResourceException(String message) {
        super(message);
    }

}
