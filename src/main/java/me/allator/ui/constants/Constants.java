package me.allator.ui.constants;

/**
 * The wallet's constant groups. The wallet classes implement them as markers only: none of their
 * names is read anywhere (the codes are compared as literals: order status "0".."5", pay way 1 bank
 * card, 2 Alipay, 3 WeChat, 4 UnionPay), so the groups declare nothing.
 */
public interface Constants {

    interface OrderStatus {
    }

    interface PayWay {
    }

    interface OrderType {
    }

    interface BillType {
    }
}
