/*
 * Carries one notice: dynamicTitle, createdTime, acct_real_nm and dynamicContent strings, plus a
 * list of attached files, each with an abs_path and an integer width and height.
 */
package com.velrovel.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公告详情
 */
public class NoticeInfoBean implements Serializable {
    private String dynamicTitle;
    private String createdTime;
    private String acct_real_nm;
    private String dynamicContent;
    /**
     * files is null until set, and its getter returns the stored list itself, so callers must
     * check for null.
     */
    private List<FilesBean> files;

    public String getDynamicTitle() {
        return dynamicTitle;
    }

    public void setDynamicTitle(String dynamicTitle) {
        this.dynamicTitle = dynamicTitle;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getAcct_real_nm() {
        return acct_real_nm;
    }

    public void setAcct_real_nm(String acct_real_nm) {
        this.acct_real_nm = acct_real_nm;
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

    /**
     * Static nested bean for one attachment; it needs no outer instance and serializes on its own.
     */
    public static class FilesBean implements Serializable {
        private String abs_path;
        /**
         * f_width and f_height are ints that default to 0. A ratio computed as f_height / f_width
         * in int math gives 300 / 400 = 0, and it throws ArithmeticException when the width is 0,
         * so cast to a floating type and test for zero first.
         */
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
}
