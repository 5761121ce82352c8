/*
 * Tracks a total count and a count already done, both ints given to the constructor and changeable
 * later through setters.
 */
package com.velrovel.smarthome.eventbus;

public class FeedCount {
    private  int totalFeedCount;
    private int hadFeedCount;

    /**
     * There is no no-argument constructor, so both counts must be supplied when an instance is
     * created.
     */
    public FeedCount(int TotalFeedCount,int HadFeedCount){
        this.totalFeedCount = TotalFeedCount;
        this.hadFeedCount = HadFeedCount;
    }
    public int getTotalFeedCount() {
        return totalFeedCount;
    }

    public void setTotalFeedCount(int totalFeedCount) {
        this.totalFeedCount = totalFeedCount;
    }

    public int getHadFeedCount() {
        return hadFeedCount;
    }

    public void setHadFeedCount(int hadFeedCount) {
        this.hadFeedCount = hadFeedCount;
    }
}
