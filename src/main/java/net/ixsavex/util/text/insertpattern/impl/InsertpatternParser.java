/*
 * Turns template text into handler callbacks: literal text goes to appendString, brace-delimited
 * insertions become instruction arrays for doInsertion, and IF, IFF, ELIF, ELSE and FI tags become
 * conditional callbacks. Input is read line by line and fed character by character to
 * currentZoneParser. Each zone returns the last column it consumed and may replace
 * currentZoneParser mid-line. LiteralParser hands off to InsertionParser or IfParser on '{', and
 * they hand back on '}'. IfCounter tracks nesting, so misplaced ELSE, ELIF or FI tags stay literal
 * and raise a warning.
 */
package net.ixsavex.util.text.insertpattern.impl;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.insertpattern.api.Argument;
import net.ixsavex.util.text.insertpattern.api.CharacterErrorException;
import net.ixsavex.util.text.insertpattern.api.InsertionHandler;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.text.insertpattern.api.InstructionErrorHandler;
import net.ixsavex.util.text.insertpattern.api.Parser;

public class InsertpatternParser implements Parser {

    /**
     * States of ArgumentParser: after a quoted value waiting for an end character, waiting for a
     * key, waiting for a value, waiting for '=', inside an unquoted or quoted key, and inside an
     * unquoted or quoted value.
     */
    static final int WAITING_FROM_ARGUMENT_END_STEP = 3;
    static final int WAITING_FROM_KEY_STEP = 4;
    static final int WAITING_FROM_VALUE_STEP = 5;
    static final int WAITING_FROM_EQUAL_STEP = 6;
    static final int KEY_STEP = 7;
    static final int QUOTED_KEY_STEP = 8;
    static final int VALUE_STEP = 9;
    static final int QUOTED_VALUE_STEP = 10;
    /**
     * insertionHandler must be set before parse. errorHandler may stay null; warnings and errors
     * are then not reported, but a character error still stops parsing.
     */
    InsertionHandler insertionHandler;
    InstructionErrorHandler errorHandler;
    ZoneParser currentZoneParser;
    IfCounter ifCounter = new IfCounter();

    public InsertpatternParser() {

    }

    public void setInsertionHandler(InsertionHandler insertionHandler) {
        this.insertionHandler = insertionHandler;
    }

