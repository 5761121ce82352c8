/*
 * Turns start and stop into calls on the listener given at construction. Start sends command 1 and
 * stop sends command 2, each with extra 0. Only these two commands are sent from this class.
 */
package com.velrovel.community.main.my_community.device;

/**
 * 直播播放控制：把开始/停止命令交给播放界面的监听者
 * (命令号：1开始，2停止，3暂停，4恢复，5跳转，6音量)
 */
public class PlayerControl {

    public interface ControllerListener {
        void notifyController(int cmd, int extra);
    }

    private final ControllerListener listener;

    public PlayerControl(ControllerListener listener) {
        this.listener = listener;
    }

    public void start() {
        listener.notifyController(1, 0);
    }

    public void stop() {
        listener.notifyController(2, 0);
    }
}
