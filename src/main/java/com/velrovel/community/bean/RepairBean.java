/*
 * Carries one repair entry as a serializable tree. Top-level fields describe the poster and the
 * text, and two lists hold nested FilesBean attachments and CommentsBean replies. Every member is
 * a plain getter and setter pair with no checks. The list fields stay null until set, and each
 * getter returns the same list object its setter received, so callers that change that list change
 * this bean. Both nested classes are static and Serializable so they can travel with the outer
 * object.
 */
package com.velrovel.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 报修
 */
public class RepairBean implements Serializable {
    private int id;
    /**
     * isMe is an int, not a boolean, so callers must compare it to a number, and an unset value
     * reads 0.
     */
    private int isMe;
    private String acct_nm;
    private String acctHead;
    private String phone_number;
    /**
     * createdTime is kept as an unparsed String, and nothing here formats, validates or orders it.
     */
    private String createdTime;
    private String dynamicContent;
    /**
     * files and comments can be null or empty, so code that loops over them has to handle both
     * cases.
     */
    private List<FilesBean> files;
    private List<CommentsBean> comments;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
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

    public List<FilesBean> getFiles() {
        return files;
    }

    public void setFiles(List<FilesBean> files) {
        this.files = files;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    /**
     * One attachment is a path String plus integer width and height. Either dimension reads 0 when
     * absent, so a caller dividing width by height must check for zero first.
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
     * A single reply whose acct_nm is separate from the outer bean's acct_nm, and whose comments
     * String is a different field from RepairBean's comments list despite the shared name.
     */
    public static class CommentsBean implements Serializable {
        private String acct_nm;
        private String comment_name;
        private String comments;

        public String getAcct_nm() {
            return acct_nm;
        }

        public void setAcct_nm(String acct_nm) {
            this.acct_nm = acct_nm;
        }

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
    }
}
