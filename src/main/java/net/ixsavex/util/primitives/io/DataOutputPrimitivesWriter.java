/*
 * Adapts a java.io.DataOutput to PrimitivesWriter, delegating each write to the matching
 * DataOutput method; DataInputPrimitivesReader reads the result back in the same order.
 */
package net.ixsavex.util.primitives.io;

import java.io.DataOutput;
import java.io.IOException;

public class DataOutputPrimitivesWriter implements PrimitivesWriter {

    private DataOutput dataOutput;


    public DataOutputPrimitivesWriter(DataOutput dataOutput) {
        this.dataOutput = dataOutput;
    }

    @Override
    public void writeInt(int i) throws IOException {
        dataOutput.writeInt(i);
    }

    @Override
    public void writeShort(short i) throws IOException {
        dataOutput.writeShort(i);
    }

    @Override
    public void writeBoolean(boolean b) throws IOException {
        dataOutput.writeBoolean(b);
    }

    @Override
    public void writeString(String str) throws IOException {
        // writeUTF cannot take null, so null is stored as the one-character string U+0000, which
        // DataInputPrimitivesReader turns back into null. Strings go out in modified UTF-8 with a
        // two-byte length, and writeUTF throws UTFDataFormatException when the encoded form
        // exceeds 65535 bytes.
        if (str == null) {
            dataOutput.writeUTF("\0");
        } else {
            dataOutput.writeUTF(str);
        }
    }

    @Override
    public void writeChar(char c) throws IOException {
        dataOutput.writeChar(c);
    }

    @Override
    public void writeDouble(double d) throws IOException {
        dataOutput.writeDouble(d);
    }

    @Override
    public void writeLong(long l) throws IOException {
        dataOutput.writeLong(l);
    }

    @Override
    public void writeByte(byte b) throws IOException {
        dataOutput.writeByte(b);
    }

    @Override
    public void writeFloat(float f) throws IOException {
        dataOutput.writeFloat(f);
    }

}
