/*
 * Nested Serializable data classes for a province, city and district tree. Each level holds a
 * numeric local id, a name, a wlsq id and the list of the next level down; the district level adds
 * a string areaid. The getters and setters return and store the lists as they are, so a caller's
 * changes to a list show up in the bean.
 */
package com.velrovel.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省市区数据(assets/ProviceCityArea.json): 省 → 市 → 区, 每级带本地 id 和服务器(wlsq)的 id.
 */
public class AddressBean implements Serializable {
    /**
     * Null until setProvinces or deserialization fills it, so a caller must check before looping
     * over it.
     */
    private List<ProvincesBean> provinces;

    public List<ProvincesBean> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<ProvincesBean> provinces) {
        this.provinces = provinces;
    }

    /**
     * One province with its cities; citys is null until it is set.
     */
    public static class ProvincesBean implements Serializable {
        private int id;
        private String province;
        /**
         * A separate numeric id, kept apart from the local id and not derived from it.
         */
        private int wlsq_area_id;
        private List<CitysBean> citys;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public int getWlsq_area_id() {
            return wlsq_area_id;
        }

        public void setWlsq_area_id(int wlsq_area_id) {
            this.wlsq_area_id = wlsq_area_id;
        }

        public List<CitysBean> getCitys() {
            return citys;
        }

        public void setCitys(List<CitysBean> citys) {
            this.citys = citys;
        }

        /**
         * One city in a province; the local id here is named cid, not id.
         */
        public static class CitysBean implements Serializable {
            private int cid;
            private String city;
            private int wlsq_area_cid;
            private List<AreasBean> areas;

            public int getCid() {
                return cid;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public int getWlsq_area_cid() {
                return wlsq_area_cid;
            }

            public void setWlsq_area_cid(int wlsq_area_cid) {
                this.wlsq_area_cid = wlsq_area_cid;
            }

            public List<AreasBean> getAreas() {
                return areas;
            }

            public void setAreas(List<AreasBean> areas) {
                this.areas = areas;
            }

            /**
             * Lowest level, one district; the local id is named aid.
             */
            public static class AreasBean implements Serializable {
                private int aid;
                private String area;
                private int wlsq_area_aid;
                /**
                 * The only id held as a string; nothing here ties it to aid or to wlsq_area_aid.
                 */
                private String areaid;

                public int getAid() {
                    return aid;
                }

                public void setAid(int aid) {
                    this.aid = aid;
                }

                public String getArea() {
                    return area;
                }

                public void setArea(String area) {
                    this.area = area;
                }

                public int getWlsq_area_aid() {
                    return wlsq_area_aid;
                }

                public void setWlsq_area_aid(int wlsq_area_aid) {
                    this.wlsq_area_aid = wlsq_area_aid;
                }

                public String getAreaid() {
                    return areaid;
                }

                public void setAreaid(String areaid) {
                    this.areaid = areaid;
                }
            }
        }
    }
}
