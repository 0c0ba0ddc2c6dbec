package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The cash wallet's businessKeys (wallet_public screens): recharge orders (credited only when
 * marked paid: payment apps are not rebuilt, a test calls markPaid), withdrawals with their fee,
 * bank cards, the pay password, real-name data, SMS codes (lastSmsCode) and the balance records
 * every movement writes. Money is in fen. The account itself (balance, statuses) is Wallets'.
 */
public class CashWallet {

    static final long WITHDRAW_MIN = 1500;
    static final String WITHDRAW_RATE = "0.006";
    static final long SMS_VALID_MILLIS = 5 * 60 * 1000;
    /** Card BIN (first 6 digits) -> bank name, bank code, card type (0 debit, 1 credit). */
    static final Map<String, String[]> BINS = Map.of(
            "622202", new String[]{"Industrial and Commercial Bank of China", "ICBC", "0"},
            "621700", new String[]{"China Construction Bank", "CCB", "0"},
            "622848", new String[]{"Agricultural Bank of China", "ABC", "0"},
            "622588", new String[]{"China Merchants Bank", "CMB", "1"});

    /** A bound card, as get_user_bank_info lists it (PayWayInfoBean). */
    public static class Card {
        String id, userName, bankName, bankCode, bankNumber, openBank, bankType;
        int type = 1, status = 0;
        String bindBankStatus = "1", singleQuota = "5000000", dayQuota = "20000000";
    }

    /** One balance movement (balance_list item; balance_detail adds the order fields). */
    public static class Record {
        String orderId, orderType, userId, dp, createTime, corderId, payType, updateTime, reason, explains, remarks, accountNo, bankName, bankCode;
        long amount, serviceCharge, balance;
        int status = 1;
    }

    static class Order {
        String orderId, payType, requestId, status = "0", remark;
        int userId;
        long amount, fee;
        Record record;
    }

    static class User {
        String payPassword, realName, idCard, smsCode, safetyCode;
        long smsTime;
        /** A code was just checked by sms_authenticate / sms_bind_bank, for the step that follows. */
        boolean smsPassed;
        final List<Card> cards = new ArrayList<>();
        final List<Record> records = new ArrayList<>();
    }

