package com.velrovel.smarthome.bean;

import java.io.Serializable;

/**
 * 手表报警。
 */
public class WatchAlarmBean implements Serializable {
}