    @Override
    public void setErrorHandler(InstructionErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Parsing stops at the first character error without flushing, so text buffered in the current
     * zone is not delivered. Otherwise the last zone is flushed at end of input, even when an
     * insertion or condition was never closed with '}'.
     */
    public void parse(Reader reader) throws IOException {
        if (insertionHandler == null) {
            throw new IllegalStateException("not set yet : documentHandler");
        }
        // Each call starts from a fresh literal zone on line 1, with no IF open.
        currentZoneParser = new LiteralParser(1);
        ifCounter = new IfCounter();
        LineNumberReader lineNumberReader = new LineNumberReader(reader);
        String line = null;
        while ((line = lineNumberReader.readLine()) != null) {
            try {
                // After readLine, getLineNumber gives the 1-based number of the line just read.
                parseLine(line, lineNumberReader.getLineNumber());
            } catch (CharacterErrorException cpe) {
                return;
            }
        }
        currentZoneParser.flush();
    }

    /**
     * newLine runs first so the zone can record the line break. Each parseCharAt returns the index
     * of the last character it consumed and the loop steps past it, so escape pairs and whole tags
     * are skipped in one step.
     */
    private void parseLine(String line, int lineNumber) {
        currentZoneParser.newLine(lineNumber);
        int length = line.length();
        int col = 0;
        while (col < length) {
            col = currentZoneParser.parseCharAt(line, col);
            col++;
        }
    }

    /**
     * Columns are 0-based inside the parser and reported 1-based, hence col + 1. The handler is
     * told before the exception is thrown; parse then catches the exception and ends.
     */
    private void throwCharacterError(char ch, String message, int col) {
        if (errorHandler != null) {
            errorHandler.characterError(ch, message, currentZoneParser.getCurrentLineNumber(), col + 1);
        }
        throw new CharacterErrorException(ch, message, currentZoneParser.getCurrentLineNumber(), col + 1);
    }

    /**
     * Reading past the end yields '\n', so a tag that ends its line, such as "{IF", counts as
     * being followed by whitespace.
     */
    private static char getCharAt(String line, int col) {
        if (col >= line.length()) {
            return '\n';
        } else {
            return line.charAt(col);
        }
    }

    /**
     * Common base of the three zones; currentLineNumber supplies the row used in warnings, errors
     * and argument positions.
     */
    private abstract class ZoneParser {

        int currentLineNumber;

        public ZoneParser(int lineNumber) {
            this.currentLineNumber = lineNumber;
        }

        public int getCurrentLineNumber() {
            return currentLineNumber;
        }

        public void newLine(int lineNumber) {
            this.currentLineNumber = lineNumber;
            checkNewLine();
        }

        protected abstract void checkNewLine();

        public abstract void flush();

        public abstract int parseCharAt(String line, int col);
    }

    private class LiteralParser extends ZoneParser {

        StringBuffer buf = new StringBuffer();

        LiteralParser(int lineNumber) {
            super(lineNumber);
        }

        /**
         * Every input line after the first is preceded by '\n', restoring the break that readLine
         * removed.
         */
        @Override
        protected void checkNewLine() {
            if (getCurrentLineNumber() > 1) {
                buf.append('\n');
            }
        }

        /**
         * Drops buf, so it is used only when this zone is being replaced or input ends;
         * flushAndReuse serves where literal parsing continues after a tag.
         */
        @Override
        public void flush() {
            if (buf.length() > 0) {
                insertionHandler.appendString(buf.toString());
            }
            buf = null;
        }

        private void flushAndReuse() {
            if (buf.length() > 0) {
                insertionHandler.appendString(buf.toString());
                buf = new StringBuffer();
            }
        }

        @Override
        public int parseCharAt(String line, int col) {
            // A backslash followed by another backslash gives one backslash, and a backslash
            // followed by '{' gives a literal brace. Any other pair is kept as both characters,
            // and a backslash that ends the line is kept.
            char ch = line.charAt(col);
            switch (ch) {
                default:
                    buf.append(ch);
                    break;
                case '\\':
                    if (col < line.length() - 1) {
                        char secondChar = line.charAt(col + 1);
                        if ((secondChar == '\\') || (secondChar == '{')) {
                            buf.append(secondChar);
                        } else {
                            buf.append('\\');
                            buf.append(secondChar);
                        }
                        col++;
                    } else {
                        buf.append('\\');
                    }
                    break;
                case '{':
                    col = test(line, col);
                    break;
            }
            return col;
        }

        /**
         * Returns the index of the tag's last character. It returns col itself when the brace
         * stays literal or control passes to another zone, so that zone starts at the character
         * after the brace.
         */
        int test(String line, int col) {
            if (col == (line.length() - 1)) {
                buf.append('{');
                return col;
            }
            char secondchar = line.charAt(col + 1);
            // A brace followed by neither '"' nor a character StringUtils accepts as a first
            // character stays literal text.
            if ((secondchar != '"') && (!StringUtils.isValidFirstAsciiChar(secondchar))) {
                buf.append('{');
                return col;
            }
            /* Test sur (EL)(S)E */
            if (line.regionMatches(col, "{FI}", 0, 4)) {
                // FI closes the innermost IF only when one is open; endIf gets that block's flags
                // before the counter pops it, and col + 3 is the '}'.
                if (ifCounter.onIf()) {
                    flushAndReuse();
                    insertionHandler.endIf(ifCounter.isUnique(), ifCounter.onElse());
                    ifCounter.decrease();
                } else {
                    buf.append("{FI}");
                    if (errorHandler != null) {
                        errorHandler.warning("unexpectedFi", getCurrentLineNumber(), col + 1);
                    }
                }
                return col + 3;
            }
            if (line.regionMatches(col, "{ELSE}", 0, 6)) {
                // ELSE is accepted only inside a plain IF that has no ELSE yet; in an IFF block or
                // after an ELSE it stays literal and raises a warning.
                if ((ifCounter.onMultiIf()) && (!ifCounter.onElse())) {
                    flushAndReuse();
                    insertionHandler.startElse();
                    ifCounter.setOnElse();
                } else {
                    buf.append("{ELSE}");
                    if (errorHandler != null) {
                        errorHandler.warning("unexpectedElse", getCurrentLineNumber(), col + 1);
                    }
                }
                return col + 5;
            }
            if (line.regionMatches(col, "{IF", 0, 3)) {
                // unique marks the IFF form; delta is the offset of the tag name's last letter, 2
                // for IF and 3 for IFF.
                boolean unique = false;
                int delta = 2;
                char thirdchar = getCharAt(line, col + delta + 1);
                if (thirdchar == 'F') {
                    unique = true;
                    delta++;
                    thirdchar = getCharAt(line, col + delta + 1);
                }
                // For "{IFF}" at col 0, delta becomes 3 and the '}' is at 4. Startif is then
                // called at once with an empty condition, and the whole tag is consumed.
                if (thirdchar == '}') {
                    flushAndReuse();
                    ifCounter.increase(unique);
                    insertionHandler.startIf("", unique);
                    return col + delta + 1;
                } else if ((thirdchar == ' ') || (thirdchar == '\t') || (thirdchar == '\n')) {
                    flush();
                    ifCounter.increase(unique);
                    currentZoneParser = new IfParser(getCurrentLineNumber(), true, unique);
                    return col + delta;
                } else {
                    flush();
                    currentZoneParser = new InsertionParser(getCurrentLineNumber());
                    return col;
                }
            }
            // ELIF is placed under the same rules as ELSE and takes the same shapes as IF:
            // "{ELIF}" gives an empty condition, whitespace starts IfParser with newif false, and
            // anything else becomes an insertion.
            if (line.regionMatches(col, "{ELIF", 0, 5)) {
                if ((ifCounter.onMultiIf()) && (!ifCounter.onElse())) {
                    char thirdchar = getCharAt(line, col + 5);
                    if (thirdchar == '}') {
                        flushAndReuse();
                        insertionHandler.startElseIf("");
                        return col + 5;
                    } else if ((thirdchar == ' ') || (thirdchar == '\t') || (thirdchar == '\n')) {
                        flush();
                        currentZoneParser = new IfParser(getCurrentLineNumber(), false, false);
                        return col + 4;
                    } else {
                        flush();
                        currentZoneParser = new InsertionParser(getCurrentLineNumber());
                        return col;
                    }
                } else {
                    // A misplaced ELIF keeps only its five tag characters as text; what follows is
                    // parsed as literal text again.
                    buf.append("{ELIF");
                    if (errorHandler != null) {
                        errorHandler.warning("unexpectedElif", getCurrentLineNumber(), col + 1);
                    }
                    return col + 4;
                }
            }
            flush();
            currentZoneParser = new InsertionParser(getCurrentLineNumber());
            return col;
        }
    }


    /**
     * Parses the inside of a brace: instructions are separated by ';' and arguments by ','. A '}'
     * sends every collected instruction to doInsertion in one array and returns to literal text.
     */
    private class InsertionParser extends ZoneParser {

        List instructionList = new ArrayList();
        InstructionParser instructionParser;

        InsertionParser(int lineNumber) {
            super(lineNumber);
        }

        @Override
        protected void checkNewLine() {
            if (instructionParser != null) {
                instructionParser.checkNewLine();
            }
        }

        /**
         * With no instruction under way, whitespace is skipped, '}' closes the insertion, and any
         * other character starts a new instruction and is fed to it.
         */
        @Override
        public int parseCharAt(String line, int col) {
            if (instructionParser != null) {
                return instructionParser.parseCharAt(line, col);
            } else {
                char ch = line.charAt(col);
                if (ch == '}') {
                    flush(true);
                } else if (!Character.isWhitespace(ch)) {
                    instructionParser = new InstructionParser();
                    return instructionParser.parseCharAt(line, col);
                }
                return col;
            }
        }

        @Override
        public void flush() {
            flush(false);
        }

        /**
         * When closeInsertion is false, as at end of input, only finished instructions are
         * delivered, and an instruction still being parsed is dropped.
         */
        void flush(boolean closeInsertion) {
            int i = instructionList.size();
            Instruction[] instructions = new Instruction[i];
            for (int k = 0; k < i; k++) {
                instructions[k] = (Instruction) instructionList.get(k);
            }
            insertionHandler.doInsertion(instructions);
            if (closeInsertion) {
                currentZoneParser = new LiteralParser(getCurrentLineNumber());
            }
        }

        /**
         * An instruction that ended with no arguments, such as one with nothing before ';', is not
         * added.
         */
        void endInstruction(boolean closeInsertion) {
            Instruction instruction = instructionParser.toInstruction();
            if (instruction != null) {
                instructionList.add(instruction);
            }
            instructionParser = null;
            if (closeInsertion) {
                flush(true);
            }
        }


        private class InstructionParser {

            List argumentList = new ArrayList();
            ArgumentParser currentArgumentParser = null;

            InstructionParser() {

            }

            void checkNewLine() {
                if (currentArgumentParser != null) {
                    currentArgumentParser.testWhiteChar('\n');
                }
            }

            /**
             * A fresh ArgumentParser is created for each argument, since every ',' clears the
             * previous one.
             */
            int parseCharAt(String line, int col) {
                if (currentArgumentParser == null) {
                    currentArgumentParser = new ArgumentParser();
                }
                return currentArgumentParser.parseCharAt(line, col);
            }

            void endArgumentList(boolean closeInsertion) {
                Argument arg = currentArgumentParser.toArgument();
                // A final empty key is kept only when earlier arguments exist, so a trailing ','
                // before '}' yields an extra argument with an empty key.
                if ((arg.getKey().length() != 0) || (argumentList.size() > 0)) {
                    argumentList.add(arg);
                }
                endInstruction(closeInsertion);
            }

            Instruction toInstruction() {
                if (argumentList.size() == 0) {
                    return null;
                }
                return new ImplInstruction(argumentList);
            }

            void endArgument() {
                Argument arg = currentArgumentParser.toArgument();
                argumentList.add(arg);
                currentArgumentParser = null;
            }


            private class ArgumentParser {

                int keyRow;
                int keyCol;
                int valueRow;
                int valueCol;
                StringBuffer keyBuffer = new StringBuffer();
                StringBuffer valueBuffer = new StringBuffer();
                boolean previousWhite = false;
                /**
                 * Every argument starts waiting for a key, which may be quoted or not.
                 */
                int step = WAITING_FROM_KEY_STEP;

                ArgumentParser() {

                }

                /**
                 * valueCol becomes a 1-based column, so above 0, only once a value has started. A
                 * key with no '=', or with nothing after '=', gets a null value, while two quotes
                 * after '=' give an empty string.
                 */
                Argument toArgument() {
                    ImplArgument implArgument = new ImplArgument(keyBuffer.toString(), keyRow, keyCol);
                    if (valueCol > 0) {
                        implArgument.setValue(valueBuffer.toString(), valueRow, valueCol);
                    }
                    return implArgument;
                }

                /**
                 * Whitespace and line breaks end an unquoted key, mark a gap inside an unquoted
                 * value, are kept inside quotes, and are ignored elsewhere.
                 */
                void testWhiteChar(char c) {
                    switch (step) {
                        case WAITING_FROM_ARGUMENT_END_STEP:
                            break;
                        case WAITING_FROM_KEY_STEP:
                            break;
                        case WAITING_FROM_VALUE_STEP:
                            break;
                        case WAITING_FROM_EQUAL_STEP:
                            break;
                        case KEY_STEP:
                            step = WAITING_FROM_EQUAL_STEP;
                            break;
                        case QUOTED_KEY_STEP:
                            keyBuffer.append(c);
                            break;
                        case VALUE_STEP:
                            previousWhite = true;
                            break;
                        case QUOTED_VALUE_STEP:
                            valueBuffer.append(c);
                            break;
                    }
                }

                /**
                 * ',' ends this argument, ';' ends the instruction, and '}' also ends the whole
                 * insertion.
                 */
                boolean testEnd(char c) {
                    if (c == ',') {
                        endArgument();
                        return true;
                    } else if (c == ';' || c == '}') {
                        endArgumentList(c == '}');
                        return true;
                    } else {
                        return false;
                    }
                }

                int parseCharAt(String line, int col) {
                    char ch = line.charAt(col);
                    if (Character.isWhitespace(ch)) {
                        testWhiteChar(ch);
                        return col;
                    }
                    // End characters count only outside quotes, so a quoted key such as "x;y"
                    // stays one key.
                    if ((step != QUOTED_KEY_STEP) && (step != QUOTED_VALUE_STEP)) {
                        if (testEnd(ch)) {
                            return col;
                        }
                    }
                    switch (step) {
                        case WAITING_FROM_ARGUMENT_END_STEP:
                            throwCharacterError(ch, "invalidEndCharacter", col);
                            break;
                        case WAITING_FROM_KEY_STEP:
                            keyRow = getCurrentLineNumber();
                            // Positions are stored 1-based; for a quoted key the column is that of
                            // the opening quote.
                            keyCol = col + 1;
                            if (ch == '"') {
                                step = QUOTED_KEY_STEP;
                            } else {
                                appendAsciiChar(ch, col, keyBuffer);
                                step = KEY_STEP;
                            }
                            break;
                        case WAITING_FROM_VALUE_STEP:
                            valueRow = getCurrentLineNumber();
                            valueCol = col + 1;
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
                                // After a key and whitespace only '=' or an end character may
                                // follow; any other character is an error at that character.
                                throwCharacterError(ch, "invalidSeparatorCharacter", col);
                            }
                            break;
                        case KEY_STEP:
                            if (ch == '=') {
                                step = WAITING_FROM_VALUE_STEP;
                            } else {
                                appendAsciiChar(ch, col, keyBuffer);
                            }
                            break;
                        case QUOTED_KEY_STEP:
                            if (ch == '"') {
                                // A pair of quotes with nothing between them is not accepted as a
                                // key.
                                if (keyBuffer.length() == 0) {
                                    throwCharacterError(ch, "invalidEmptyQuotedKeyCharacter", col);
                                }
                                step = WAITING_FROM_EQUAL_STEP;
                            } else {
                                col = parseQuoteCharAt(ch, line, col, keyBuffer);
                            }
                            break;
                        case VALUE_STEP:
                            // Whitespace runs inside an unquoted value collapse to one space and
                            // trailing whitespace is dropped, so the value text b followed by
                            // three spaces and c gives "b c".
                            if (previousWhite) {
                                valueBuffer.append(' ');
                            }
                            valueBuffer.append(ch);
                            break;
                        case QUOTED_VALUE_STEP:
                            if (ch == '"') {
                                // After a closing quote only whitespace or an end character may
                                // follow.
                                step = WAITING_FROM_ARGUMENT_END_STEP;
                            } else {
                                col = parseQuoteCharAt(ch, line, col, valueBuffer);
                            }
                            break;
                    }
                    previousWhite = false;
                    return col;
                }

                /**
                 * Unquoted keys accept only characters that StringUtils.isValidAsciiChar allows;
                 * any other character is an error.
                 */
                void appendAsciiChar(char ch, int col, StringBuffer sb) {
                    if (StringUtils.isValidAsciiChar(ch)) {
                        sb.append(ch);
                    } else {
                        throwCharacterError(ch, "invalidAsciiCharacter", col);
                    }
                }

                /* Dans les quotes,  '\n' -> '\\n'  ; '\' -> '\\'  */
                int parseQuoteCharAt(char ch, String line, int col, StringBuffer sb) {
                    // A backslash followed by n gives a newline, and any other escaped character
                    // is taken as is, so an escaped quote does not close the string. A backslash
                    // at the end of the line is dropped.
                    if (ch == '\\') {
                        if (col < line.length() - 1) {
                            char secondChar = line.charAt(col + 1);
                            if (secondChar == 'n') {
                                sb.append('\n');
                            } else {
                                sb.append(secondChar);
                            }
                            col++;
                        }
                    } else {
                        sb.append(ch);
                    }
                    return col;
                }
            }

        }

    }


