package net.ixsavex.util.text.insertpattern.api;

/**
 * Receives the errors and warnings of a parse. Messages are bare keys such as
 * "invalidAsciiCharacter".
 */
public interface InstructionErrorHandler {

    public void characterError(char ch, String message, int lineNumber, int colNumber);

    public void warning(String message, int lineNumber, int colNumber);

}
