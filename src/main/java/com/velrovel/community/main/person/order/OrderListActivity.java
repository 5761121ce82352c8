/*
 * Opens the shop's order list page by filling in the url, isAppend and activityType extras when no
 * url was passed, then hands off to the parent web activity.
 */
package com.velrovel.community.main.person.order;

import android.os.Bundle;

import com.velrovel.community.main.shopping.ShoppingWebActivity;

/**
 * 我的订单：商城订单列表页（ShoppingWebActivity 的页面）。登录后由 LoginActivity 的 "jump" 打开。
 */
public class OrderListActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("url") == null) {
            getIntent().putExtra("isAppend", true)
                    .putExtra("activityType", "shop")
                    .putExtra("url", "https://h5.community.example/#/orderList/null");
        }
        // The extras must already be on the intent before this call so that the parent's onCreate
        // sees them.
        super.onCreate(savedInstanceState);
    }
}