    /**
     * Gathers an IF or ELIF condition up to the first unescaped '}', then reports it trimmed
     * through startIf when newif is set or startElseIf otherwise.
     */
    private class IfParser extends ZoneParser {

        StringBuffer buf = new StringBuffer();
        boolean newif;
        boolean unique;

        IfParser(int lineNumber, boolean newif, boolean unique) {
            super(lineNumber);
            this.newif = newif;
            this.unique = unique;
        }

        @Override
        protected void checkNewLine() {
            if (getCurrentLineNumber() > 1) {
                buf.append('\n');
            }
        }

        /**
         * Also runs at end of input, so an unclosed condition is still reported.
         */
        @Override
        public void flush() {
            String checkstring = buf.toString().trim();
            if (newif) {
                insertionHandler.startIf(checkstring, unique);
            } else {
                insertionHandler.startElseIf(checkstring);
            }
        }

        @Override
        public int parseCharAt(String line, int col) {
            char ch = line.charAt(col);
            switch (ch) {
                default:
                    buf.append(ch);
                    break;
                case '}':
                    flush();
                    currentZoneParser = new LiteralParser(getCurrentLineNumber());
                    break;
                // Escapes follow the literal rules, so a backslash before '}' keeps both
                // characters and does not close the condition.
                case '\\':
                    if (col < line.length() - 1) {
                        char secondChar = line.charAt(col + 1);
                        if ((secondChar == '\\') || (secondChar == '{')) {
                            buf.append(secondChar);
                        } else {
                            buf.append('\\');
                            buf.append(secondChar);
                        }
                        col++;
                    } else {
                        buf.append('\\');
                    }
                    break;
            }
            return col;
        }

    }


