package com.velrovel.smarthome.main.base;

import com.velrovel.community.main.login.LoginActivity;

/**
 * 智能家居的登录页：与社区登录是同一个 OAuth 登录流程，直接沿用社区的 LoginActivity。
 */
public class Smarthome_LoginActivity extends LoginActivity {
}
