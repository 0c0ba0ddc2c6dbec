package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The wallet state of one backend: each user's wallet account (made by TL_createAccount) and the
 * risk config every account is given. Amounts are in fen (cent) units.
 */
public class Wallets {

    /** A user's wallet account. The JSON the app reads (TL_paymentAccountInfo) is toJson(). */
    public static class Account {
        public final int userId;
        public String phone;
        public String userName;
        /** 0 = frozen, 1 = normal. */
        public int status = 1;
        public long cashAmount;
        public double otherAmount;
        public double freezeOthers;
        /** "1" once the pay password is set. */
        public String isSetPayWord = "0";
        /** Real-name status: "0" none, "1" pending, "2" not passed, "3" passed (basics; senior = advanced). */
        public String basicsStatus = "0";
        public String seniorStatus = "0";
        /** Bank card: null none, "0" in review, "1" bound, "2" not passed. */
        public String bindBankStatus;
        public Integer type = 0;
        /** Saved pictures: use type -> file id (TL_saveIconInfo). */
        public final Map<Integer, Long> icons = new ConcurrentHashMap<>();

        Account(int userId) {
            this.userId = userId;
        }
    }

    public final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    /** Risk config: key -> value, sent as the list [{"key", "value"}]. */
    public final Map<String, String> config = new LinkedHashMap<>();

    public Wallets() {
        config.put("payRate", "0.01");
        config.put("transUnitPrice", "100");
        config.put("userRollType", "1");
        config.put("buyMinCountOneTrade", "100");
        config.put("sellMinCountOneTrade", "100");
        config.put("buyPayTermTime", "15");
        config.put("putCoinsTermTime", "15");
        config.put("buyMaxMoneyOneDay", "50000");
        config.put("sellMaxMoneyOneDay", "50000");
    }

    public static Wallets of(Backend backend) {
        return backend.state(Wallets.class, Wallets::new);
    }

    /** The user's account, or null before TL_createAccount. */
    public Account account(int userId) {
        return accounts.get(userId);
    }

    public synchronized Account create(int userId, String phone, String userName) {
        return accounts.computeIfAbsent(userId, id -> {
            Account account = new Account(id);
            account.phone = phone;
            account.userName = userName;
            return account;
        });
    }

    public synchronized JsonArray riskList() {
        JsonArray list = new JsonArray();
        config.forEach((key, value) -> {
            JsonObject item = new JsonObject();
            item.addProperty("key", key);
            item.addProperty("value", value);
            list.add(item);
        });
        return list;
    }

    /** The account info: the account's fields and riskList. */
    public JsonObject toJson(Account account) {
        JsonObject json = TlApi.GSON.toJsonTree(account).getAsJsonObject();
        json.remove("icons");
        json.add("riskList", riskList());
        return json;
    }
}
