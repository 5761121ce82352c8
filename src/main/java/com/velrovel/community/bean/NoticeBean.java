/*
 * Holds one notice record as plain mutable state: text, id and flag fields plus a list of attached
 * file records, each a FilesBean. Every accessor reads or writes one field directly with no
 * checks, so the object is filled by setters and read back in any order. Nothing is derived from
 * or kept in sync between fields.
 */
package com.velrovel.community.bean;

import java.util.List;

/**
 * Does not implement Serializable, so writing an instance to a Java object stream throws
 * NotSerializableException.
 */
public class NoticeBean {

    private String dynamicContent;
    private String createdTime;
    private String type;
    private String userName;
    private int id;
    private String dynamicDesc;
    private String dynamicTitle;
    private String acct_nm;
    private String acctHead;
    private int homeId;
    /**
     * isLike and isHaveMsg are ints, not booleans, so any int is accepted and stored; an unset
     * flag reads as 0.
     */
    private int isLike;
    private int isHaveMsg;
    /**
     * Starts as null, not an empty list, until setFiles runs, so code that iterates over it must
     * handle null.
     */
    private List<FilesBean> files;

    public String getAcctHead() {
        return acctHead;
    }

    public void setAcctHead(String acctHead) {
        this.acctHead = acctHead;
    }

    public String getAcct_nm() {
        return acct_nm;
    }

    public void setAcct_nm(String acct_nm) {
        this.acct_nm = acct_nm;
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

    public String getDynamicDesc() {
        return dynamicDesc;
    }

    public void setDynamicDesc(String dynamicDesc) {
        this.dynamicDesc = dynamicDesc;
    }

    public String getDynamicTitle() {
        return dynamicTitle;
    }

    public void setDynamicTitle(String dynamicTitle) {
        this.dynamicTitle = dynamicTitle;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsHaveMsg() {
        return isHaveMsg;
    }

    public void setIsHaveMsg(int isHaveMsg) {
        this.isHaveMsg = isHaveMsg;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the stored list itself, so adding or removing through the result changes this bean's
     * files.
     */
    public List<FilesBean> getFiles() {
        return files;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show here too; null is accepted.
     */
    public void setFiles(List<FilesBean> files) {
        this.files = files;
    }

    /**
     * Static nested, so an instance holds no reference to an enclosing NoticeBean and can be
     * created on its own.
     */
    public static class FilesBean {

        private String abs_path;
        private String rel_path;
        private String file_nm;
        private int file_id;
        /**
         * Width and height are ints, so dividing one by the other truncates: 1920 / 1080 gives 1.
         * An unset height of 0 makes integer division throw ArithmeticException; cast to float
         * first to get a ratio.
         */
        private int f_width;
        private int f_height;
        /**
         * This id is separate from the enclosing bean's id and from file_id; setting one never
         * changes the others.
         */
        private int id;
        private int type_id;

        public String getAbs_path() {
            return abs_path;
        }

        public void setAbs_path(String abs_path) {
            this.abs_path = abs_path;
        }

        public int getF_height() {
            return f_height;
        }

        public void setF_height(int f_height) {
            this.f_height = f_height;
        }

        public int getF_width() {
            return f_width;
        }

        public void setF_width(int f_width) {
            this.f_width = f_width;
        }

        public int getFile_id() {
            return file_id;
        }

        public void setFile_id(int file_id) {
            this.file_id = file_id;
        }

        public String getFile_nm() {
            return file_nm;
        }

        public void setFile_nm(String file_nm) {
            this.file_nm = file_nm;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRel_path() {
            return rel_path;
        }

        public void setRel_path(String rel_path) {
            this.rel_path = rel_path;
        }

        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }
    }
}
