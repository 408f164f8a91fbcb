package net.ixsavex.util.text.insertpattern.impl;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.insertpattern.api.Argument;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.text.insertpattern.api.InstructionErrorHandler;

/**
 * Parses one stand-alone instruction, "k=v, k2, \"k 3\"=\"v\"", with the argument syntax of
 * InsertpatternParser. Rows start at 1 and columns are 1-based. ';' and '}' outside quotes are
 * errors, since there is no insertion to end.
 */
public class InstructionParser {

    private static final int WAITING_FROM_ARGUMENT_END_STEP = 1;
    private static final int WAITING_FROM_KEY_STEP = 2;
    private static final int WAITING_FROM_VALUE_STEP = 3;
    private static final int WAITING_FROM_EQUAL_STEP = 4;
    private static final int KEY_STEP = 5;
    private static final int QUOTED_KEY_STEP = 6;
    private static final int VALUE_STEP = 7;
    private static final int QUOTED_VALUE_STEP = 8;
    private InstructionErrorHandler errorHandler;
    private List<Argument> argumentList = new ArrayList<Argument>();
    private int row = 1;
    private int step;
    private int keyRow;
    private int keyCol;
    private int valueRow;
    private int valueCol;
    private StringBuilder keyBuffer;
    private StringBuilder valueBuffer;
    private boolean previousWhite;

    private InstructionParser(InstructionErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        newArgument();
    }

    /**
     * The handler may be null. The first character error is sent to it and ends the parse: the
     * result then holds the arguments completed before the error. Since an instruction has at
     * least one argument, a result with none (empty text, or an error in the first argument) is
     * one argument with an empty key and no value.
     */
    public static Instruction parse(String text, InstructionErrorHandler errorHandler) {
        InstructionParser parser = new InstructionParser(errorHandler);
        if (parser.parse(text)) {
            parser.endArgumentList();
        }
        if (parser.argumentList.isEmpty()) {
            parser.argumentList.add(new ImplArgument("", 1, 1));
        }
        return new ImplInstruction(parser.argumentList);
    }

    private void newArgument() {
        step = WAITING_FROM_KEY_STEP;
        keyBuffer = new StringBuilder();
        valueBuffer = new StringBuilder();
        valueCol = 0;
        previousWhite = false;
    }

    private Argument toArgument() {
        ImplArgument implArgument = new ImplArgument(keyBuffer.toString(), keyRow, keyCol);
        if (valueCol > 0) {
            implArgument.setValue(valueBuffer.toString(), valueRow, valueCol);
        }
        return implArgument;
    }

    /**
     * As in InsertpatternParser, a last argument with an empty key is kept only after others.
     */
    private void endArgumentList() {
        Argument arg = toArgument();
        if ((arg.getKey().length() != 0) || (argumentList.size() > 0)) {
            argumentList.add(arg);
        }
    }

    /**
     * Returns false on a character error. A line break counts as white space.
     */
    private boolean parse(String text) {
        int length = text.length();
        int lineStart = 0;
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int col = i - lineStart + 1;
            if (Character.isWhitespace(ch)) {
                testWhiteChar(ch);
                if (ch == '\n') {
                    row++;
                    lineStart = i + 1;
                }
                continue;
            }
            boolean quoted = (step == QUOTED_KEY_STEP) || (step == QUOTED_VALUE_STEP);
            if ((!quoted) && (ch == ',')) {
                argumentList.add(toArgument());
                newArgument();
                continue;
            }
            if ((!quoted) && ((ch == ';') || (ch == '}'))) {
                return characterError(ch, "invalidEndCharacter", col);
            }
            switch (step) {
                case WAITING_FROM_ARGUMENT_END_STEP:
                    return characterError(ch, "invalidEndCharacter", col);
                case WAITING_FROM_KEY_STEP:
                    keyRow = row;
                    keyCol = col;
                    if (ch == '"') {
                        step = QUOTED_KEY_STEP;
                    } else if (StringUtils.isValidAsciiChar(ch)) {
                        keyBuffer.append(ch);
                        step = KEY_STEP;
                    } else {
                        return characterError(ch, "invalidAsciiCharacter", col);
                    }
                    break;
                case WAITING_FROM_VALUE_STEP:
                    valueRow = row;
                    valueCol = col;
                    if (ch == '"') {
                        step = QUOTED_VALUE_STEP;
                    } else {
                        valueBuffer.append(ch);
                        step = VALUE_STEP;
                    }
                    break;
                case WAITING_FROM_EQUAL_STEP:
                    if (ch == '=') {
                        step = WAITING_FROM_VALUE_STEP;
                    } else {
                        return characterError(ch, "invalidSeparatorCharacter", col);
                    }
                    break;
                case KEY_STEP:
                    if (ch == '=') {
                        step = WAITING_FROM_VALUE_STEP;
                    } else if (StringUtils.isValidAsciiChar(ch)) {
                        keyBuffer.append(ch);
                    } else {
                        return characterError(ch, "invalidAsciiCharacter", col);
                    }
                    break;
                case QUOTED_KEY_STEP:
                    if (ch == '"') {
                        if (keyBuffer.length() == 0) {
                            return characterError(ch, "invalidEmptyQuotedKeyCharacter", col);
                        }
                        step = WAITING_FROM_EQUAL_STEP;
                    } else {
                        i = appendQuoted(text, i, keyBuffer);
                    }
                    break;
                case VALUE_STEP:
                    if (previousWhite) {
                        valueBuffer.append(' ');
                    }
                    valueBuffer.append(ch);
                    break;
                case QUOTED_VALUE_STEP:
                    if (ch == '"') {
                        step = WAITING_FROM_ARGUMENT_END_STEP;
                    } else {
                        i = appendQuoted(text, i, valueBuffer);
                    }
                    break;
            }
            previousWhite = false;
        }
        return true;
    }

    /**
     * Inside quotes white space is kept; a plain key ends at it, and in a plain value a run of it
     * becomes one space if more text follows.
     */
    private void testWhiteChar(char ch) {
        switch (step) {
            case KEY_STEP:
                step = WAITING_FROM_EQUAL_STEP;
                break;
            case QUOTED_KEY_STEP:
                keyBuffer.append(ch);
                break;
            case VALUE_STEP:
                previousWhite = true;
                break;
            case QUOTED_VALUE_STEP:
                valueBuffer.append(ch);
                break;
        }
    }

    /**
     * "\n" gives a line break and a backslash before any other character gives that character.
     * Returns the index of the last character consumed.
     */
    private static int appendQuoted(String text, int i, StringBuilder buf) {
        char ch = text.charAt(i);
        if (ch == '\\') {
            if (i < text.length() - 1) {
                char secondChar = text.charAt(i + 1);
                if (secondChar == 'n') {
                    buf.append('\n');
                } else {
                    buf.append(secondChar);
                }
                i++;
            }
        } else {
            buf.append(ch);
        }
        return i;
    }

    private boolean characterError(char ch, String message, int col) {
        if (errorHandler != null) {
            errorHandler.characterError(ch, message, row, col);
        }
        return false;
    }

}
