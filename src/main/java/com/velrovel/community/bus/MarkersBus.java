package com.velrovel.community.bus;

/**
 * 红点提醒有变化: type 为 "notice"(公告) 或 "bill"(账单), 收到后重新查询红点.
 */
public class MarkersBus {
    private final String type;

    public MarkersBus(String type) {
        this.type = type;
    }
}
