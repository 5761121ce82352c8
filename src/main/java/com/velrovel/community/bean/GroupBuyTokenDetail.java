/*
 * Holds the details of one group-buy token: prodId and teamId as strings, an int shopId, name and
 * pic strings, two prices and a username.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 团购口令详情
 */
public class GroupBuyTokenDetail implements Serializable {
    private String prodId;
    private String teamId;
    private int shopId;
    private String name;
    private String pic;
    /**
     * price and groupPrice are strings, so no arithmetic is possible until a caller parses them,
     * and a malformed value only fails at that point. Comparing them as text misorders them; for
     * example, '9.90' sorts after '19.90'.
     */
    private String price;
    private String groupPrice;
    private String username;

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
