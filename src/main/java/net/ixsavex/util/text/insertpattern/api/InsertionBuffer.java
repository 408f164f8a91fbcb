/*
 * Implements InsertionHandler by turning each callback into an InsertionUnit through its factory
 * methods, so a finished parse can be walked afterwards, as InstructionParser does to pick out the
 * first insertion.
 */
package net.ixsavex.util.text.insertpattern.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Records every event as an InsertionUnit, in order. The unit of the last call is always the
 * last one of the list.
 */
public class InsertionBuffer implements InsertionHandler {

    private List<InsertionUnit> insertionUnitList = new ArrayList<InsertionUnit>();

    public InsertionBuffer() {
    }

    /**
     * The field itself is returned, so callers see later events and any change they make to it.
     */
    public List<InsertionUnit> getInsertionUnitList() {
        return insertionUnitList;
    }

    /**
     * Null before the first event.
     */
    public InsertionUnit getLastInsertionUnit() {
        int size = insertionUnitList.size();
        if (size == 0) {
            return null;
        }
        // The newest event sits at the last index because units are only ever appended.
        return insertionUnitList.get(size - 1);
    }

    @Override
    public void appendString(String str) {
        insertionUnitList.add(InsertionUnit.newStringUnit(str));
    }

    @Override
    public void doInsertion(Instruction[] instructions) {
        insertionUnitList.add(InsertionUnit.newInsertionUnit(instructions));
    }

    @Override
    public void startIf(String clause, boolean unique) {
        insertionUnitList.add(InsertionUnit.newIfUnit(clause, unique));
    }

    @Override
    public void startElseIf(String clause) {
        insertionUnitList.add(InsertionUnit.newElseIfUnit(clause));
    }

    @Override
    public void startElse() {
        // ELSE carries no data, so the bare constructor is used instead of a factory.
        insertionUnitList.add(new InsertionUnit(InsertionUnit.ELSE_TYPE));
    }

    @Override
    public void endIf(boolean unique, boolean onElse) {
        insertionUnitList.add(InsertionUnit.newEndIfUnit(unique, onElse));
    }

}
