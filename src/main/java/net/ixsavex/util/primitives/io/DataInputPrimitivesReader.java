/*
 * Adapts a java.io.DataInput to PrimitivesReader, delegating each read one-to-one, so the bytes
 * follow DataInput's own big-endian format. It reads back what DataOutputPrimitivesWriter writes.
 */
package net.ixsavex.util.primitives.io;

import java.io.DataInput;
import java.io.IOException;

public class DataInputPrimitivesReader implements PrimitivesReader {

    private DataInput dataInput;

    public DataInputPrimitivesReader(DataInput dataInput) {
        this.dataInput = dataInput;
    }

    @Override
    public int readInt() throws IOException {
        return dataInput.readInt();
    }

    @Override
    public short readShort() throws IOException {
        return dataInput.readShort();
    }

    @Override
    public boolean readBoolean() throws IOException {
        return dataInput.readBoolean();
    }

    @Override
    public String readString() throws IOException {
        // readUTF expects the two-byte length prefix that writeUTF writes. The single character
        // U+0000 is the null marker from DataOutputPrimitivesWriter, so a stored string of just
        // that character also comes back as null.
        String s = dataInput.readUTF();
        if (s.equals("\0")) {
            return null;
        } else {
            return s;
        }
    }

    @Override
    public char readChar() throws IOException {
        return dataInput.readChar();
    }

    @Override
    public double readDouble() throws IOException {
        return dataInput.readDouble();
    }

    @Override
    public long readLong() throws IOException {
        return dataInput.readLong();
    }

    @Override
    public byte readByte() throws IOException {
        return dataInput.readByte();
    }

    @Override
    public float readFloat() throws IOException {
        return dataInput.readFloat();
    }

}
