/*
 * Writing side of the contract paired with PrimitivesReader. Values carry no type tag, so a reader
 * must request the same sequence of types. The shown implementation accepts null for writeString.
 */
package net.ixsavex.util.primitives.io;

import java.io.IOException;

public interface PrimitivesWriter {

    public void writeInt(int i) throws IOException;

    public void writeShort(short i) throws IOException;

    public void writeByte(byte b) throws IOException;

    public void writeString(String s) throws IOException;

    public void writeBoolean(boolean b) throws IOException;

    public void writeChar(char c) throws IOException;

    public void writeDouble(double d) throws IOException;

    public void writeLong(long l) throws IOException;

    public void writeFloat(float f) throws IOException;

}
