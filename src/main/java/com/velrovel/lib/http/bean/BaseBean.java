/*
 * Serializable base whose toString renders the whole object, subclass properties included, as JSON
 * through fastjson.
 */
package com.velrovel.lib.http.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {

    private static final long serialVersionUID = 1777796069017129599L;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
