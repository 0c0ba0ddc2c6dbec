package me.allator.tgnet;

import com.google.gson.JsonObject;

import me.allator.messenger.UserConfig;

/** The JSON of a business request: keys paired with values by position. */
public class ParamsUtil {

    public static String toJson(String[] keys, Object... values) {
        return object(keys, values).toString();
    }

    /** The same, led by businessKey, the signed-in user's userId and version. */
    public static String toUserIdJson(String businessKey, String[] keys, Object... values) {
        JsonObject json = new JsonObject();
        json.addProperty("businessKey", businessKey);
        json.addProperty("userId", UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
        json.addProperty("version", TLRPCWallet.VERSION);
        object(keys, values).entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
        return json.toString();
    }

    private static JsonObject object(String[] keys, Object[] values) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keys.length; i++) {
            json.add(keys[i], TLRPCWallet.GSON.toJsonTree(values != null && i < values.length ? values[i] : null));
        }
        return json;
    }
}
