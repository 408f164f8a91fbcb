package net.ixsavex.util.text.insertpattern.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.ixsavex.util.text.insertpattern.api.Argument;
import net.ixsavex.util.text.insertpattern.api.InsertionBuffer;
import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.xml.xsltpattern.XSLTPatternErrorHandler;

public class TextInsertpatternTest {

    private static String check(String pattern) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CheckHandler handler = new CheckHandler(out);
        InsertpatternParser parser = new InsertpatternParser();
        parser.setInsertionHandler(handler);
        parser.setErrorHandler(handler);
        parser.parse(new StringReader(pattern));
        handler.close();
        return out.toString("UTF-8");
    }

    private static List<InsertionUnit> buffer(String pattern) throws IOException {
        InsertionBuffer buffer = new InsertionBuffer();
        InsertpatternParser parser = new InsertpatternParser();
        parser.setInsertionHandler(buffer);
        parser.parse(new StringReader(pattern));
        return buffer.getInsertionUnitList();
    }

    @Test
    public void checkHandlerTrace() throws IOException {
        assertEquals("Hi \n------ Insertion :\n\n   ---- Instruction 1 ----\n\n      --  argument 1  --\n"
                + "            key = a\n            value = 1\n\n------\n\n\n\n***** IF  x  :\nyes\n\n***** ELSE  :\nno\n\n***** FI  *****\n",
                check("Hi {a=1}\n{IF x}yes{ELSE}no{FI}"));
        // after a nested FI, ELSE goes back to the level of its own IF
        assertEquals("\n\n***** IF  a  :\n\n\n   ***** IF  b  :\nx\n\n   ***** FI  *****\n"
                + "\n\n***** ELSE  :\ny\n\n***** FI  *****\n", check("{IF a}{IF b}x{FI}{ELSE}y{FI}"));
        // Warnings keep the tag as text; errors stop the parse and drop the pending text.
        assertEquals("\n%%%%% Warning : unexpectedFi at 2:2 %%%%%\na\n {FI}", check("a\n {FI}"));
        assertEquals("ok\nab\n%%%%% ParseError : invalidSeparatorCharacter b at 2:6 %%%%%\n",
                check("ok\nab{a b}c"));
        assertEquals("\n%%%%% ParseError : invalidAsciiCharacter \\u0001 at 1:3 %%%%%\n", check("{a\u0001}"));
    }

    @Test
    public void escapes() throws IOException {
        assertEquals("a\\bc", buffer("a\\\\bc").get(0).getString());
        assertEquals("a{bc}d", buffer("a\\{bc}d").get(0).getString());
        assertEquals("a\\xb{", buffer("a\\xb{").get(0).getString());
        List<InsertionUnit> units = buffer("{IF a\\\\b\\{c}z{FI}");
        assertEquals("a\\b{c", units.get(0).getClause());
        assertEquals("z", units.get(1).getString());
    }

    @Test
    public void arguments() throws IOException {
        List<InsertionUnit> units = buffer("{k = x   y , e=, q=\"\", \"s p\"=\"a\\\"\\nb\"; t,}");
        Instruction[] instructions = units.get(0).getInstructionArray();
        assertEquals(2, instructions.length);
        Instruction first = instructions[0];
        assertEquals(4, first.getLength());
        assertEquals("x y", first.getArgument(0).getValue());
        assertEquals(2, first.getArgument(0).getKeyCol());
        assertEquals(6, first.getArgument(0).getValueCol());
        assertNull(first.getArgument(1).getValue());
        assertEquals("", first.getArgument(2).getValue());
        assertEquals("s p", first.getArgument(3).getKey());
        assertEquals("a\"\nb", first.getArgument(3).getValue());
        assertEquals(2, instructions[1].getLength());
        assertEquals("", instructions[1].getArgument(1).getKey());
    }

    @Test
    public void instructionParser() {
        Instruction instruction = InstructionParser.parse("k=v, k2 , \"k 3\"=\"v w\"", null);
        assertEquals(3, instruction.getLength());
        Argument third = instruction.getArgument(2);
        assertEquals("k 3", third.getKey());
        assertEquals("v w", third.getValue());
        assertEquals(11, third.getKeyCol());
        assertEquals(17, third.getValueCol());
        assertNull(instruction.getArgument(1).getValue());
        XSLTPatternErrorHandler errors = new XSLTPatternErrorHandler();
        instruction = InstructionParser.parse("a=1, b c", errors);
        assertEquals("1,8 / invalidSeparatorCharacter / c", errors.getPatternError());
        assertEquals(1, instruction.getLength());
        assertEquals("", instruction.getArgument(0).getKey());
        instruction = InstructionParser.parse("a=x; b", errors);
        assertEquals(1, instruction.getLength());
        assertEquals("x", instruction.getArgument(0).getValue());
        assertEquals(3, instruction.getArgument(0).getValueCol());
        // Only row 1 holds the added brace.
        Argument second = InstructionParser.parse("a=1,\nb=2", null).getArgument(1);
        assertEquals("2:1 2:3", second.getKeyRow() + ":" + second.getKeyCol() + " " + second.getValueRow() + ":" + second.getValueCol());
        errors = new XSLTPatternErrorHandler();
        InstructionParser.parse("a=1,\nb c", errors);
        assertEquals("2,3 / invalidSeparatorCharacter / c", errors.getPatternError());
    }

}
