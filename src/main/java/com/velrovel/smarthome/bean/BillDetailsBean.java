/*
 * Serializable holder for one bill entry: consumption description, creation time, order detail,
 * payment description and payment type text.
 */
package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or renaming fields makes previously serialized instances unreadable.
 */
public class BillDetailsBean implements Serializable{

    private String consumDescStr;
    /**
     * The only numeric field, a long that reads 0 when never set.
     */
    private long createTime;
    private String orderDetail;
    private String payDesc;
    private String payTypeStr;
    public String getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(String orderDetail) {
        this.orderDetail = orderDetail;
    }


    public String getConsumDescStr() {
        return consumDescStr;
    }

    public void setConsumDescStr(String consumDescStr) {
        this.consumDescStr = consumDescStr;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public String getPayTypeStr() {
        return payTypeStr;
    }

    public void setPayTypeStr(String payTypeStr) {
        this.payTypeStr = payTypeStr;
    }
}
