package net.ixsavex.util.text.insertpattern.impl;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.text.insertpattern.api.Argument;
import net.ixsavex.util.text.insertpattern.api.InsertionBuffer;
import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.text.insertpattern.api.InstructionErrorHandler;

/**
 * Parses one stand-alone instruction, "k=v, k2, \"k 3\"=\"v\"", as the first instruction of the
 * insertion "{text}" read by InsertpatternParser. Rows start at 1 and columns are 1-based in the
 * text given.
 */
public class InstructionParser {

    private InstructionParser() {
    }

    /**
     * The handler may be null. On a character error, or when the text holds no instruction, the
     * result is one argument with an empty key and no value.
     */
    public static Instruction parse(String text, final InstructionErrorHandler errorHandler) {
        InsertionBuffer insertionBuffer = new InsertionBuffer();
        InsertpatternParser parser = new InsertpatternParser();
        parser.setInsertionHandler(insertionBuffer);
        if (errorHandler != null) {
            // Row 1 is given back without the opening brace.
            parser.setErrorHandler(new InstructionErrorHandler() {

                public void characterError(char ch, String message, int lineNumber, int colNumber) {
                    errorHandler.characterError(ch, message, lineNumber, shift(lineNumber, colNumber));
                }

                public void warning(String message, int lineNumber, int colNumber) {
                    errorHandler.warning(message, lineNumber, shift(lineNumber, colNumber));
                }
            });
        }
        try {
            parser.parse(new StringReader("{" + text + "}"));
        } catch (IOException ioe) {
            throw new ShouldNotOccurException(ioe);
        }
        List<Argument> argumentList = new ArrayList<Argument>();
        for (InsertionUnit unit : insertionBuffer.getInsertionUnitList()) {
            if ((unit.getType() == InsertionUnit.INSERTION_TYPE) && (unit.getInstructionArray().length > 0)) {
                Instruction instruction = unit.getInstructionArray()[0];
                for (int i = 0; i < instruction.getLength(); i++) {
                    Argument argument = instruction.getArgument(i);
                    ImplArgument shifted = new ImplArgument(argument.getKey(), argument.getKeyRow(), shift(argument.getKeyRow(), argument.getKeyCol()));
                    if (argument.getValue() != null) {
                        shifted.setValue(argument.getValue(), argument.getValueRow(), shift(argument.getValueRow(), argument.getValueCol()));
                    }
                    argumentList.add(shifted);
                }
                break;
            }
        }
        if (argumentList.isEmpty()) {
            argumentList.add(new ImplArgument("", 1, 1));
        }
        return new ImplInstruction(argumentList);
    }

    /**
     * Only row 1 holds the added opening brace.
     */
    private static int shift(int row, int col) {
        return (row == 1) ? col - 1 : col;
    }

}
