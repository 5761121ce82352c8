/*
 * Carries like and comment data: an is_like int, a list of comments and a list of likers. Each
 * list holds instances of a static nested bean, so comments and likes can be built and serialized
 * without an enclosing LikeAndCommentBean. Serializing the outer object also writes both lists and
 * every element in them.
 */
package com.velrovel.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 直播的点赞和评论
 */
public class LikeAndCommentBean implements Serializable {
    /**
     * is_like is an int, not a boolean; an unset value reads as 0, and the class enforces no
     * range.
     */
    private int is_like;
    /**
     * Both lists are null until set, and their getters return the stored list objects. Callers
     * should check for null, and any edits they make to a list reach this bean.
     */
    private List<CommentListBean> comment_list;
    private List<LikesListBean> likes_list;

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public List<CommentListBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<CommentListBean> comment_list) {
        this.comment_list = comment_list;
    }

    public List<LikesListBean> getLikes_list() {
        return likes_list;
    }

    public void setLikes_list(List<LikesListBean> likes_list) {
        this.likes_list = likes_list;
    }

    /**
     * One comment: its own id, creator_id, acct_nm, phone_number and comments text, plus a
     * parent_id and the reply_acct_nm and reply_phone_number pair. Being static, it holds no
     * hidden reference to an outer instance.
     */
    public static class CommentListBean implements Serializable {
        private int id;
        private String creator_id;
        private String acct_nm;
        private String phone_number;
        private String comments;
        /**
         * parent_id defaults to 0 when never set, so code that groups comments by it sees unset
         * parents as 0.
         */
        private int parent_id;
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

    /**
     * One liker entry: openid, acct_nm and phone_number strings, all null until set.
     */
    public static class LikesListBean implements Serializable {
        private String openid;
        private String acct_nm;
        private String phone_number;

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
}
