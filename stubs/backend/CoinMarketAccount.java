package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static backend.CoinMarket.obj;

/**
 * The coin market's account requests: payment methods (bind_user_bank with the regions and banks
 * it picks from; get_user_bank_info lists them), real name (get_approve_info, advanced) and the pay
 * password (set_pay_passWord, reset_word). Pay password, real name and SMS codes (send_sms) are the
 * cash wallet's (CashWallet.User): one per user.
 */
class CoinMarketAccount {

    /** The account's basicsStatus once the real name is passed (0 none, 1 pending, 2 not passed, 3 passed). */
    static final String AUTH_PASSED = "3";
    static final JsonArray REGIONS = new JsonArray();
    static final JsonArray BANKS = new JsonArray();

    static {
        region(110000, "北京市", 110100, "北京市辖区");
        region(310000, "上海市", 310100, "上海市辖区");
        region(330000, "浙江省", 330100, "杭州市", 330200, "宁波市");
        region(440000, "广东省", 440100, "广州市", 440300, "深圳市");
        String[][] banks = {{"中国银行", "BKCH"}, {"中国工商银行", "ICBC"}, {"中国建设银行", "CCB"}, {"招商银行", "CMB"}};
        for (int i = 0; i < banks.length; i++) {
            BANKS.add(obj("id", i + 1, "bankName", banks[i][0], "bankCode", banks[i][1], "logo", ""));
        }
    }

    private static void region(Object... idNames) {
        JsonArray cities = new JsonArray();
        for (int i = 2; i < idNames.length; i += 2) {
            cities.add(obj("id", idNames[i], "name", idNames[i + 1], "list", new JsonArray()));
        }
        REGIONS.add(obj("id", idNames[0], "name", idNames[1], "list", cities));
    }

    static boolean authPassed(Wallets.Account account) {
        return AUTH_PASSED.equals(account.basicsStatus);
    }

    static void install(TlApi api) {
        api.register("bind_user_bank", CoinMarketAccount::bind);
        api.register("find_region", call -> REGIONS);
        api.register("get_bank", call -> BANKS);
        api.register("get_approve_info", call -> {
            Wallets.Account account = CoinMarket.account(call, call.user.id);
            CashWallet.User u = CashWallet.of(call.backend).user(call.user.id);
            // the screen reads "" none, 0 pending, 1 passed, 2 not passed
            String status = Map.of("1", "0", "2", "2", "3", "1").getOrDefault(String.valueOf(account.basicsStatus), "");
            return obj("id", String.valueOf(call.user.id), "username", u.realName, "idCad", u.idCard, "basicsStatus", status, "seniorStatus", "");
        });
        api.register("advanced", call -> {
            Wallets.Account account = CoinMarket.account(call, call.user.id);
            String name = call.string("userName").trim();
            String idCard = call.string("idCad").trim().toUpperCase();
            if (name.isEmpty() || !idCard.matches("\\d{17}[\\dX]")) {
                throw TlApi.fail("REAL_NAME_NOT_MATCH");
            }
            CashWallet.User u = CashWallet.of(call.backend).user(call.user.id);
            u.realName = name;
            u.idCard = idCard;
            account.userName = name;
            account.basicsStatus = AUTH_PASSED;
            return null;
        });
        api.register("set_pay_passWord", call -> {
            CashWallet.User u = CashWallet.of(call.backend).user(call.user.id);
            if (call.number("type") == 0 && u.payPassword != null) {
                throw TlApi.fail("PAY_PASSWORD_ALREADY_SET");
            }
            if (call.number("type") == 1) {
                CoinMarket.of(call.backend).checkPassword(call.user.id, call.has("usedPayPassWord") ? call.string("usedPayPassWord") : null);
            }
            return setPassword(call, u);
        });
        api.register("reset_word", call -> {
            CashWallet.User u = CashWallet.of(call.backend).user(call.user.id);
            if (u.realName == null) {
                throw TlApi.fail("REAL_NAME_NOT_AUTH");
            }
            if (!u.realName.equals(call.string("userName").trim()) || !u.idCard.equalsIgnoreCase(call.string("idCad").trim())) {
                throw TlApi.fail("REAL_NAME_NOT_MATCH");
            }
            return setPassword(call, u);
        });
    }

