package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import me.allator.tgnet.TLRPC;
import me.allator.tgnet.TLRPCWallet;

/**
 * The coin market ("CG") of the backend: offers users publish (release_trans), the orders taking
 * them makes between two users (confirm_trans; states 5 to pay, 4 paid, 2 coins put, 3 cancelled),
 * the coin balances and bill records that follow the orders, the users' payment methods and their
 * pay password (kept with the cash wallet's, CashWallet.User). Coin balances (Wallets.Account.otherAmount / freezeOthers) are in 1/100 CG; prices
 * and money in fen. An order seen by one of its two users names that user in userId, the other in
 * counterParty, and that user's direction in transType (0 buy, 1 sell).
 */
class CoinMarket {

    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    static class Offer {
        int id;
        String transId;
        int userId;
        /** The publisher's direction: 0 buy, 1 sell. */
        int transType;
        int releaseType;
        long price;
        int releaseAmount;
        double transFee;
        int term;
        String payStyle;
        /** 0 listed; otherwise the state of its order. */
        int status;
        Order order;
    }

    static class Order {
        long id;
        String orderId;
        Offer offer;
        int taker;
        int owner;
        /** The taker's direction: 0 buy, 1 sell. */
        int takerType;
        int amount;
        double fee;
        String payStyleList;
        String payStyle;
        String payCode;
        int status = 5;
        String created;
        String update;
        String completeTime;
        String remark;

        int buyer() {
            return takerType == 0 ? taker : owner;
        }

        int seller() {
            return takerType == 0 ? owner : taker;
        }

        int other(int userId) {
            return userId == taker ? owner : taker;
        }
    }

    /** A payment method: 1 bank card, 2 Alipay, 3 WeChat, 4 UnionPay. */
    static class PayWay {
        int type;
        String userName;
        String bankNumber;
        String province;
        String city;
        String bankId;
        String bankCode;
        String bankName;
        String openBank;
        Long icon;
    }

    static class Bill {
        long id;
        int userId;
        Order order;
        /** "10" bought CG, "11" sold CG. */
        String totalType;
        boolean in;
        long money;
        long before;
        long after;
        String createTime;
    }

    final List<Offer> offers = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Bill> bills = new ArrayList<>();
    final Map<Integer, Map<Integer, PayWay>> payWays = new ConcurrentHashMap<>();
    private long nextId = 1;
    /** The users' pay password, real name and SMS codes. */
    final CashWallet wallet;

    CoinMarket(Backend backend) {
        wallet = CashWallet.of(backend);
    }

    static CoinMarket of(Backend backend) {
        return backend.state(CoinMarket.class, () -> new CoinMarket(backend));
    }

    static String now() {
        synchronized (TIME) {
            return TIME.format(new Date());
        }
    }

    synchronized long nextId() {
        return nextId++;
    }

