/*
 * Maps each constructor id to a factory for its TL class, filled once when the class loads.
 * TLdeserialize makes the object for an id that readObject has already consumed and lets it read
 * its own fields, and deserialize starts that chain from raw reply bytes. A reply, or an object
 * nested in one, can be read back only if its type is registered here.
 */
package me.allator.tgnet;

import java.util.HashMap;
import java.util.function.Supplier;

/** Constructor id -> TL class, so that bytes are turned back into the right TL object. */
public class TLClassStore {

    /**
     * Written only by the static block; a second put for the same id would replace the earlier
     * factory.
     */
    private static final HashMap<Integer, Supplier<? extends TLObject>> classStore = new HashMap<>();

    static {
        // Order is irrelevant. TL_error, TL_dataJSON, InputFile and TL_auth_authToken are also
        // read nested inside other objects, so those replies need them registered too.
        add(TLRPC.User.constructor, TLRPC.User::new);
        add(TLRPC.TL_error.constructor, TLRPC.TL_error::new);
        add(TLRPC.TL_dataJSON.constructor, TLRPC.TL_dataJSON::new);
        add(TLRPC.InputFile.constructor, TLRPC.InputFile::new);
        add(TLRPC.TL_boolTrue.constructor, TLRPC.TL_boolTrue::new);
        add(TLRPC.TL_auth_authToken.constructor, TLRPC.TL_auth_authToken::new);
        add(TLRPC.TL_auth_scannToken.constructor, TLRPC.TL_auth_scannToken::new);
        add(TLRPC.TL_auth_authorize.constructor, TLRPC.TL_auth_authorize::new);
        add(TLRPCWallet.TL_paymentTrans.constructor, TLRPCWallet.TL_paymentTrans::new);
        add(TLRPCWallet.TL_paymentTransResult.constructor, TLRPCWallet.TL_paymentTransResult::new);
        add(TLRPCWallet.TL_getPaymentAccountInfo.constructor, TLRPCWallet.TL_getPaymentAccountInfo::new);
        add(TLRPCWallet.TL_createAccount.constructor, TLRPCWallet.TL_createAccount::new);
        add(TLRPCWallet.TL_paymentAccountInfo.constructor, TLRPCWallet.TL_paymentAccountInfo::new);
        add(TLRPCWallet.TL_paymentAccountInfoNotExist.constructor, TLRPCWallet.TL_paymentAccountInfoNotExist::new);
        add(TLRPCWallet.TL_saveIconInfo.constructor, TLRPCWallet.TL_saveIconInfo::new);
        add(TLRPCWallet.TL_IconDetail.constructor, TLRPCWallet.TL_IconDetail::new);
        add(TLRPCWallet.TL_GetOrderList.constructor, TLRPCWallet.TL_GetOrderList::new);
        add(TLRPCWallet.TL_PaymentOrderList.constructor, TLRPCWallet.TL_PaymentOrderList::new);
    }

    private static void add(int constructor, Supplier<? extends TLObject> maker) {
        classStore.put(constructor, maker);
    }

    /**
     * The stream must sit just after the id. An unknown id throws with exception true, the message
     * showing the id in hex (-1 prints as ffffffff); with false it returns null and that object's
     * fields stay unread.
     */
    public static TLObject TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        Supplier<? extends TLObject> maker = classStore.get(constructor);
        if (maker == null) {
            if (exception) {
                throw new RuntimeException(String.format("can't parse magic %x", constructor));
            }
            return null;
        }
        TLObject object = maker.get();
        object.readParams(stream, exception);
        return object;
    }

    /** A whole object from bytes (constructor id first). */
    public static TLObject deserialize(byte[] bytes, boolean exception) {
        // A leading id of 0 gives null.
        return new SerializedData(bytes).readObject(exception);
    }
}
