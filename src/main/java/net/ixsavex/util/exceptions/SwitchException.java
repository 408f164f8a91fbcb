package net.ixsavex.util.exceptions;

/**
 * Valeur inattendue dans un switch.
 */
public class SwitchException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SwitchException(String message) {
        super(message);
    }

}
