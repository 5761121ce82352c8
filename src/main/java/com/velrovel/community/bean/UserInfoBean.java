/*
 * Pairs an AccountBean with a list of VillagesBean entries. Both are stored by reference and stay
 * null until their setters run.
 */
package com.velrovel.community.bean;

import java.io.Serializable;
import com.velrovel.smarthome.bean.AccountBean;
import java.util.List;

/**
 * 登录后返回的用户信息：账户与所在小区。
 */
public class UserInfoBean implements Serializable {
    private AccountBean account;
    /**
     * villages may be null or empty, and the getter returns the stored list itself, not a copy.
     */
    private List<VillagesBean> villages;

    public AccountBean getAccount() {
        return account;
    }

    public void setAccount(AccountBean account) {
        this.account = account;
    }

    public List<VillagesBean> getVillages() {
        return villages;
    }

    public void setVillages(List<VillagesBean> villages) {
        this.villages = villages;
    }
}
