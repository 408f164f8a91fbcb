package net.ixsavex.util.text.insertpattern.api;

/**
 * A list of at least one argument. Argument 0 carries the main key and value of the instruction.
 */
public interface Instruction {

    public int getLength();

    public Argument getArgument(int index);

}
