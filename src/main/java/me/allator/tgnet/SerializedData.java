/*
 * A little-endian growable buffer; one position serves writing and reading, so an instance is used
 * for one or the other. Writes grow the array through ensure, and reads check room through
 * available.
 */
package me.allator.tgnet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** A growable little-endian buffer over a byte array: written to build a request, read to take a reply apart. */
public class SerializedData extends AbstractSerializedData {

    private ByteBuffer buffer;

    public SerializedData() {
        this(64);
    }

    public SerializedData(int size) {
        buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** For reading the given bytes. */
    public SerializedData(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Example: capacity 64, position 62, an 8-byte write leaves 2 bytes, so a 128-byte buffer is
     * made; a 300-byte array at position 10 gets max(128, 310) = 310. flip limits the copy to the
     * bytes already written.
     */
    private void ensure(int count) {
        if (buffer.remaining() < count) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + count)).order(ByteOrder.LITTLE_ENDIAN);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
    }

    /**
     * With exception false a short read returns false, the caller yields 0 or null, and the
     * position does not move.
     */
    private boolean available(int count, boolean exception) {
        if (buffer.remaining() >= count) {
            return true;
        }
        if (exception) {
            throw new RuntimeException("read past the end of the data (" + count + " bytes wanted at " + buffer.position() + ")");
        }
        return false;
    }

    @Override
    public void writeInt32(int x) {
        ensure(4);
        buffer.putInt(x);
    }

    @Override
    public void writeInt64(long x) {
        ensure(8);
        buffer.putLong(x);
    }

    @Override
    public void writeByteArray(byte[] b) {
        writeInt32(b == null ? -1 : b.length);
        if (b != null) {
            ensure(b.length);
            buffer.put(b);
        }
    }

    @Override
    public int readInt32(boolean exception) {
        return available(4, exception) ? buffer.getInt() : 0;
    }

    @Override
    public long readInt64(boolean exception) {
        return available(8, exception) ? buffer.getLong() : 0;
    }

    @Override
    public byte[] readByteArray(boolean exception) {
        int length = readInt32(exception);
        // At the end of the data with exception false the length reads as 0, so a zero-length
        // array comes back, not null.
        if (length < 0 || !available(length, exception)) {
            return null;
        }
        byte[] b = new byte[length];
        buffer.get(b);
        return b;
    }

    /** The bytes written so far. */
    public byte[] toByteArray() {
        // Copies up to the current position, so on an instance made from bytes it returns the
        // bytes read so far.
        return Arrays.copyOf(buffer.array(), buffer.position());
    }
}
