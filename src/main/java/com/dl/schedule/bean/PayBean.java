package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A created order (Pay/create).
 */
public class PayBean {

    /** Order number, passed to Google Play as the obfuscated account id. */
    @SerializedName("order_no")
    private String orderNo;
    /** Alipay order string; empty for other channels. */
    @SerializedName("ali_app_pay_param")
    private String aliAppPayParam;
    /** Null for other channels. */
    @SerializedName("wx_app_pay_param")
    private WxAppPayParam wxAppPayParam;

    public String getOrderNo() {
        return orderNo;
    }

    public String getAliAppPayParam() {
        return aliAppPayParam;
    }

    public WxAppPayParam getWxAppPayParam() {
        return wxAppPayParam;
    }

    /**
     * WeChat app-pay parameters.
     */
    public static class WxAppPayParam {

        @SerializedName("appid")
        private String appid;
        @SerializedName("partnerid")
        private String partnerid;
        @SerializedName("prepayid")
        private String prepayid;
        /** "package" is a Java keyword, hence the field name. */
        @SerializedName("package")
        private String packageX;
        @SerializedName("noncestr")
        private String noncestr;
        @SerializedName("timestamp")
        private String timestamp;
        @SerializedName("sign")
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
