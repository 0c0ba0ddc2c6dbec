/*
 * Gets one JSON envelope text, from the three reply kinds that hold a TL_dataJSON or from a
 * String, and parses it with Gson. It then decodes data into modelClass objects. Any failure gives
 * an envelope with code -1 and message RESPONSE_INVALID, so callers always get a non-null result.
 */
package me.allator.tgnet;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/** Turns a JSON reply (in a TL reply, a TL_dataJSON or a String) into a TLApiModel. */
public class TLJsonResolve {

    private static final Gson gson = new Gson();

    /** modelClass: the class of data's object or of its array's items; null or TLApiModel.class for none. */
    public static <T> TLApiModel<T> parse(TLObject response, Class<?> modelClass) {
        // Any other type, including TL_error or null, leaves json null and ends as
        // RESPONSE_INVALID.
        TLRPC.TL_dataJSON json = null;
        if (response instanceof TLRPC.TL_dataJSON) {
            json = (TLRPC.TL_dataJSON) response;
        } else if (response instanceof TLRPCWallet.TL_dataObject) {
            json = ((TLRPCWallet.TL_dataObject) response).data;
        } else if (response instanceof TLRPCWallet.TL_PaymentOrderList) {
            json = ((TLRPCWallet.TL_PaymentOrderList) response).order_info;
        }
        return parse(json == null ? null : json.data, modelClass);
    }

    @SuppressWarnings("unchecked")
    public static <T> TLApiModel<T> parse(String json, Class<?> modelClass) {
        TLApiModel<T> result = null;
        try {
            result = json == null ? null : gson.fromJson(json, TLApiModel.class);
            // data stays as text in every case, decoded or not.
            if (result != null && result.data != null && modelClass != null && modelClass != TLApiModel.class) {
                JsonElement data;
                try {
                    // Text that does not parse counts as JSON null; it and a primitive set neither
                    // model nor modelList.
                    data = JsonParser.parseString(result.data);
                } catch (JsonParseException e) {
                    data = JsonNull.INSTANCE;
                }
                // Example: data [{...},{...}] gives a modelList of two modelClass objects and
                // leaves model null.
                if (data.isJsonArray()) {
                    ArrayList<Object> list = new ArrayList<>();
                    for (JsonElement item : data.getAsJsonArray()) {
                        list.add(gson.fromJson(item, modelClass));
                    }
                    result.modelList = list;
                } else if (data.isJsonObject()) {
                    result.model = (T) gson.fromJson(data, modelClass);
                }
            }
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null) {
            result = new TLApiModel<>();
            result.message = "RESPONSE_INVALID";
        }
        return result;
    }
}
