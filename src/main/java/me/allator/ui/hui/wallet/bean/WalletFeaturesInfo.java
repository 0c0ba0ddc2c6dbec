package me.allator.ui.hui.wallet.bean;

/** One page of the wallet home's feature banner (the id is the caller's; the picture is shown). */
public class WalletFeaturesInfo {
    private final int resId;

    public WalletFeaturesInfo(int id, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
