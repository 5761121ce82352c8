/*
 * Contract with one method: a parser takes one JSON string and returns nothing.
 */
package com.calmeVik.gateway;

/**
 * 设备消息解析器：P2PCallbackService 按设备类型创建对应的解析器，把设备上报的JSON交给它，
 * 解析器再把结果以EventBus事件发给等待的界面。
 */
public interface BaseGateWay {
    void dealAction(String JsonString);
}