    static JsonObject obj(Object... kv) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            json.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : TlApi.GSON.toJsonTree(v));
        }
        return json;
    }

    static void install(TlApi api) {
        api.on(TLRPCWallet.TL_GetOrderList.class, call -> {
            TLRPCWallet.TL_PaymentOrderList list = new TLRPCWallet.TL_PaymentOrderList();
            String page;
            try {
                page = TlApi.envelope(0, "SUCCESS", of(call.backend).market(call));
            } catch (TlApi.Fail f) {
                page = TlApi.envelope(f.code, f.getMessage(), null);
            }
            list.order_info = new TLRPC.TL_dataJSON(obj("common_resp", page).toString());
            list.users = call.users;
            return list;
        });
        api.register("release_trans", call -> of(call.backend).release(call));
        api.register("get_my_release_list", call -> of(call.backend).myReleases(call));
        api.register("remove_release", call -> of(call.backend).remove(call));
        api.register("my_release_detail", call -> of(call.backend).releaseDetail(call));
        api.register("confirm_trans", call -> of(call.backend).take(call));
        api.register("order_detail", call -> of(call.backend).orderDetail(call));
        api.register("complete_payment", call -> of(call.backend).pay(call));
        api.register("complete_trans", call -> of(call.backend).putCoins(call));
        api.register("cancel_trans", call -> of(call.backend).cancel(call));
        api.register("undone_order", call -> of(call.backend).undone(call));
        api.register("trans_record", call -> of(call.backend).records(call));
        api.register("trade_log_list", call -> of(call.backend).bills(call));
        api.register("trade_details", call -> of(call.backend).bill(call));
    }

    // ---- accounts, config and checks

    static Wallets.Account account(TlApi.Call call, int userId) throws TlApi.Fail {
        Wallets.Account account = Wallets.of(call.backend).account(userId);
        if (account == null) {
            throw TlApi.fail("ACCOUNT_NOT_EXIST");
        }
        if (account.status == 0) {
            throw TlApi.fail("ACCOUNT_FROZEN");
        }
        return account;
    }

    static double config(TlApi.Call call, String key) {
        Wallets wallets = Wallets.of(call.backend);
        synchronized (wallets) {
            return Double.parseDouble(wallets.config.getOrDefault(key, "0"));
        }
    }

    void checkPassword(int userId, String password) throws TlApi.Fail {
        String saved = wallet.user(userId).payPassword;
        if (saved == null) {
            throw TlApi.fail("PAY_PASSWORD_NOT_SET");
        }
        if (!saved.equals(password)) {
            throw TlApi.fail("PAY_PASSWORD_ERROR");
        }
    }

    static void move(Wallets.Account account, long free, long frozen) throws TlApi.Fail {
        if (account.otherAmount + free < 0) {
            throw TlApi.fail("BALANCE_NOT_ENOUGH");
        }
        account.otherAmount += free;
        account.freezeOthers += frozen;
    }

    static int page(TlApi.Call call, String key) throws TlApi.Fail {
        return call.has(key) ? Math.max(1, (int) call.number(key)) : 1;
    }

    static <T> List<T> slice(List<T> list, int page, int size) {
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    boolean bound(int userId, int type) {
        Map<Integer, PayWay> ways = payWays.get(userId);
        return ways != null && ways.containsKey(type);
    }

    // ---- offers

    synchronized Object release(TlApi.Call call) throws TlApi.Fail {
        Offer offer = new Offer();
        offer.userId = call.user.id;
        offer.transType = (int) call.number("transType");
        offer.releaseType = call.has("releaseType") ? (int) call.number("releaseType") : 0;
        offer.price = call.number("price");
        offer.releaseAmount = (int) call.number("releaseAmount");
        offer.term = (int) call.number("term");
        if (offer.transType != 0 && offer.transType != 1 || offer.price <= 0) {
            throw TlApi.fail("PARAMS_INVALID");
        }
        String side = offer.transType == 0 ? "buy" : "sell";
        if (offer.releaseAmount < config(call, side + "MinCountOneTrade")
                || offer.price * offer.releaseAmount > config(call, side + "MaxMoneyOneDay") * 100) {
            throw TlApi.fail("AMOUNT_INVALID");
        }
        List<String> styles = new ArrayList<>();
        if (call.params.get("payStyle") instanceof JsonArray) {
            for (JsonElement e : call.params.getAsJsonArray("payStyle")) {
                if (!bound(offer.userId, e.getAsInt())) {
                    throw TlApi.fail("PAY_WAY_NOT_BOUND");
                }
                styles.add(e.getAsString());
            }
        }
        if (styles.isEmpty()) {
            throw TlApi.fail("PAY_WAY_NOT_BOUND");
        }
        offer.payStyle = String.join(",", styles);
        Wallets.Account account = account(call, offer.userId);
        if (offer.transType == 1) {
            if (!CoinMarketAccount.authPassed(account)) {
                throw TlApi.fail("REAL_NAME_NOT_AUTH");
            }
            checkPassword(offer.userId, call.has("password") ? call.string("password") : null);
            offer.transFee = offer.releaseAmount * config(call, "payRate");
            long frozen = Math.round((offer.releaseAmount + offer.transFee) * 100);
            move(account, -frozen, frozen);
        }
        offer.id = (int) nextId();
        offer.transId = "T" + (100000 + offer.id);
        offers.add(0, offer);
        return null;
    }

    Offer offer(TlApi.Call call) throws TlApi.Fail {
        String transId = call.string("transId");
        for (Offer offer : offers) {
            if (offer.transId.equals(transId)) {
                return offer;
            }
        }
        throw TlApi.fail("TRANS_NOT_FOUND");
    }

    Offer ownOffer(TlApi.Call call) throws TlApi.Fail {
        Offer offer = offer(call);
        if (offer.userId != call.user.id) {
            throw TlApi.fail("TRANS_NOT_FOUND");
        }
        return offer;
    }

    JsonObject offerJson(Offer offer) {
        return obj("id", offer.id, "transId", offer.transId, "userId", offer.userId, "transType", offer.transType,
                "releaseType", offer.releaseType, "status", offer.status, "payStyle", offer.payStyle,
                "releaseAmount", offer.releaseAmount, "realAmount", offer.releaseAmount + offer.transFee,
                "transMoney", offer.price * offer.releaseAmount);
    }

    /** trans_page: the listed offers of one direction, with their filters and sorts. */
    synchronized Object market(TlApi.Call call) throws TlApi.Fail {
        int transType = (int) call.number("transType");
        String payStyle = call.has("payStyle") ? call.string("payStyle") : "";
        Predicate<Offer> shown = o -> o.status == 0 && o.transType == transType
                && (!call.has("startAmount") || o.releaseAmount >= call.params.get("startAmount").getAsLong())
                && (!call.has("endAmount") || o.releaseAmount <= call.params.get("endAmount").getAsLong())
                && o.payStyle.contains(payStyle);
        List<Offer> list = offers.stream().filter(shown).collect(Collectors.toList());
        sort(list, call, "amountSort", Comparator.comparingInt(o -> o.releaseAmount));
        sort(list, call, "transAmountSort", Comparator.comparingInt(o -> trades(o.userId, -1)));
        JsonArray page = new JsonArray();
        for (Offer offer : slice(list, page(call, "offset"), call.has("limit") ? (int) call.number("limit") : 20)) {
            int done = trades(offer.userId, 2);
            int failed = trades(offer.userId, 3);
            JsonObject json = offerJson(offer);
            json.addProperty("successAmount", done);
            json.addProperty("failAmount", failed);
            json.addProperty("successRate", (done + failed == 0 ? 100 : done * 100 / (done + failed)) + "%");
            page.add(json);
            if (call.users.stream().noneMatch(u -> u.id == offer.userId)) {
                call.addUser(offer.userId);
            }
        }
        return page;
    }

    static <T> void sort(List<T> list, TlApi.Call call, String key, Comparator<T> order) throws TlApi.Fail {
        if (call.has(key)) {
            list.sort("desc".equals(call.string(key)) ? order.reversed() : order);
        }
    }

    /** The user's finished (2) or cancelled (3) orders as a publisher, or all of them (-1). */
    int trades(int userId, int status) {
        return (int) orders.stream().filter(o -> o.owner == userId && (status == -1 ? o.status == 2 || o.status == 3 : o.status == status)).count();
    }

    synchronized Object myReleases(TlApi.Call call) throws TlApi.Fail {
        int transType = (int) call.number("transType");
        List<Offer> mine = offers.stream().filter(o -> o.userId == call.user.id && (transType == 2 || o.transType == transType))
                .collect(Collectors.toList());
        JsonArray list = new JsonArray();
        slice(mine, page(call, "offset"), (int) call.number("limit")).forEach(o -> list.add(offerJson(o)));
        return list;
    }

    synchronized Object remove(TlApi.Call call) throws TlApi.Fail {
        Offer offer = ownOffer(call);
        if (offer.status != 0 && offer.status != 2 && offer.status != 3) {
            throw TlApi.fail("TRANS_IN_TRADING");
        }
        if (offer.status == 0 && offer.transType == 1) {
            long frozen = Math.round((offer.releaseAmount + offer.transFee) * 100);
            move(account(call, offer.userId), frozen, -frozen);
        }
        offers.remove(offer);
        return null;
    }

    synchronized Object releaseDetail(TlApi.Call call) throws TlApi.Fail {
        Offer offer = ownOffer(call);
        if (offer.order == null) {
            return null;
        }
        call.addUser(offer.order.taker);
        return orderJson(offer.order, offer.order.taker);
    }

    // ---- orders

    JsonObject orderJson(Order o, int viewer) {
        return obj("id", o.id, "orderId", o.orderId, "transId", o.offer.transId, "userId", viewer,
                "counterParty", o.other(viewer), "transType", viewer == o.taker ? o.takerType : 1 - o.takerType,
                "releaseType", o.offer.releaseType, "status", o.status, "price", o.offer.price,
                "transAmount", o.amount, "transFee", o.fee, "transMoney", o.offer.price * o.amount,
                "payStyleList", o.payStyleList, "payStyle", o.payStyle, "payCode", o.payCode,
                "created", o.created, "update", o.update, "completeTime", o.completeTime, "remark", o.remark);
    }

    Order order(TlApi.Call call) throws TlApi.Fail {
        String orderId = call.string("orderId");
        for (Order order : orders) {
            if (order.orderId.equals(orderId) && (order.taker == call.user.id || order.owner == call.user.id)) {
                return order;
            }
        }
        throw TlApi.fail("ORDER_NOT_FOUND");
    }

    /** confirm_trans: takes a listed offer; the order waits for the buyer's payment. */
    synchronized Object take(TlApi.Call call) throws TlApi.Fail {
        Offer offer = offer(call);
        int taker = call.user.id;
        if (offer.userId == taker) {
            throw TlApi.fail("TRANS_IS_YOURS");
        }
        if (offer.status != 0) {
            throw TlApi.fail("TRANS_TAKEN");
        }
        if (call.number("counterParty") != offer.userId || call.number("transType") != 1 - offer.transType) {
            throw TlApi.fail("PARAMS_INVALID");
        }
        Order order = new Order();
        order.offer = offer;
        order.taker = taker;
        order.owner = offer.userId;
        order.takerType = 1 - offer.transType;
        order.amount = offer.releaseAmount;
        order.fee = offer.transFee;
        order.payStyleList = offer.payStyle;
        Wallets.Account account = account(call, taker);
        if (order.takerType == 1) {
            order.payStyleList = List.of(offer.payStyle.split(",")).stream()
                    .filter(s -> bound(taker, Integer.parseInt(s))).collect(Collectors.joining(","));
            if (order.payStyleList.isEmpty()) {
                throw TlApi.fail("PAY_WAY_NOT_BOUND");
            }
            checkPassword(taker, call.has("password") ? call.string("password") : null);
            move(account, -order.amount * 100L, order.amount * 100L);
        }
        order.id = nextId();
        order.orderId = "CG" + now().replaceAll("\\D", "") + order.id;
        order.payCode = String.valueOf(100000 + (order.id * 7919) % 900000);
        order.created = order.update = now();
        offer.order = order;
        offer.status = order.status;
        orders.add(0, order);
        call.addUser(order.owner);
        return orderJson(order, taker);
    }

    synchronized Object orderDetail(TlApi.Call call) throws TlApi.Fail {
        Order order = order(call);
        call.addUser(order.other(call.user.id));
        return orderJson(order, call.user.id);
    }

    void state(Order order, int status) {
        order.status = status;
        order.update = now();
        if (order.offer.order == order) {
            order.offer.status = status;
        }
    }

    /** complete_payment: the buyer has paid the seller with one of the order's pay ways. */
    synchronized Object pay(TlApi.Call call) throws TlApi.Fail {
        Order order = order(call);
        if (order.buyer() != call.user.id) {
            throw TlApi.fail("ORDER_NOT_FOUND");
        }
        if (order.status != 5) {
            throw TlApi.fail(order.status == 3 ? "ORDER_CANCELLED" : "ORDER_STATUS_ERROR");
        }
        String payStyle = call.string("payStyle");
        if (!List.of(order.payStyleList.split(",")).contains(payStyle)) {
            throw TlApi.fail("PAY_WAY_NOT_BOUND");
        }
        order.payStyle = payStyle;
        state(order, 4);
        return null;
    }

    /** complete_trans: the seller puts the coins; they move to the buyer and both get a bill. */
    synchronized Object putCoins(TlApi.Call call) throws TlApi.Fail {
        Order order = order(call);
        if (order.seller() != call.user.id) {
            throw TlApi.fail("ORDER_NOT_FOUND");
        }
        if (order.status != 4) {
            throw TlApi.fail("ORDER_STATUS_ERROR");
        }
        long coins = order.amount * 100L;
        long withFee = Math.round((order.amount + order.fee) * 100);
        Wallets.Account seller = account(call, order.seller());
        Wallets.Account buyer = account(call, order.buyer());
        seller.freezeOthers -= withFee;
        bill(order, order.seller(), "11", false, withFee, Math.round(seller.otherAmount + seller.freezeOthers + withFee));
        move(buyer, coins, 0);
        bill(order, order.buyer(), "10", true, coins, Math.round(buyer.otherAmount - coins));
        order.completeTime = now();
        state(order, 2);
        return null;
    }

    void bill(Order order, int userId, String totalType, boolean in, long money, long before) {
        Bill bill = new Bill();
        bill.id = nextId();
        bill.userId = userId;
        bill.order = order;
        bill.totalType = totalType;
        bill.in = in;
        bill.money = money;
        bill.before = before;
        bill.after = before + (in ? money : -money);
        bill.createTime = now();
        bills.add(0, bill);
    }

    /** cancel_trans: the buyer drops an unpaid order; the seller's coins come back, the offer is listed again. */
    synchronized Object cancel(TlApi.Call call) throws TlApi.Fail {
        Order order = order(call);
        if (order.buyer() != call.user.id) {
            throw TlApi.fail("ORDER_NOT_FOUND");
        }
        if (order.status != 5) {
            throw TlApi.fail("ORDER_STATUS_ERROR");
        }
        if (order.takerType == 1) {
            move(account(call, order.taker), order.amount * 100L, -order.amount * 100L);
        }
        order.remark = call.has("remark") ? call.string("remark") : "Cancelled by the buyer";
        state(order, 3);
        order.offer.status = 0;
        order.offer.order = null;
        return orderJson(order, call.user.id);
    }

    /** The order waiting for the caller: to pay as the buyer (5) or to put coins as the seller (4). */
    synchronized Object undone(TlApi.Call call) {
        int me = call.user.id;
        for (Order o : orders) {
            if (o.status == 5 && o.buyer() == me || o.status == 4 && o.seller() == me) {
                call.addUser(o.other(me));
                return obj("orderId", o.orderId, "status", o.status, "userId", String.valueOf(o.other(me)), "transAmount", o.amount);
            }
        }
        return null;
    }

    /** trans_record: the caller's orders by their direction (2 both) and state (none: all). */
    synchronized Object records(TlApi.Call call) throws TlApi.Fail {
        int me = call.user.id;
        int transType = (int) call.number("transType");
        List<Order> mine = orders.stream().filter(o -> (o.taker == me || o.owner == me)
                && (transType == 2 || transType == (me == o.taker ? o.takerType : 1 - o.takerType))
                && (!call.has("status") || o.status == call.params.get("status").getAsInt())).collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (Order order : slice(mine, page(call, "offset"), (int) call.number("limit"))) {
            list.add(orderJson(order, me));
            if (call.users.stream().noneMatch(u -> u.id == order.other(me))) {
                call.addUser(order.other(me));
            }
        }
        return list;
    }

    // ---- bill records

    JsonObject billJson(Bill b) {
        Order o = b.order;
        return obj("id", b.id, "orderId", o.orderId, "orderType", "3", "totalType", b.totalType, "direction", b.in ? "0" : "1",
                "feeType", "1", "serialNumber", "S" + o.orderId + b.id, "otherMoney", b.money, "otherMoneyFront", b.before,
                "otherMoneyAfter", b.after, "effectSyncAccount", String.valueOf(o.other(b.userId)), "createTime", b.createTime,
                "status", 4, "number", String.valueOf(o.amount), "unitPrice", String.valueOf(o.offer.price),
                "procedures", String.valueOf(b.in ? 0 : Math.round(o.fee * 100)), "businessOrderId", o.orderId);
    }

    /**
     * trade_log_list: the caller's bills from startTime to endTime (days, inclusive) of one order
     * type ("3" trading; none: all), newest first, size a page, grouped by month (timeType 1) or
     * day (2) with each group's totals.
     */
    synchronized Object bills(TlApi.Call call) throws TlApi.Fail {
        String from = day(call.string("startTime"));
        String to = day(call.string("endTime"));
        boolean daily = call.has("timeType") && call.number("timeType") == 2;
        String type = call.has("type") ? call.string("type") : null;
        List<Bill> mine = bills.stream().filter(b -> b.userId == call.user.id && (type == null || "3".equals(type))
                && b.createTime.substring(0, 10).compareTo(from) >= 0 && b.createTime.substring(0, 10).compareTo(to) <= 0)
                .collect(Collectors.toList());
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (Bill bill : slice(mine, page(call, "page"), call.has("size") ? (int) call.number("size") : 20)) {
            String date = bill.createTime.substring(0, daily ? 10 : 7);
            if (group == null || !date.equals(group.get("date").getAsString())) {
                long in = mine.stream().filter(b -> b.in && b.createTime.startsWith(date)).mapToLong(b -> b.money).sum();
                long out = mine.stream().filter(b -> !b.in && b.createTime.startsWith(date)).mapToLong(b -> b.money).sum();
                group = obj("date", date, "incomeMoney", in, "payMoney", out, "list", new JsonArray());
                groups.add(group);
            }
            group.getAsJsonArray("list").add(billJson(bill));
            int other = bill.order.other(bill.userId);
            if (call.users.stream().noneMatch(u -> u.id == other)) {
                call.addUser(other);
            }
        }
        return groups;
    }

    /** "2024-5-1" as "2024-05-01". */
    static String day(String text) throws TlApi.Fail {
        String[] parts = text.trim().split("-");
        if (parts.length != 3) {
            throw TlApi.fail("PARAMS_INVALID");
        }
        return String.format(Locale.US, "%04d-%02d-%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    synchronized Object bill(TlApi.Call call) throws TlApi.Fail {
        long id = call.number("tradeLogId");
        for (Bill bill : bills) {
            if (bill.id == id && bill.userId == call.user.id) {
                call.addUser(bill.order.other(bill.userId));
                return billJson(bill);
            }
        }
        throw TlApi.fail("ORDER_NOT_FOUND");
    }
}
