/*
 * Describes one stored file: two integer ids, absolute and relative paths, a file name and a sort
 * position, with plain accessors.
 */
package com.velrovel.smarthome.bean;

public class Files {

    /**
     * id and file_id are separate fields; nothing here links them or fills one from the other.
     */
    private int id;
    private int file_id;
    private String abs_path;
    private String file_nm;
    private String rel_path;
    /**
     * Integer sort position stored as given; this class does no ordering itself.
     */
    private int sort_id;

    public String getAbs_path() {
        return abs_path;
    }

    public void setAbs_path(String abs_path) {
        this.abs_path = abs_path;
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

    public int getSort_id() {
        return sort_id;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }
}
