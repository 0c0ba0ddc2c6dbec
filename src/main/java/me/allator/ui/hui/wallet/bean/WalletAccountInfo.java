package me.allator.ui.hui.wallet.bean;

import java.util.List;

/** The wallet account as TL_paymentAccountInfo carries it (money in fen; statuses as the server sends them). */
public class WalletAccountInfo {
    /** 0 frozen, 1 normal. */
    public int status;
    public String userName;
    /** Cash balance in fen. */
    public long cashAmount;
    /** "1" once a pay password is set. */
    public String isSetPayWord;
    /** Real-name status: 0 none, 1 pending, 2 not passed, 3 passed. */
    public String basicsStatus;
    /** Bank card binding: 0 in review, 1 passed, 2 not passed (null when no card). */
    public String bindBankStatus;
    public List<WalletConfigBean.Bean> riskList;
    /** Coin-market (CG) balance in 1/100 CG. */
    public double otherAmount;

    public List<WalletConfigBean.Bean> getRiskList() {
        return riskList;
    }
}
