/*
 * Holds one record with its creation time, its report id and a list of image entries, each image
 * carrying its own time and absolute path.
 */
package com.velrovel.smarthome.bean;

import java.util.List;

public class AlarmRecordBean {

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getReport_id() {
        return report_id;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    private String created_time;
    private String report_id;

    /**
     * Stores the caller's list reference as is, and getImgs returns that same object, so edits
     * made through either side show up in both.
     */
    public void setImgs(List<Images> imgs) {
        this.imgs = imgs;
    }

    private List<Images> imgs;

    public List<Images> getImgs() {
        return imgs;
    }

    /**
     * Non-static inner class, so each Images instance is tied to an enclosing AlarmRecordBean and
     * constructing one needs that outer instance.
     */
    public class Images {
        private String created_time;
        private String abs_path;

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public void setAbs_path(String abs_path) {
            this.abs_path = abs_path;
        }

        public String getCreated_time() {
            return created_time;
        }

        public String getAbs_path() {
            return abs_path;
        }
    }
}
