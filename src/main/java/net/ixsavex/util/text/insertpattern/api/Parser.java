/*
 * Reads an insertion pattern from a Reader, reporting zones and errors to handlers set before
 * parse.
 */
package net.ixsavex.util.text.insertpattern.api;

import java.io.IOException;
import java.io.Reader;

public interface Parser {

    public void setInsertionHandler(InsertionHandler insertionHandler);

    public void setErrorHandler(InstructionErrorHandler errorHandler);

    public void parse(Reader reader) throws IOException;

}
