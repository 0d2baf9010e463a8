/*
 * Maps a JSON response envelope with Gson: the "ret" object carries a numeric code and two text
 * fields, and the "body" object carries configuration values such as keys, ids and several URLs.
 * Callers deserialize the whole envelope into this class, then read getRet() for the status and
 * getBody() for the settings. Every field is a boxed type or a reference, so a key missing from
 * the JSON leaves it null, except authVer as described on that field. The nested classes hold no
 * logic beyond getters, setters and toString.
 */
package com.draletro.core.cloudconfigcenter.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServerConfigInfo {
    @SerializedName("body")
    private BodyBean body;
    @SerializedName("ret")
    private RetBean ret;

    public BodyBean getBody() {
        return body;
    }

    public RetBean getRet() {
        return ret;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public void setRet(RetBean ret) {
        this.ret = ret;
    }

    /**
     * Prints only body and leaves ret out, so a logged envelope shows no status code or messages.
     */
    @Override
    public String toString() {
        return "ServerConfigInfo{" +
                "body=" + body +
                '}';
    }

    /**
     * Status part of the envelope; code is an Integer, so an absent "code" key reads back as null
     * rather than 0, and callers must check it before unboxing.
     */
    public static class RetBean {
        @SerializedName("code")
        private Integer code;
        @SerializedName("info")
        private String info;
        @SerializedName("msg")
        private String msg;

        public Integer getCode() {
            return code;
        }

        public String getInfo() {
            return info;
        }

        public String getMsg() {
            return msg;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Configuration part of the envelope; its toString lists every field, including authVer and
     * the spare list.
     */
    public static class BodyBean {
        @SerializedName("accessKey")
        private String accessKey;
        @SerializedName("bizType")
        private Integer bizType;
        @SerializedName("bizID")
        private String bizID;
        @SerializedName("appID")
        private String appID;
        @SerializedName("unionURL")
        private String unionURL;
        @SerializedName("logReportURL")
        private String logReportURL;//日志上报地址
        @SerializedName("waterURL")
        private String waterURL;
        @SerializedName("signatureURL")
        private String signatureURL;
        private Integer authVer = 3;
        /**
         * Holds additional union URLs and is null when the key is missing. The getter returns the
         * stored list itself, so changes made through it affect this object.
         */
        @SerializedName("unionSpareURL")
        private List<String> unionSpareURL;

        public String getAccessKey() {
            return accessKey;
        }

        public String getAppID() {
            return appID;
        }

        public Integer getAuthVer() {
            return authVer;
        }

        public String getBizID() {
            return bizID;
        }

        public Integer getBizType() {
            return bizType;
        }

        public String getLogReportURL() {
            return logReportURL;
        }

        public String getSignatureURL() {
            return signatureURL;
        }

        public List<String> getUnionSpareURL() {
            return unionSpareURL;
        }

        public String getUnionURL() {
            return unionURL;
        }

        public String getWaterURL() {
            return waterURL;
        }

        public void setAccessKey(String accessKey) {
            this.accessKey = accessKey;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public void setAuthVer(Integer authVer) {
            this.authVer = authVer;
        }

        public void setBizID(String bizID) {
            this.bizID = bizID;
        }

        public void setBizType(Integer bizType) {
            this.bizType = bizType;
        }

        public void setLogReportURL(String logReportURL) {
            this.logReportURL = logReportURL;
        }

        public void setSignatureURL(String signatureURL) {
            this.signatureURL = signatureURL;
        }

        public void setUnionSpareURL(List<String> unionSpareURL) {
            this.unionSpareURL = unionSpareURL;
        }

        public void setUnionURL(String unionURL) {
            this.unionURL = unionURL;
        }

        public void setWaterURL(String waterURL) {
            this.waterURL = waterURL;
        }

        @Override
        public String toString() {
            return "BodyBean{" +
                    "accessKey='" + accessKey + '\'' +
                    ", bizType=" + bizType +
                    ", bizID='" + bizID + '\'' +
                    ", appID='" + appID + '\'' +
                    ", unionURL='" + unionURL + '\'' +
                    ", logReportURL='" + logReportURL + '\'' +
                    ", waterURL='" + waterURL + '\'' +
                    ", signatureURL='" + signatureURL + '\'' +
                    ", authVer=" + authVer +
                    ", unionSpareURL=" + unionSpareURL +
                    '}';
        }
    }
}
