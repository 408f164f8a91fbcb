/*
 * Reading side of a primitive serialization contract: values must be read in the same order and
 * types they were written through PrimitivesWriter, and the shown implementation's readString can
 * return null.
 */
package net.ixsavex.util.primitives.io;

import java.io.IOException;

public interface PrimitivesReader {

    public int readInt() throws IOException;

    public short readShort() throws IOException;

    public boolean readBoolean() throws IOException;

    public char readChar() throws IOException;

    public String readString() throws IOException;

    public double readDouble() throws IOException;

    public long readLong() throws IOException;

    public byte readByte() throws IOException;

    public float readFloat() throws IOException;

}
