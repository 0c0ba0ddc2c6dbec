package me.allator.tgnet;

import java.util.ArrayList;
import java.util.List;

/**
 * What TL objects write themselves to and read themselves from. Strings and byte arrays carry an
 * int32 length first (-1 = null); an object is its constructor id and fields (0 = null).
 * Readers given exception=false return a default instead of throwing at the end of the data.
 */
public abstract class AbstractSerializedData {

    public abstract void writeInt32(int x);

    public abstract void writeInt64(long x);

    public abstract void writeByteArray(byte[] b);

    public abstract int readInt32(boolean exception);

    public abstract long readInt64(boolean exception);

    public abstract byte[] readByteArray(boolean exception);

    public void writeBool(boolean value) {
        writeInt32(value ? 1 : 0);
    }

    public boolean readBool(boolean exception) {
        return readInt32(exception) != 0;
    }

    public void writeDouble(double d) {
        writeInt64(Double.doubleToRawLongBits(d));
    }

    public double readDouble(boolean exception) {
        return Double.longBitsToDouble(readInt64(exception));
    }

    public void writeString(String s) {
        writeByteArray(s == null ? null : s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public String readString(boolean exception) {
        byte[] b = readByteArray(exception);
        return b == null ? null : new String(b, java.nio.charset.StandardCharsets.UTF_8);
    }

    public void writeObject(TLObject object) {
        if (object == null) {
            writeInt32(0);
        } else {
            object.serializeToStream(this);
        }
    }

    /** Reads a constructor id and the object it names (null for 0). */
    public TLObject readObject(boolean exception) {
        int constructor = readInt32(exception);
        return constructor == 0 ? null : TLClassStore.TLdeserialize(this, constructor, exception);
    }

    public void writeVector(List<? extends TLObject> list) {
        writeInt32(list == null ? -1 : list.size());
        if (list != null) {
            for (TLObject object : list) {
                writeObject(object);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends TLObject> ArrayList<T> readVector(boolean exception) {
        int count = readInt32(exception);
        if (count < 0) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add((T) readObject(exception));
        }
        return list;
    }
}
