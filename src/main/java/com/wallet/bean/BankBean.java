/*
 * Holder for one bound bank card; its card type is exposed only as display text through
 * getCardTypeString.
 */
package com.wallet.bean;

/**
 * 已绑定的银行卡（member/queryBankCardList 的一项、member/queryBankCard 的返回）
 */
public class BankBean {
    private String bankName;
    private String bankCardNo;
    private String name;
    private String phone;
    /**
     * 卡类型：1 储蓄卡，2 信用卡
     */
    private int cardType;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * No getter exists for the raw code.
     */
    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * 卡类型的显示文字
     */
    public String getCardTypeString() {
        if (cardType == 1) {
            return "储蓄卡";
        } else if (cardType == 2) {
            return "信用卡";
        }
        // Any other code, including the default 0 when unset, yields an empty label.
        return "";
    }
}
