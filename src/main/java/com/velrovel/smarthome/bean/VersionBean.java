package com.velrovel.smarthome.bean;

/**
 * App版本信息，与社区的 VersionBean 相同。
 */
public class VersionBean extends com.velrovel.community.bean.VersionBean {
}
