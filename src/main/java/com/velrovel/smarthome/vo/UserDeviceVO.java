package com.velrovel.smarthome.vo;

/**
 * 网关下的用户设备，与社区的 UserDeviceVO 相同。
 */
public class UserDeviceVO extends com.velrovel.community.bean.UserDeviceVO {
}
