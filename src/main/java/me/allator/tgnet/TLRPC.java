/*
 * Holds the messenger's TL types: plain holders for user details, and TLObject subclasses that put
 * fields on the wire. Each serializeToStream writes the constructor id and then the fields. Its
 * readParams reads the same fields in the same order but not the id, which TLClassStore has
 * already consumed. Changing the order on one side only shifts every later field. Nested objects
 * go through writeObject and readObject, so they carry their own ids and must be registered in
 * TLClassStore.
 */
package me.allator.tgnet;

/** The TL types of the messenger that the tree uses, with the fields it reads and writes. */
public class TLRPC {

    /**
     * This and the other classes here that do not extend TLObject are plain field holders with no
     * wire form.
     */
    public static class UserStatus {
        public int expires;
    }

    public static class UserProfilePhoto {
        public long photo_id;
    }

    public static class TL_userProfilePhotoEmpty extends UserProfilePhoto {
    }

    public static class User extends TLObject {
        public static final int constructor = 0x6e3f2f68;

        public int id;
        public String first_name;
        public String last_name;
        public String username;
        public long access_hash;
        public String phone;
        public UserProfilePhoto photo;
        public UserStatus status;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            id = stream.readInt32(exception);
            first_name = stream.readString(exception);
            last_name = stream.readString(exception);
            username = stream.readString(exception);
            phone = stream.readString(exception);
            // access_hash travels after phone, though it is declared before it.
            access_hash = stream.readInt64(exception);
            // A true flag gives a fresh TL_userProfilePhotoEmpty. False leaves photo as it was,
            // which is null on an object the store just made. status is never sent or read.
            if (stream.readBool(exception)) {
                photo = new TL_userProfilePhotoEmpty();
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(id);
            stream.writeString(first_name);
            stream.writeString(last_name);
            stream.writeString(username);
            stream.writeString(phone);
            stream.writeInt64(access_hash);
            // True only for a TL_userProfilePhotoEmpty; any other photo, or null, is sent as 0.
            stream.writeBool(photo instanceof TL_userProfilePhotoEmpty);
        }
    }

    public static class UserFull {
        public User user;
    }

    public static class FileLocation {
        public long volume_id;
        public int local_id;
    }

    public static class PhotoSize {
        public FileLocation location;
        public int w;
        public int h;
        public int size;
    }

    /** An uploaded file, named by the id the file store gave it. */
    public static class InputFile extends TLObject {
        public static final int constructor = 0x93f433f4;

        public long id;
        public int parts;
        public String name;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // id, parts, name: the same order serializeToStream writes.
            id = stream.readInt64(exception);
            parts = stream.readInt32(exception);
            name = stream.readString(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(id);
            stream.writeInt32(parts);
            stream.writeString(name);
        }
    }

    public static class TL_error extends TLObject {
        public static final int constructor = 0xc4b9f9bb;

        public int code;
        public String text;

        /**
         * TLClassStore's TL_error::new calls this constructor, and readParams then fills the
         * fields.
         */
        public TL_error() {
        }

        /**
         * ConnectionsManager uses this to report failures that never produced a TL reply: code -1
         * with NETWORK_ERROR, or an HTTP status with HTTP_ followed by that code.
         */
        public TL_error(int code, String text) {
            this.code = code;
            this.text = text;
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            code = stream.readInt32(exception);
            text = stream.readString(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(code);
            stream.writeString(text);
        }
    }

    /** JSON text carried inside a TL object. */
    public static class TL_dataJSON extends TLObject {
        public static final int constructor = 0x7d748d04;

        public String data;

        /**
         * Needed by the store's factory, as with TL_error.
         */
        public TL_dataJSON() {
        }

        public TL_dataJSON(String data) {
            this.data = data;
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // null when the sender wrote a -1 length.
            data = stream.readString(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(data);
        }
    }

    /** The plain "done" reply. */
    public static class TL_boolTrue extends TLObject {
        /**
         * No fields, so the inherited empty readParams is enough; the reply is the id alone.
         */
        public static final int constructor = 0x997275b5;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /** A desktop-login token as its QR code carries it. */
    public static class TL_auth_authToken extends TLObject {
        public static final int constructor = 0x8851baa9;

        public String token;
        public int until_date;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            token = stream.readString(exception);
            until_date = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(token);
            stream.writeInt32(until_date);
        }
    }

    /** Tells the server that the signed-in user scanned a desktop-login token. */
    public static class TL_auth_scannToken extends TLObject {
        public static final int constructor = 0x68e64269;

        /**
         * Sent with its own constructor id; null is written as 0 and read back as null.
         */
        public TL_auth_authToken token;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // If a different registered type arrives here, the cast throws ClassCastException.
            token = (TL_auth_authToken) stream.readObject(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeObject(token);
        }
    }

    /** The user's answer to a scanned desktop login; cancle is true when the user agrees. */
    public static class TL_auth_authorize extends TLObject {
        public static final int constructor = 0xd922c788;

        public String token;
        public boolean cancle;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            token = stream.readString(exception);
            // Any nonzero int32 reads as true; writeBool sends 1 or 0.
            cancle = stream.readBool(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(token);
            stream.writeBool(cancle);
        }
    }
}
