package backend;

import me.allator.tgnet.TLObject;
import me.allator.tgnet.TLRPCWallet;

/**
 * The cash wallet's account requests: TL_getPaymentAccountInfo (NotExist until TL_createAccount),
 * TL_createAccount, TL_saveIconInfo, and the risk config (pay_risk, risk_info).
 */
class WalletPublicKeys {

    static void install(TlApi api) {
        api.on(TLRPCWallet.TL_getPaymentAccountInfo.class, call -> {
            Wallets wallets = Wallets.of(call.backend);
            Wallets.Account account = wallets.account(call.user.id);
            return account == null ? new TLRPCWallet.TL_paymentAccountInfoNotExist() : info(wallets, account);
        });
        api.on(TLRPCWallet.TL_createAccount.class, call -> {
            Wallets wallets = Wallets.of(call.backend);
            String phone = call.has("phone") ? call.string("phone") : call.user.phone;
            if (call.has("userId") && call.number("userId") != call.user.id) {
                throw TlApi.error(403, "USER_ID_INVALID");
            }
            String name = ((call.user.firstName == null ? "" : call.user.firstName) + " " + (call.user.lastName == null ? "" : call.user.lastName)).trim();
            return info(wallets, wallets.create(call.user.id, phone, name));
        });
        api.on(TLRPCWallet.TL_saveIconInfo.class, call -> {
            TLRPCWallet.TL_saveIconInfo req = (TLRPCWallet.TL_saveIconInfo) call.request;
            Wallets.Account account = Wallets.of(call.backend).account(call.user.id);
            if (account == null) {
                throw TlApi.error(400, "ACCOUNT_NOT_EXIST");
            }
            if (req.file == null || call.backend.files.get(req.file.id) == null) {
                throw TlApi.error(400, "FILE_NOT_FOUND");
            }
            int type = (int) call.number("type");
            account.icons.put(type, req.file.id);
            TLRPCWallet.TL_IconDetail detail = new TLRPCWallet.TL_IconDetail();
            com.google.gson.JsonObject data = new com.google.gson.JsonObject();
            data.addProperty("type", type);
            data.addProperty("fileId", req.file.id);
            detail.data = TlApi.ok(data);
            return detail;
        });
        TlApi.KeyHandler risk = call -> Wallets.of(call.backend).riskList();
        api.register("pay_risk", call -> {
            // only the coin market's home asks for it: from now on its pay ways are listed (CoinMarketAccount.payWays)
            CoinMarket.of(call.backend).payWays.computeIfAbsent(call.user.id, id -> new java.util.concurrent.ConcurrentHashMap<>());
            return risk.handle(call);
        });
        api.register("risk_info", risk);
    }

    private static TLObject info(Wallets wallets, Wallets.Account account) {
        TLRPCWallet.TL_paymentAccountInfo info = new TLRPCWallet.TL_paymentAccountInfo();
        info.data = TlApi.ok(wallets.toJson(account));
        return info;
    }
}
