package com.velrovel.community.bus;

//登录成功后的通知
public class LoginSuccessBus {
}
