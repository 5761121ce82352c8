/*
 * Holds one reply on a repair request: who commented, the text and a long creation time. It is
 * Serializable so it can be put into an Intent or Bundle.
 */
package com.velrovel.community.main.my_community.bean;

import java.io.Serializable;

/**
 * 报修回复
 */
public class RepairReplyBean implements Serializable {
    private String comment_name;
    private String comments;
    private long created_time;

    public String getComment_name() {
        return comment_name;
    }

    public void setComment_name(String comment_name) {
        this.comment_name = comment_name;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }
}
