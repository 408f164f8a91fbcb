package net.ixsavex.util.text.insertpattern.api;

/**
 * Receives the zones of an insertion pattern in reading order.
 */
public interface InsertionHandler {

    public void appendString(String str);

    public void doInsertion(Instruction[] instructions);

    /**
     * unique is true for an IFF block, which accepts neither ELIF nor ELSE.
     */
    public void startIf(String clause, boolean unique);

    public void startElseIf(String clause);

    public void startElse();

    /**
     * The flags are those of the block being closed.
     */
    public void endIf(boolean unique, boolean onElse);

}
