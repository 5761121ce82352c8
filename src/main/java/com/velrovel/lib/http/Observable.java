package com.velrovel.lib.http;

/**
 * 通信结果的发布者：Observer 收到结果时拿到的来源对象。
 * The manager below keeps its running tasks per observer, so removing an observer is all a
 * subclass needs to take part in; HttpManager cancels that observer's tasks when it is removed.
 */
public class Observable {

    /**
     * Stops reporting to the given observer.
     */
    public synchronized void deleteObserver(Observer o) {
    }
}