    /**
     * Stack of open IF blocks: currentIfInfo is the innermost one, previousIfInfo holds the blocks
     * around it, and ifCount is their total.
     */
    private class IfCounter {

        int ifCount = 0;
        IfInfo currentIfInfo;
        Stack previousIfInfo = new Stack();

        /**
         * At zero this does nothing. Closing the last block leaves currentIfInfo in place, so
         * isUnique and onElse mean something only while onIf is true, which is why callers test
         * onIf or onMultiIf first.
         */
        void decrease() {
            if (ifCount > 0) {
                ifCount--;
                if (ifCount > 0) {
                    currentIfInfo = (IfInfo) previousIfInfo.pop();
                }
            }
        }

        /**
         * The current block is pushed only when one is already open.
         */
        void increase(boolean unique) {
            ifCount++;
            if (ifCount > 1) {
                previousIfInfo.add(currentIfInfo);
            }
            currentIfInfo = new IfInfo(unique);
        }

        boolean onIf() {
            return (ifCount != 0);
        }

        /**
         * True when the innermost open block is a plain IF, the only kind that accepts ELIF and
         * ELSE.
         */
        boolean onMultiIf() {
            return ((ifCount != 0) && (!currentIfInfo.isUnique()));
        }

        boolean onElse() {
            return currentIfInfo.isOnElse();
        }

        boolean isUnique() {
            return (currentIfInfo.isUnique());
        }

        void setOnElse() {
            currentIfInfo.setOnElse();
        }


        /**
         * Once set, onElse stays set for the rest of the block.
         */
        private class IfInfo {

            boolean unique;
            boolean onElse = false;

            IfInfo(boolean unique) {
                this.unique = unique;
            }

            boolean isUnique() {
                return unique;
            }

            boolean isOnElse() {
                return onElse;
            }

            void setOnElse() {
                onElse = true;
            }

        }

    }

}
