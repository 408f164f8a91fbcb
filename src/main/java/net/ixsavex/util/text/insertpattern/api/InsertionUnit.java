/*
 * A single tagged record for the six parse events: the type constant selects which fields mean
 * something, and the package-private factories set only those, leaving the rest null or false.
 * Readers check getType before calling the matching getter.
 */
package net.ixsavex.util.text.insertpattern.api;

/**
 * One event recorded by InsertionBuffer. Only the members of its type are set.
 */
public class InsertionUnit {

    /**
     * Type codes 1 to 6, one per InsertionHandler callback; getType returns one of them.
     */
    public static final int STRING_TYPE = 1;
    public static final int INSERTION_TYPE = 2;
    public static final int IF_TYPE = 3;
    public static final int ELSEIF_TYPE = 4;
    public static final int ELSE_TYPE = 5;
    public static final int ENDIF_TYPE = 6;
    private int type;
    private String string;
    private Instruction[] instructionArray;
    private String clause;
    private boolean unique;
    private boolean onElse;
    /**
     * Free slot for whoever walks the buffer to attach its own data; nothing here reads it.
     */
    private Object customObject;

    /**
     * Package-private, so units come from the factories or InsertionBuffer; ELSE_TYPE uses it
     * directly as it carries nothing.
     */
    InsertionUnit(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Text of a STRING_TYPE unit.
     */
    public String getString() {
        return string;
    }

    /**
     * Instructions of an INSERTION_TYPE unit.
     */
    public Instruction[] getInstructionArray() {
        // The stored array itself is returned, not copied.
        return instructionArray;
    }

    /**
     * Condition of an IF_TYPE or ELSEIF_TYPE unit.
     */
    public String getClause() {
        return clause;
    }

    /**
     * Set for IF_TYPE and ENDIF_TYPE units.
     */
    public boolean isUnique() {
        return unique;
    }

    /**
     * Set for ENDIF_TYPE units.
     */
    public boolean isOnElse() {
        return onElse;
    }

    public Object getCustomObject() {
        return customObject;
    }

    public void setCustomObject(Object customObject) {
        this.customObject = customObject;
    }

    static InsertionUnit newStringUnit(String string) {
        InsertionUnit unit = new InsertionUnit(STRING_TYPE);
        unit.string = string;
        return unit;
    }

    static InsertionUnit newInsertionUnit(Instruction[] instructionArray) {
        InsertionUnit unit = new InsertionUnit(INSERTION_TYPE);
        unit.instructionArray = instructionArray;
        return unit;
    }

    static InsertionUnit newIfUnit(String clause, boolean unique) {
        InsertionUnit unit = new InsertionUnit(IF_TYPE);
        unit.clause = clause;
        unit.unique = unique;
        return unit;
    }

    /**
     * An ELSEIF leaves unique false; only IF and ENDIF set it.
     */
    static InsertionUnit newElseIfUnit(String clause) {
        InsertionUnit unit = new InsertionUnit(ELSEIF_TYPE);
        unit.clause = clause;
        return unit;
    }

    /**
     * unique and onElse describe the block being closed, as passed to endIf.
     */
    static InsertionUnit newEndIfUnit(boolean unique, boolean onElse) {
        InsertionUnit unit = new InsertionUnit(ENDIF_TYPE);
        unit.unique = unique;
        unit.onElse = onElse;
        return unit;
    }

}
