/*
 * Serializable pair of strings, so it can be put into an Intent or Bundle.
 */
package com.wallet.bean;

import java.io.Serializable;

/**
 * member/applyBindBankCard 的返回：绑卡流水号和交易日期，短信验证（bindBankCard）时原样带回
 */
public class BankCardBean implements Serializable {
    private String tranceNum;
    private String transDate;

    public String getTranceNum() {
        return tranceNum;
    }

    public void setTranceNum(String tranceNum) {
        this.tranceNum = tranceNum;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }
}