    /** set_pay_passWord / reset_word: the SMS code (send_sms), then the new password twice. */
    private static Object setPassword(TlApi.Call call, CashWallet.User u) throws TlApi.Fail {
        Wallets.Account account = CoinMarket.account(call, call.user.id);
        String password = call.string("payPassWord");
        if (password.isEmpty() || !password.equals(call.string("confirmPayPassWord"))) {
            throw TlApi.fail("PAY_PASSWORD_NOT_SAME");
        }
        CashWallet.sms(call, u);
        u.payPassword = password;
        account.isSetPayWord = "1";
        return null;
    }

    /**
     * get_user_bank_info (shared with the cash wallet, CashWallet): the cash wallet's cards (status 0)
     * then, to a user who has opened the coin market (its home asks for pay_risk), the four pay ways
     * the market offers (status 1: open), with what the user bound to each; with an orderId, only
     * the latter, of that order's seller, for its buyer to pay to. A user of the cash wallet alone
     * gets only the cards.
     */
    static JsonArray payWays(TlApi.Call call, List<CashWallet.Card> cards) throws TlApi.Fail {
        CoinMarket market = CoinMarket.of(call.backend);
        int user = call.user.id;
        if (call.has("orderId")) {
            synchronized (market) {
                user = market.order(call).seller();
            }
        }
        CoinMarket.account(call, user);
        Map<Integer, CoinMarket.PayWay> ways = market.payWays.get(user);
        JsonArray list = new JsonArray();
        if (cards != null) {
            cards.forEach(card -> list.add(TlApi.GSON.toJsonTree(card)));
        }
        if (ways == null) {
            if (cards != null) {
                return list;
            }
            ways = Map.of();
        }
        for (int type = 1; type <= 4; type++) {
            CoinMarket.PayWay w = ways.get(type);
            JsonObject json = obj("id", String.valueOf(user * 10 + type), "type", type, "status", 1);
            if (w != null) {
                json = obj("id", json.get("id"), "type", type, "status", 1, "userName", w.userName, "bankNumber", w.bankNumber,
                        "province", w.province, "city", w.city, "bankId", w.bankId, "bankName", w.bankName,
                        "bankCode", w.bankCode, "openBank", w.openBank);
                if (w.icon != null) {
                    byte[] file = call.backend.files.get(w.icon);
                    json.add("bankUrl", obj("fileId", w.icon, "fileHash", 0, "fileSize", file == null ? 0 : file.length));
                }
            }
            list.add(json);
        }
        return list;
    }

    /** bind_user_bank: a bank card (type 1) or an app account with its uploaded payment code (2-4). */
    static Object bind(TlApi.Call call) throws TlApi.Fail {
        CoinMarket market = CoinMarket.of(call.backend);
        Wallets.Account account = CoinMarket.account(call, call.user.id);
        int type = (int) call.number("type");
        if (type < 1 || type > 4) {
            throw TlApi.fail("PARAMS_INVALID");
        }
        market.checkPassword(call.user.id, call.has("payPassWord") ? call.string("payPassWord") : null);
        CoinMarket.PayWay way = new CoinMarket.PayWay();
        way.type = type;
        way.bankNumber = call.string("bankNumber").trim();
        if (type == 1) {
            way.userName = call.string("userName").trim();
            String name = market.wallet.user(call.user.id).realName;
            if (name != null && !name.equals(way.userName)) {
                throw TlApi.fail("REAL_NAME_NOT_MATCH");
            }
            if (!way.bankNumber.matches("\\d{12,19}")) {
                throw TlApi.fail("BANK_CARD_INVALID");
            }
            way.province = call.string("province");
            way.city = call.has("city") ? call.string("city") : null;
            way.bankId = call.string("bankId");
            way.openBank = call.string("openBank");
            BANKS.forEach(b -> {
                if (b.getAsJsonObject().get("id").getAsString().equals(way.bankId)) {
                    way.bankName = b.getAsJsonObject().get("bankName").getAsString();
                    way.bankCode = b.getAsJsonObject().get("bankCode").getAsString();
                }
            });
            if (way.bankName == null) {
                throw TlApi.fail("BANK_CARD_INVALID");
            }
            account.bindBankStatus = "1";
        } else {
            way.userName = account.userName;
            way.icon = account.icons.get(type);
            if (way.bankNumber.isEmpty() || way.icon == null) {
                throw TlApi.fail("PARAMS_INVALID");
            }
        }
        market.payWays.computeIfAbsent(call.user.id, id -> new ConcurrentHashMap<>()).put(type, way);
        return null;
    }
}