    private final Backend backend;
    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);
    private final SecureRandom random = new SecureRandom();

    CashWallet(Backend backend) {
        this.backend = backend;
    }

    public static CashWallet of(Backend backend) {
        return backend.state(CashWallet.class, () -> new CashWallet(backend));
    }

    static void install(TlApi api) {
        String[] keys = {"get_user_bank_info", "get_withdraw_rate", "withdraw_order", "query_withdraw_order", "balance_detail",
                "balance_list", "pay_amount_rules", "unified_order", "query_pay_order", "get_authenticate_info", "check_authenticate",
                "revoke_authenticate", "save_authenticate", "send_sms", "sms_authenticate", "sms_bind_bank", "bind_bank_info",
                "check_password", "set_password", "modify_password", "reset_password", "untying_bank_info"};
        for (String key : keys) {
            api.register(key, call -> of(call.backend).handle(key, call));
        }
    }

    /** The SMS code last issued to the user (what the phone would receive), or null. */
    public synchronized String lastSmsCode(int userId) {
        return user(userId).smsCode;
    }

    /** The user's recharge orders not paid yet, newest first. */
    public synchronized List<String> unpaidRecharges(int userId) {
        List<String> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.userId == userId && order.payType != null && "0".equals(order.status)) {
                list.add(order.orderId);
            }
        }
        list.sort(java.util.Comparator.reverseOrder());
        return list;
    }

    /** The payment app's confirmation: marks the recharge order paid and credits the balance. */
    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.record != null || !"0".equals(order.status)) {
            return false;
        }
        order.status = "1";
        Record r = move(order.userId, "0", order.orderId, order.amount, 0, "+");
        r.payType = order.payType;
        order.record = r;
        return true;
    }

    /** The bank's answer to a withdrawal: paid out, or failed and refunded with its fee. */
    public synchronized boolean settleWithdrawal(String orderId, boolean success) {
        Order order = orders.get(orderId);
        if (order == null || order.payType != null || !"0".equals(order.status)) {
            return false;
        }
        order.status = success ? "1" : "2";
        order.record.status = success ? 1 : 2;
        order.record.updateTime = now();
        if (!success) {
            order.record.reason = "60005";
            order.record.explains = "60006";
            copyBank(move(order.userId, "3", orderId, order.amount, 0, "+"), order.record);
            copyBank(move(order.userId, "4", orderId, 0, order.fee, "+"), order.record).explains = "60004";
        }
        return true;
    }

    synchronized Object handle(String key, TlApi.Call call) throws TlApi.Fail {
        Wallets.Account account = Wallets.of(backend).account(call.user.id);
        if (account == null) {
            throw TlApi.fail("ACCOUNT_NOT_EXIST");
        }
        User u = user(call.user.id);
        switch (key) {
            case "get_user_bank_info":
                return call.has("orderId") ? CoinMarketAccount.payWays(call, null) : CoinMarketAccount.payWays(call, u.cards);
            case "get_withdraw_rate":
                return Map.of("rate", WITHDRAW_RATE);
            case "withdraw_order":
                return withdraw(call, account, u);
            case "query_withdraw_order":
            case "query_pay_order": {
                Order order = order(call, key.equals("query_pay_order"));
                return orderJson(order, null);
            }
            case "balance_detail": {
                for (Record r : u.records) {
                    if (r.orderId.equals(call.string("orderId")) && r.orderType.equals(call.string("orderType"))) {
                        return r;
                    }
                }
                throw TlApi.fail("ORDER_NOT_FOUND");
            }
            case "balance_list": {
                int size = (int) Math.max(1, call.number("pageSize"));
                int from = (int) Math.max(0, (call.number("pageNum") - 1) * size);
                List<Record> page = new ArrayList<>();
                for (int i = u.records.size() - 1 - from; i >= 0 && page.size() < size; i--) {
                    page.add(u.records.get(i));
                }
                return page;
            }
            case "pay_amount_rules":
                return Map.of("natives", "10,10000", "wap", "10,50,100,200,500,1000", "payType",
                        call.has("payType") ? call.string("payType") : "", "channelCode", "cash");
            case "unified_order":
                return recharge(call);
            case "get_authenticate_info": {
                needAuth(u);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("username", u.realName);
                info.put("idCard", u.idCard);
                info.put("basicsStatus", account.basicsStatus);
                info.put("balance", account.cashAmount);
                return info;
            }
            case "check_authenticate":
                needAuth(u);
                if (!u.realName.equals(call.string("userName")) || !u.idCard.equalsIgnoreCase(call.string("idCard"))) {
                    throw TlApi.fail("REAL_NAME_NOT_MATCH");
                }
                u.safetyCode = Long.toHexString(random.nextLong());
                return Map.of("safetyCode", u.safetyCode);
            case "revoke_authenticate":
                needAuth(u);
                safety(call, u);
                sms(call, u);
                if (account.cashAmount > 0) {
                    throw TlApi.fail("REAL_NAME_CANNOT_CANCEL");
                }
                u.realName = u.idCard = null;
                u.cards.clear();
                account.basicsStatus = "0";
                account.bindBankStatus = null;
                return null;
            case "save_authenticate": {
                boolean first = call.number("type") == 1;
                if (first != (u.realName == null)) {
                    throw TlApi.fail(first ? "REAL_NAME_ALREADY_AUTH" : "REAL_NAME_NOT_AUTH");
                }
                if (!first) {
                    smsPassed(u);
                }
                String id = idCard(call);
                u.realName = call.string("userName").trim();
                u.idCard = id;
                account.userName = u.realName;
                account.basicsStatus = "3";
                return null;
            }
            case "send_sms":
                u.smsCode = String.format("%05d", random.nextInt(100000));
                u.smsTime = System.currentTimeMillis();
                return null;
            case "sms_authenticate":
                sms(call, u);
                u.smsPassed = true;
                return null;
            case "bind_bank_info":
                return bank(call, u, false);
            case "sms_bind_bank":
                sms(call, u);
                bank(call, u, true);
                u.smsPassed = true;
                account.bindBankStatus = "1";
                account.basicsStatus = "3";
                account.userName = u.realName;
                return null;
            case "check_password":
                password(call, u, "payPassWord");
                return null;
            case "set_password":
                if (u.payPassword != null) {
                    throw TlApi.fail("PAY_PASSWORD_ALREADY_SET");
                }
                needAuth(u);
                if (call.has("safetyCode")) {
                    safety(call, u);
                }
                if (call.number("type") == 1) {
                    sms(call, u);
                } else {
                    smsPassed(u);
                }
                u.payPassword = newPassword(call);
                account.isSetPayWord = "1";
                return null;
            case "modify_password":
                password(call, u, "oldPayPassWord");
                sms(call, u);
                u.payPassword = newPassword(call);
                return null;
            case "reset_password":
                needAuth(u);
                safety(call, u);
                sms(call, u);
                u.payPassword = newPassword(call);
                account.isSetPayWord = "1";
                return null;
            case "untying_bank_info": {
                password(call, u, "payPassWord");
                Card card = card(u, call.string("bankNumber"));
                if (card == null) {
                    throw TlApi.fail("BANK_CARD_NOT_FOUND");
                }
                u.cards.remove(card);
                account.bindBankStatus = u.cards.isEmpty() ? null : "1";
                return null;
            }
            default:
                throw TlApi.fail("BUSINESS_KEY_INVALID");
        }
    }

    private Object withdraw(TlApi.Call call, Wallets.Account account, User u) throws TlApi.Fail {
        for (Order o : orders.values()) {
            if (o.userId == call.user.id && call.string("requestId").equals(o.requestId)) {
                return orderJson(o, null);
            }
        }
        if (account.status == 0) {
            throw TlApi.fail("ACCOUNT_FROZEN");
        }
        password(call, u, "payPassword");
        Card card = card(u, call.string("accountNo"));
        if (card == null) {
            throw TlApi.fail("BANK_CARD_NOT_FOUND");
        }
        long amount = fen(call.string("amount"));
        long fee = new BigDecimal(amount).multiply(new BigDecimal(WITHDRAW_RATE)).setScale(0, RoundingMode.UP).longValueExact();
        if (amount < WITHDRAW_MIN) {
            throw TlApi.fail("AMOUNT_INVALID");
        }
        if (amount + fee > account.cashAmount) {
            throw TlApi.fail("BALANCE_NOT_ENOUGH");
        }
        Order order = newOrder("W", call.user.id, amount);
        order.fee = fee;
        order.requestId = call.string("requestId");
        order.record = move(call.user.id, "1", order.orderId, amount, 0, "-");
        order.record.serviceCharge = fee;
        order.record.status = 0;
        order.record.remarks = "60003";
        copyBank(order.record, card);
        copyBank(move(call.user.id, "2", order.orderId, 0, fee, "-"), card).explains = "60003";
        return orderJson(order, null);
    }

    private Object recharge(TlApi.Call call) throws TlApi.Fail {
        String payType = call.string("payType");
        long amount = fen(call.string("amount"));
        if (amount < 1000 || amount > 1000000 || !payType.matches("(weixin|alipay)\\.(natives|wap)")) {
            throw TlApi.fail("AMOUNT_INVALID");
        }
        Order order = newOrder("R", call.user.id, amount);
        order.payType = payType.substring(0, payType.indexOf('.'));
        if (order.payType.equals("weixin")) {
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("appid", "wx0000000000000000");
            pay.put("partnerid", "1000000000");
            pay.put("prepayid", "wx" + order.orderId);
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", Long.toHexString(random.nextLong()));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("sign", Long.toHexString(random.nextLong()));
            pay.put("out_trade_no", order.orderId);
            return orderJson(order, TlApi.GSON.toJson(pay));
        }
        // the payment app's page is not rebuilt: the address is the backend's own, on loopback
        return orderJson(order, call.backend.url() + "/pay/h5?orderId=" + order.orderId);
    }

    private Map<String, Object> bank(TlApi.Call call, User u, boolean bind) throws TlApi.Fail {
        String number = call.string("bank").replace(" ", "");
        String[] bin = number.length() >= 16 && number.length() <= 19 && luhn(number) ? BINS.get(number.substring(0, 6)) : null;
        if (bin == null) {
            throw TlApi.fail("BANK_CARD_INVALID");
        }
        String name = call.string("userName").trim();
        String id = idCard(call);
        if (u.realName != null && (!u.realName.equals(name) || !u.idCard.equals(id))) {
            throw TlApi.fail("REAL_NAME_NOT_MATCH");
        }
        if (card(u, number) != null) {
            throw TlApi.fail("BANK_CARD_EXISTS");
        }
        if (bind) {
            Card card = new Card();
            card.id = String.valueOf(ids.incrementAndGet());
            card.userName = name;
            card.bankNumber = number;
            card.bankName = bin[0];
            card.bankCode = bin[1];
            card.bankType = bin[2];
            card.openBank = call.has("openBank") ? call.string("openBank") : null;
            u.cards.add(card);
            u.realName = name;
            u.idCard = id;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("bankName", bin[0]);
        result.put("bankCode", bin[1]);
        result.put("bankType", Integer.parseInt(bin[2]));
        return result;
    }

    private Record move(int userId, String type, String orderId, long amount, long fee, String dp) {
        Wallets.Account account = Wallets.of(backend).account(userId);
        account.cashAmount += "+".equals(dp) ? amount + fee : -(amount + fee);
        Record r = new Record();
        r.orderId = r.corderId = orderId;
        r.orderType = type;
        r.userId = String.valueOf(userId);
        r.amount = amount;
        r.serviceCharge = fee;
        r.dp = dp;
        r.balance = account.cashAmount;
        r.createTime = now();
        user(userId).records.add(r);
        return r;
    }

    private static Record copyBank(Record r, Object from) {
        Card c = from instanceof Card ? (Card) from : null;
        Record o = from instanceof Record ? (Record) from : null;
        r.accountNo = c != null ? c.bankNumber : o.accountNo;
        r.bankName = c != null ? c.bankName : o.bankName;
        r.bankCode = c != null ? c.bankCode : o.bankCode;
        return r;
    }

    private Order newOrder(String prefix, int userId, long amount) {
        Order order = new Order();
        order.orderId = prefix + System.currentTimeMillis() + ids.incrementAndGet();
        order.userId = userId;
        order.amount = amount;
        orders.put(order.orderId, order);
        return order;
    }

    private Order order(TlApi.Call call, boolean recharge) throws TlApi.Fail {
        Order order = orders.get(call.string("orderId"));
        if (order == null || order.userId != call.user.id || recharge != order.orderId.startsWith("R")) {
            throw TlApi.fail("ORDER_NOT_FOUND");
        }
        return order;
    }

    private static Map<String, Object> orderJson(Order order, String payUrl) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", order.orderId);
        json.put("status", order.status);
        json.put("payUrl", payUrl);
        json.put("remark", order.remark);
        return json;
    }

    User user(int userId) {
        return users.computeIfAbsent(userId, id -> new User());
    }

    private static void needAuth(User u) throws TlApi.Fail {
        if (u.realName == null) {
            throw TlApi.fail("REAL_NAME_NOT_AUTH");
        }
    }

    private static void password(TlApi.Call call, User u, String key) throws TlApi.Fail {
        if (u.payPassword == null) {
            throw TlApi.fail("PAY_PASSWORD_NOT_SET");
        }
        if (!u.payPassword.equals(call.string(key))) {
            throw TlApi.fail("PAY_PASSWORD_ERROR");
        }
    }

    private static String newPassword(TlApi.Call call) throws TlApi.Fail {
        String password = call.string("payPassWord");
        if (!password.equals(call.string("confirmPayPassWord"))) {
            throw TlApi.fail("PAY_PASSWORD_NOT_SAME");
        }
        return password;
    }

    static void sms(TlApi.Call call, User u) throws TlApi.Fail {
        if (u.smsCode == null || System.currentTimeMillis() - u.smsTime > SMS_VALID_MILLIS) {
            u.smsCode = null;
            throw TlApi.fail("SYSTEM_VERIFICATION_CODE_EXPIRED_SMS_COCE");
        }
        if (!u.smsCode.equals(call.has("code") ? call.string("code") : null)) {
            throw TlApi.fail("SYSTEM_VERIFICATION_CODE_ERROR_SMS_CODE");
        }
        u.smsCode = null;
    }

    private static void smsPassed(User u) throws TlApi.Fail {
        if (!u.smsPassed) {
            throw TlApi.fail("SYSTEM_VERIFICATION_CODE_ERROR_SMS_CODE");
        }
        u.smsPassed = false;
    }

    private static void safety(TlApi.Call call, User u) throws TlApi.Fail {
        if (u.safetyCode == null || !u.safetyCode.equals(call.has("safetyCode") ? call.string("safetyCode") : null)) {
            throw TlApi.fail("SAFETY_CODE_ERROR");
        }
        u.safetyCode = null;
    }

    private static String idCard(TlApi.Call call) throws TlApi.Fail {
        String id = call.string("idCard").trim().toUpperCase();
        if (!id.matches("\\d{17}[\\dX]") || call.string("userName").trim().isEmpty()) {
            throw TlApi.fail("REAL_NAME_NOT_MATCH");
        }
        return id;
    }

    private static Card card(User u, String number) {
        for (Card card : u.cards) {
            if (card.bankNumber.equals(number)) {
                return card;
            }
        }
        return null;
    }

    /** Amount in fen from the request ("2050.0", 1250.0); whole fen only. */
    private static long fen(String value) throws TlApi.Fail {
        try {
            return new BigDecimal(value.trim()).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw TlApi.fail("AMOUNT_INVALID");
        }
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (d < 0 || d > 9) {
                return false;
            }
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
