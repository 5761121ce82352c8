/*
 * Holds a feeding type string and an int number, with both fields declared after their accessors;
 * number reads 0 and the type reads null until set.
 */
package com.velrovel.smarthome.eventbus;

public class FeedingTask {
    public String getFeedingType() {
        return feedingType;
    }

    public void setFeedingType(String feedingType) {
        this.feedingType = feedingType;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    private String feedingType; //喂养类型
    private int number;         //数量
}
