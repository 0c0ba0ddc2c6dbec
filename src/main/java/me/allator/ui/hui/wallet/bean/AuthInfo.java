/*
 * Holds an account's identity, verification and wallet data as a read-only bean: every field is
 * private and no method in the class assigns them, so values only leave through getters. The two
 * int flags become booleans, and the two status strings keep the codes listed beside their fields.
 */
package me.allator.ui.hui.wallet.bean;

/**
 * <p>描述：账户雇员信息</p>
 */
public class AuthInfo {

    private String id;
    private String mchId;
    private String username;
    /**
     * Returned unchanged by getBalance, so a caller dividing by 100 turns 12345 into 123.45 yuan.
     */
    private double balance;//金额单位为分
    private int hasRedPacket;
    private int hasTransfer;
    private String basicsStatus;//基础认证状态 0- 0未认证,1- 待审核,2- 未通过,3-已通过,4-冻结,5-注销
    private String seniorStatus;//高级认证状态 0- 0未认证,1- 待审核,2- 未通过,3-已通过,4-冻结,5-注销
    private String idCad;//身份证号码
    private String idCadUrl;//身份证正面照
    private String idCadOtherUrl;
    private String holdingIdCadUrl;//手持身份证照片
    private String email;
    private String idCard;
    private String tel;
    private String landline;
    private String addr;
    private String termValidity;
    private String businessLicense;//营业执照

    public String getAddr() {
        return addr;
    }

    public String getBasicsStatus() {
        return basicsStatus;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public String getEmail() {
        return email;
    }

    public String getHoldingIdCadUrl() {
        return holdingIdCadUrl;
    }

    public String getId() {
        return id;
    }

    public String getIdCad() {
        return idCad;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdCadOtherUrl() {
        return idCadOtherUrl;
    }

    public String getIdCadUrl() {
        return idCadUrl;
    }

    public String getLandline() {
        return landline;
    }

    public String getMchId() {
        return mchId;
    }

    public String getSeniorStatus() {
        return seniorStatus;
    }

    public String getTel() {
        return tel;
    }

    public String getTermValidity() {
        return termValidity;
    }

    public String getUsername() {
        return username;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * True only when the flag is exactly 1; 0, any other number, or the default 0 of an unset
     * field gives false.
     */
    public boolean hasRedPacket() {
        return hasRedPacket == 1;
    }

    /**
     * Same rule as hasRedPacket: only the value 1 counts as true.
     */
    public boolean hasTransfer() {
        return hasTransfer == 1;
    }
}
