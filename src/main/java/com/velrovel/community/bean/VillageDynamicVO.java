/*
 * Describes one community post as a serializable tree. The top-level fields hold the author, the
 * text, an optional vote block and ids. Three lists hold nested attachments, likes and comments.
 * Every member is a plain getter and setter pair without validation. Lists stay null until set and
 * are returned by reference, so a caller that appends a like or comment to the returned list
 * updates this post in place. The nested classes are static and Serializable so the whole post
 * serializes as one object.
 */
package com.velrovel.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 小区动态
 */
public class VillageDynamicVO implements Serializable {
    private int id;
    /**
     * creatorId is an int, while CommentListBean stores its creator_id as a String, so comparing a
     * post's author with a commenter needs a conversion.
     */
    private int creatorId;
    /**
     * isMe and isLike are ints, not booleans, and both read 0 when the server omitted them.
     */
    private int isMe;
    private int isLike;
    /**
     * type is free text, so any branching on it must match the exact String.
     */
    private String type;
    private String acct_nm;
    private String acctHead;
    private String phone_number;
    private String createdTime;
    private String dynamicContent;
    /**
     * vote_url, vote_img and vote_content are independent Strings that may be null for a post
     * without a vote, and nothing here requires them to be set together.
     */
    private String vote_url;
    private String vote_img;
    private String vote_content;
    /**
     * files, like_list and comment_list may each be null or empty, and code that renders them must
     * handle both.
     */
    private List<FilesBean> files;
    private List<LikeListBean> like_list;
    private List<CommentListBean> comment_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAcct_nm() {
        return acct_nm;
    }

    public void setAcct_nm(String acct_nm) {
        this.acct_nm = acct_nm;
    }

    public String getAcctHead() {
        return acctHead;
    }

    public void setAcctHead(String acctHead) {
        this.acctHead = acctHead;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getDynamicContent() {
        return dynamicContent;
    }

    public void setDynamicContent(String dynamicContent) {
        this.dynamicContent = dynamicContent;
    }

    public String getVote_url() {
        return vote_url;
    }

    public void setVote_url(String vote_url) {
        this.vote_url = vote_url;
    }

    public String getVote_img() {
        return vote_img;
    }

    public void setVote_img(String vote_img) {
        this.vote_img = vote_img;
    }

    public String getVote_content() {
        return vote_content;
    }

    public void setVote_content(String vote_content) {
        this.vote_content = vote_content;
    }

    public List<FilesBean> getFiles() {
        return files;
    }

    public void setFiles(List<FilesBean> files) {
        this.files = files;
    }

    public List<LikeListBean> getLike_list() {
        return like_list;
    }

    public void setLike_list(List<LikeListBean> like_list) {
        this.like_list = like_list;
    }

    public List<CommentListBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<CommentListBean> comment_list) {
        this.comment_list = comment_list;
    }

    /**
     * This FilesBean is a separate type from RepairBean.FilesBean even though the fields match, so
     * instances cannot be passed between the two without copying.
     */
    public static class FilesBean implements Serializable {
        private String abs_path;
        private int f_width;
        private int f_height;

        public String getAbs_path() {
            return abs_path;
        }

        public void setAbs_path(String abs_path) {
            this.abs_path = abs_path;
        }

        public int getF_width() {
            return f_width;
        }

        public void setF_width(int f_width) {
            this.f_width = f_width;
        }

        public int getF_height() {
            return f_height;
        }

        public void setF_height(int f_height) {
            this.f_height = f_height;
        }
    }

    /**
     * One like entry: dy_id is an int reference to a post, and the rest are Strings identifying
     * who liked it.
     */
    public static class LikeListBean implements Serializable {
        /**
         * Nothing here checks that dy_id equals the enclosing post's id.
         */
        private int dy_id;
        private String openid;
        private String acct_nm;
        private String phone_number;

        public int getDy_id() {
            return dy_id;
        }

        public void setDy_id(int dy_id) {
            this.dy_id = dy_id;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getAcct_nm() {
            return acct_nm;
        }

        public void setAcct_nm(String acct_nm) {
            this.acct_nm = acct_nm;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }
    }

    /**
     * One comment entry. parent_id and the reply_* fields describe the comment being answered,
     * while id, creator_id, acct_nm and phone_number describe this one.
     */
    public static class CommentListBean implements Serializable {
        private int id;
        private String creator_id;
        private String acct_nm;
        private String phone_number;
        private String comments;
        /**
         * parent_id is an int, so a comment with no parent and one whose parent_id was never set
         * both read 0.
         */
        private int parent_id;
        /**
         * reply_acct_nm and reply_phone_number are plain Strings, and nothing links them to
         * parent_id automatically.
         */
        private String reply_acct_nm;
        private String reply_phone_number;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreator_id() {
            return creator_id;
        }

        public void setCreator_id(String creator_id) {
            this.creator_id = creator_id;
        }

        public String getAcct_nm() {
            return acct_nm;
        }

        public void setAcct_nm(String acct_nm) {
            this.acct_nm = acct_nm;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        public String getReply_acct_nm() {
            return reply_acct_nm;
        }

        public void setReply_acct_nm(String reply_acct_nm) {
            this.reply_acct_nm = reply_acct_nm;
        }

        public String getReply_phone_number() {
            return reply_phone_number;
        }

        public void setReply_phone_number(String reply_phone_number) {
            this.reply_phone_number = reply_phone_number;
        }
    }
}
