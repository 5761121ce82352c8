package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 小区的位置信息
 */
public class HomeLbs implements Serializable {
}
