/*
 * Fixed-size, ordered list of the arguments that make up one instruction.
 */
package net.ixsavex.util.text.insertpattern.impl;

import java.util.Collection;

import net.ixsavex.util.text.insertpattern.api.Argument;
import net.ixsavex.util.text.insertpattern.api.Instruction;

class ImplInstruction implements Instruction {

    Argument[] argumentArray;

    /**
     * Copies the references into an array in the collection's iteration order. An empty collection
     * is rejected with IllegalArgumentException, so every instance holds at least one argument.
     */
    ImplInstruction(Collection<Argument> argumentCollection) {
        int length = argumentCollection.size();
        if (length == 0)
            throw new IllegalArgumentException();
        this.argumentArray = new Argument[length];
        int i = 0;
        for (Argument arg : argumentCollection) {
            argumentArray[i] = arg;
            i++;
        }
    }

    @Override
    public int getLength() {
        return argumentArray.length;
    }

    @Override
    public Argument getArgument(int index) {
        return argumentArray[index];
    }

}
