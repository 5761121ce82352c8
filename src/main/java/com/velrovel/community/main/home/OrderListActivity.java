package com.velrovel.community.main.home;

/**
 * 违章订单列表：IllegaQueryActivity 的页面，打开 "url" 中给出的订单页。
 */
public class OrderListActivity extends IllegaQueryActivity {
}
