/*
 * Holds one store's detail as a serializable tree: five String fields for name, address, phone,
 * tag and intro, one BizExtVO, and a list of nested PhotosBean items. Every member is a plain
 * getter and setter pair. Reference fields stay null until set and are returned by reference.
 */
package com.velrovel.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺详情
 */
public class StoreDetailVO implements Serializable {
    private String store_name;
    private String store_address;
    private String store_tel;
    private String store_tag;
    private String intro;
    /**
     * This class declares no custom serialization, so serializing it succeeds only if the BizExtVO
     * instance it holds is itself serializable.
     */
    private BizExtVO biz_ext;
    /**
     * photos may be null or empty, and callers that show it must handle both.
     */
    private List<PhotosBean> photos;

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public String getStore_tel() {
        return store_tel;
    }

    public void setStore_tel(String store_tel) {
        this.store_tel = store_tel;
    }

    public String getStore_tag() {
        return store_tag;
    }

    public void setStore_tag(String store_tag) {
        this.store_tag = store_tag;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public BizExtVO getBiz_ext() {
        return biz_ext;
    }

    public void setBiz_ext(BizExtVO biz_ext) {
        this.biz_ext = biz_ext;
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosBean> photos) {
        this.photos = photos;
    }

    /**
     * Each photo entry carries a single url String, kept as received with no check on its form.
     */
    public static class PhotosBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
