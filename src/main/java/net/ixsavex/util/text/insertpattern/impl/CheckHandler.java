/*
 * Writes a readable trace of parse events as UTF-8 text, serving as both the error handler and the
 * insertion handler. Errors and warnings become lines framed by %%%%%. Each insertion is listed
 * instruction by instruction, with numbered keys and values. IF, ELSEIF, ELSE and FI markers are
 * indented by nesting depth, which is held in ifCount and ifInc and moved by startIf and endIf, so
 * those calls must come in matching pairs. Text stays in the writer until flush or close is
 * called.
 */
package net.ixsavex.util.text.insertpattern.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.insertpattern.api.Argument;
import net.ixsavex.util.text.insertpattern.api.InsertionHandler;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.text.insertpattern.api.InstructionErrorHandler;

public class CheckHandler implements InstructionErrorHandler, InsertionHandler {

    /**
     * Indent prefixes for the insertion listing; the instruction and argument prefixes begin with
     * a newline so each header starts on a fresh line.
     */
    static final String INC_INSTRUCTION = "\n   ";
    static final String INC_ARGUMENT = "\n      ";
    static final String INC_KEY = "            ";
    static final String INC_VALUE = "            ";
    /**
     * Wraps the caller's stream, so close() here also closes that stream.
     */
    private Writer writer;
    /**
     * Number of IF blocks currently open; ifInc is the indent string printed before markers at the
     * current depth.
     */
    private int ifCount = 0;
    private String ifInc = "";
    static final String INC_IF = "   ";

    /**
     * The charset-name constructor declares UnsupportedEncodingException, a kind of IOException,
     * but UTF-8 is always available on Java platforms.
     */
    public CheckHandler(OutputStream outputStream) throws IOException {
        this.writer = new OutputStreamWriter(outputStream, "UTF-8");
    }

    @Override
    public void characterError(char ch, String message, int lineNumber, int colNumber) {
        // Write failures here and in every other callback are printed and swallowed, so the parser
        // never receives an IOException from this handler.
        try {
            writer.write("\n%%%%% ParseError : ");
            writer.write(message);
            writer.write(" ");
            writer.write(StringUtils.charToString(ch));
            writer.write(" at ");
            writer.write(String.valueOf(lineNumber));
            writer.write(":");
            writer.write(String.valueOf(colNumber));
            writer.write(" %%%%%\n");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    @Override
    public void warning(String message, int lineNumber, int colNumber) {
        try {
            writer.write("\n%%%%% Warning : ");
            writer.write(message);
            writer.write(" at ");
            writer.write(String.valueOf(lineNumber));
            writer.write(":");
            writer.write(String.valueOf(colNumber));
            writer.write(" %%%%%\n");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    @Override
    public void appendString(String str) {
        try {
            writer.write(str);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public void close() throws IOException {
        writer.close();
    }

    public void flush() throws IOException {
        writer.flush();
    }

    /**
     * Instructions and arguments are numbered from 1; the value line is written only when the
     * value is not null, so a key given without a value shows only its key line.
     */
    @Override
    public void doInsertion(Instruction[] instructions) {
        try {
            int k = instructions.length;
            writer.write("\n------ Insertion :\n");
            for (int i = 0; i < k; i++) {
                Instruction instruction = instructions[i];
                writer.write(INC_INSTRUCTION);
                writer.write("---- Instruction ");
                writer.write(String.valueOf(i + 1));
                writer.write(" ----\n");
                int m = instruction.getLength();
                for (int j = 0; j < m; j++) {
                    writer.write(INC_ARGUMENT);
                    writer.write("--  argument ");
                    writer.write(String.valueOf(j + 1));
                    writer.write("  --\n");
                    Argument arg = instruction.getArgument(j);
                    writer.write(INC_KEY);
                    writer.write("key = ");
                    writer.write(arg.getKey());
                    writer.write("\n");
                    String val = arg.getValue();
                    if (val != null) {
                        writer.write(INC_VALUE);
                        writer.write("value = ");
                        writer.write(val);
                        writer.write("\n");
                    }
                }

            }
            writer.write("\n------\n");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    @Override
    public void startIf(String checkstring, boolean unique) {
        // The indent is built before the count grows, so the outermost IF prints with no indent
        // and an IF nested inside it prints at three spaces.
        increaseInc();
        try {
            writer.write("\n\n");
            writer.write(ifInc);
            writer.write("***** IF");
            if (unique) {
                writer.write("F");
            }
            writer.write("  ");
            writer.write(checkstring);
            writer.write("  :\n");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Builds ifInc from the count before incrementing it: with ifCount 1 the indent becomes one
     * INC_IF and ifCount becomes 2.
     */
    private void increaseInc() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ifCount; i++) {
            sb.append(INC_IF);
        }
        ifInc = sb.toString();
        ifCount++;

    }

    /**
     * Decrements first, so the FI line lands at the indent its own IF used; closing the second
     * level leaves ifCount 1 and ifInc at three spaces.
     */
    private void decreaseInc() {
        ifCount--;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ifCount; i++) {
            sb.append(INC_IF);
        }
        ifInc = sb.toString();
    }

    @Override
    public void startElseIf(String checkstring) {
        try {
            writer.write("\n\n");
            writer.write(ifInc);
            writer.write("***** ELSEIF  ");
            writer.write(checkstring);
            writer.write("  :\n");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    @Override
    public void startElse() {
        try {
            writer.write("\n\n");
            writer.write(ifInc);
            writer.write("***** ELSE  :\n");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    @Override
    public void endIf(boolean unique, boolean onElse) {
        decreaseInc();
        try {
            writer.write("\n\n");
            writer.write(ifInc);
            writer.write("***** FI  *****\n");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // A following ELSE or ELSEIF belongs to the enclosing IF, one level up.
        if (ifCount > 0) {
            // With two IFs open, the inner FI prints at three spaces and this leaves ifInc empty,
            // the outer IF's indent; the next nested IF rebuilds the indent from ifCount.
            ifInc = ifInc.substring(INC_IF.length());
        }
    }
}
