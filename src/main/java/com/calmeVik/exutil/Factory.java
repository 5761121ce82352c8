/*
 * Creates an object of the given class through its no-argument constructor and casts it to
 * BaseGateWay; if either step fails, the exception goes to the caller.
 */
package com.calmeVik.exutil;

import com.calmeVik.gateway.BaseGateWay;

/**
 * 按类名创建设备消息解析器。
 */
public class Factory {

    public static BaseGateWay createGateWay(Class demoClass) throws Exception {
        return (BaseGateWay) demoClass.newInstance();
    }
}
