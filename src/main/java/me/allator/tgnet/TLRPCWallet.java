/*
 * Holds the wallet's TL types, most built on TL_dataObject, whose one field is a TL_dataJSON
 * carrying JSON text. Requests get that text from Builder, from ParamsUtil or from a requestModel
 * turned into JSON by Gson. Replies are rebuilt by TLClassStore and read by TLJsonResolve, and
 * ConnectionsManager passes any users they carry to MessagesController. Subclasses differ only in
 * their id unless they add fields such as users or file.
 */
package me.allator.tgnet;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import me.allator.messenger.UserConfig;

/**
 * The wallet's TL types. Most carry JSON (notes: businessKey + params in, the TLApiModel envelope
 * {code, message, data} out), read by TLJsonResolve.
 */
public class TLRPCWallet {

    /**
     * Shared with ParamsUtil, so both turn values into JSON the same way.
     */
    static final Gson GSON = new Gson();
    /**
     * Added to requests made by Builder and by ParamsUtil.toUserIdJson.
     */
    public static final String VERSION = "0.0.1";

    /** A TL object whose field is JSON: data (never null on a new object). */
    public static abstract class TL_dataObject extends TLObject {
        /**
         * Set up front so callers can fill data.data directly, as Builder.build does. readParams
         * replaces it, with null if the reply held a 0 id.
         */
        public TLRPC.TL_dataJSON data = new TLRPC.TL_dataJSON();

        /**
         * Static constructor fields are not virtual, so the shared serializeToStream asks each
         * subclass for its id through this method.
         */
        protected abstract int constructorId();

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            data = (TLRPC.TL_dataJSON) stream.readObject(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructorId());
            stream.writeObject(data);
        }
    }

    /** A business request: data holds {businessKey, userId, version, params...}, or requestModel does (as JSON). */
    public static class TL_paymentTrans<T> extends TL_dataObject {
        public static final int constructor = 0x25848f97;
        public T requestModel;

        @Override
        protected int constructorId() {
            return constructor;
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            // Gson serializes by requestModel's runtime class. Without a requestModel, the data
            // text set beforehand goes out unchanged.
            if (requestModel != null) {
                data.data = GSON.toJson(requestModel);
            }
            super.serializeToStream(stream);
        }
    }

    public static class TL_paymentTransResult extends TL_dataObject {
        public static final int constructor = 0x38d6e294;
        public ArrayList<TLRPC.User> users = new ArrayList<>();

        @Override
        protected int constructorId() {
            return constructor;
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The data object comes first and the users vector second, the order serializeToStream
            // writes.
            super.readParams(stream, exception);
            // A count of -1 makes users null despite its initial list.
            users = stream.readVector(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            super.serializeToStream(stream);
            stream.writeVector(users);
        }
    }

    public static class TL_getPaymentAccountInfo extends TLObject {
        public static final int constructor = 0xe6330f9f;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_createAccount extends TL_dataObject {
        public static final int constructor = 0xe248ece6;

        @Override
        protected int constructorId() {
            return constructor;
        }
    }

    /** The wallet account: data is the envelope around the account info. */
    public static class TL_paymentAccountInfo extends TL_dataObject {
        public static final int constructor = 0xb6356c21;

        @Override
        protected int constructorId() {
            return constructor;
        }
    }

    /**
     * A reply of its id alone. It carries no JSON, so TLJsonResolve.parse turns it into the
     * RESPONSE_INVALID envelope.
     */
    public static class TL_paymentAccountInfoNotExist extends TLObject {
        public static final int constructor = 0xee343e4f;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /** Saves an uploaded picture (file) for the use that data names ({"type": n}). */
    public static class TL_saveIconInfo extends TL_dataObject {
        public static final int constructor = 0x993321cb;
        public TLRPC.InputFile file;

        @Override
        protected int constructorId() {
            return constructor;
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // file is read before data, matching serializeToStream. That method writes both itself
            // rather than through the superclass, to get this order.
            file = (TLRPC.InputFile) stream.readObject(exception);
            super.readParams(stream, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeObject(file);
            stream.writeObject(data);
        }
    }

    public static class TL_IconDetail extends TL_dataObject {
        public static final int constructor = 0x8953e4c8;

        @Override
        protected int constructorId() {
            return constructor;
        }
    }

    /** The market's order list request: requestModel (with its businessKey) goes out as the JSON of data. */
    public static class TL_GetOrderList<T> extends TL_paymentTrans<T> {
        public static final int constructor = 0x1c03cd16;

        /**
         * Its own id leads the bytes, while the requestModel handling is inherited from
         * TL_paymentTrans.
         */
        @Override
        protected int constructorId() {
            return constructor;
        }
    }

    /**
     * Not a TL_dataObject: its JSON sits in order_info, where TLJsonResolve looks for it.
     */
    public static class TL_PaymentOrderList extends TLObject {
        public static final int constructor = 0x6f9af284;
        public TLRPC.TL_dataJSON order_info;
        public ArrayList<TLRPC.User> users = new ArrayList<>();

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            order_info = (TLRPC.TL_dataJSON) stream.readObject(exception);
            users = stream.readVector(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeObject(order_info);
            stream.writeVector(users);
        }
    }

    /** Builds a TL_paymentTrans whose data is {businessKey[, userId], version, params...}. */
    public static class Builder {
        /**
         * JsonObject keeps insertion order and replaces an existing key on add, so a later
         * addParam overrides an earlier value for the same key.
         */
        private final JsonObject params = new JsonObject();

        public Builder setBusinessKey(String businessKey) {
            params.addProperty("businessKey", businessKey);
            return this;
        }

        /** The key and the signed-in user's id. */
        public Builder setBusinessKeyAndId(String businessKey) {
            setBusinessKey(businessKey);
            params.addProperty("userId", UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.add(key, GSON.toJsonTree(value));
            return this;
        }

        public Builder addParams(String[] keys, Object[] values) {
            // values must be at least as long as keys, or the loop throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < keys.length; i++) {
                addParam(keys[i], values[i]);
            }
            return this;
        }

        public TL_paymentTrans build() {
            // version goes in last, and only if no param named version was added. Example:
            // setBusinessKeyAndId("k").addParam("n", 2).build() gives
            // {"businessKey":"k","userId":<id>,"n":2,"version":"0.0.1"}.
            if (!params.has("version")) {
                params.addProperty("version", VERSION);
            }
            // requestModel stays null, so serializeToStream sends this text as is. params is kept,
            // so further calls on the same Builder change later builds only.
            TL_paymentTrans req = new TL_paymentTrans();
            req.data.data = params.toString();
            return req;
        }
    }
}
