/*
 * String keys that name the wallet's business operations: stored-value orders, sending and
 * checking SMS codes, setting, resetting, modifying and checking the pay password, binding and
 * unbinding bank cards, authentication and its revocation, balance details and statements, risk
 * info, withdrawal rules, rates and orders, and order queries. Bank-card SMS checks and default
 * SMS checks use separate keys.
 */
package me.allator.ui.hui.wallet_public;

/**
 * Holds only public static final String constants and no state or methods. Callers refer to a
 * constant instead of repeating its literal, so the string is spelled in one place only.
 */
public class WalletBusinessKey {
    /**
     * 储值
     */
    public final static String UNIFIED_ORDER = "unified_order";

    /**
     * 发送短信
     */
    public final static String SEND_SMS = "send_sms";

    /**
     * 安全校验
     */
    public final static String CHECK_AUTH = "check_authenticate";
    /**
     * 设置支付密码
     */
    public final static String SET_PASSWORD = "set_password";
    /**
     * 校验短信
     */
    public final static String DEFAULT_SMS_VERIFY = "sms_authenticate";
    /**
     * 重置支付密码
     */
    public final static String RESET_PASSWORD = "reset_password";
    /**
     * 修改支付密码
     */
    public final static String MODIFY_PASSWORD = "modify_password";
    /**
     * 短信校验银行卡
     */
    public final static String BANK_SMS_VERIFY = "sms_bind_bank";

    /**
     * 绑定银行卡
     */
    public final static String BIND_CARD_INFO = "bind_bank_info";
    /**
     * 解绑银行卡
     */
    public final static String UNTYING_BANK_INFO = "untying_bank_info";
    /**
     * 账户详情
     */
    public final static String BALANCE_DETAIL = "balance_detail";
    /**
     * 账户流水
     */
    public final static String BALANCE_LIST = "balance_list";
    /**
     * 风控信息
     */
    public final static String RISK_INFO = "risk_info";
    /**
     * 授权
     */
    public final static String GET_AUTH_INFO = "get_authenticate_info";
    /**
     * 获取银行卡信息
     */
    public final static String GET_USER_BANK_INFO = "get_user_bank_info";

    /**
     * 提现规则
     */
    public final static String PAY_AMOUNT_RULES = "pay_amount_rules";

    /**
     * 取消授权
     */
    public final static String REVOKE_AUTH = "revoke_authenticate";

    /**
     * 校验支付密码
     */
    public final static String CHECK_PASSWORD = "check_password";


    /**
     * 获取提现费率
     */
    public static final String GET_WITHDRAW_RATE = "get_withdraw_rate";

    /**
     * 提现下单
     */
    public final static String WITHDRAW_ORDER = "withdraw_order";
    /**
     * 提现查单
     */
    public final static String QUERY_WITHDRAW_ORDER = "query_withdraw_order";
    /**
     * 支付查单
     */
    public final static String QUERY_PAY_ORDER = "query_pay_order";

}
