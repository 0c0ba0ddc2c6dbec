package me.allator.tgnet;

/**
 * A TL object: its class names a constructor id (static field constructor), serializeToStream
 * writes the id and the fields, readParams reads the fields back (TLClassStore reads the id).
 */
public class TLObject {

    public void readParams(AbstractSerializedData stream, boolean exception) {
    }

    public void serializeToStream(AbstractSerializedData stream) {
    }

    /** The object as bytes, constructor id first. */
    public byte[] toByteArray() {
        SerializedData data = new SerializedData();
        serializeToStream(data);
        return data.toByteArray();
    }
}
