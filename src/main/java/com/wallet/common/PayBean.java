/*
 * Nests the pay-order response as PayBean, then WeChatAPPInfoBean, then Sign, whose fields
 * WeChartPayUtil copies into a PayReq; each level is null when the JSON lacks it.
 */
package com.wallet.common;

/**
 * 通联支付下单返回的数据：微信APP支付时带微信的调起参数
 */
public class PayBean {

    /**
     * Null when the response has no such key, so reaching getSign() needs a null check at each
     * level.
     */
    private WeChatAPPInfoBean weChatAPPInfo;

    public WeChatAPPInfoBean getWeChatAPPInfo() {
        return weChatAPPInfo;
    }

    public void setWeChatAPPInfo(WeChatAPPInfoBean weChatAPPInfo) {
        this.weChatAPPInfo = weChatAPPInfo;
    }

    /**
     * Middle layer that holds only the Sign object.
     */
    public static class WeChatAPPInfoBean {

        private Sign sign;

        public Sign getSign() {
            return sign;
        }

        public void setSign(Sign sign) {
            this.sign = sign;
        }

        /**
         * 调起微信支付的参数（字段名同微信APP支付）
         */
        public static class Sign {
            private String appid;
            private String partnerid;
            /**
             * Not read by WeChartPayUtil, which takes the prepay id as a method argument.
             */
            private String prepayid;
            /**
             * package is a Java keyword, so the field uses another name and this fastjson
             * annotation maps the JSON key onto it.
             */
            @com.alibaba.fastjson.annotation.JSONField(name = "package")
            private String packageValue;
            private String noncestr;
            /**
             * Kept as a string and passed unchanged into PayReq.timeStamp.
             */
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public void setPartnerid(String partnerid) {
                this.partnerid = partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public void setPrepayid(String prepayid) {
                this.prepayid = prepayid;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public void setPackageValue(String packageValue) {
                this.packageValue = packageValue;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public void setNoncestr(String noncestr) {
                this.noncestr = noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }
    }
}
