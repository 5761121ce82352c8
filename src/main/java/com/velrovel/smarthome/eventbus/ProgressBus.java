package com.velrovel.smarthome.eventbus;


/**
 * 进度。
 */
public class ProgressBus {
    private float progress;

    public ProgressBus(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
