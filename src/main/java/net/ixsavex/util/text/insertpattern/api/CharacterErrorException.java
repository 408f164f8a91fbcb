/*
 * Unchecked exception carrying the offending character with its line and column, the same three
 * values InstructionErrorHandler.characterError receives, so a parse can stop at that point.
 */
package net.ixsavex.util.text.insertpattern.api;

/**
 * Stops a parse at a character that the syntax does not accept.
 */
public class CharacterErrorException extends RuntimeException {

    private char character;
    private int lineNumber;
    private int colNumber;

    public CharacterErrorException(char ch, String message, int lineNumber, int colNumber) {
        super(message);
        this.character = ch;
        this.lineNumber = lineNumber;
        this.colNumber = colNumber;
    }

    public char getCharacter() {
        return character;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getColNumber() {
        return colNumber;
    }

}
