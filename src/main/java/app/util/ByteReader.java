/*
 * Walks a byte array forward, building unsigned big-endian values one byte at a time.
 */
package app.util;

/**
 * Reads big-endian values from a byte array, starting at {@link #position}.
 */
public final class ByteReader {

    public byte[] data;
    public int position;

    public ByteReader(byte[] data) {
        this.data = data;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        // The left call runs first, so bytes 0x01 0x02 give 258; readInt() pairs two shorts the
        // same way.
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    public int readInt() {
        return readUnsignedShort() << 16 | readUnsignedShort();
    }
}
