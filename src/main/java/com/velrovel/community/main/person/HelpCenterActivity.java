package com.velrovel.community.main.person;

import com.velrovel.community.main.preferred.shop.UrlActivity;

/**
 * 帮助中心：显示启动方在 "url" 中给出的帮助页面（UrlActivity 的页面）。
 */
public class HelpCenterActivity extends UrlActivity {
}
