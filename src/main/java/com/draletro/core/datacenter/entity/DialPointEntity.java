/*
 * Gson-mapped holder for a dial point response: a ret part with code, message and request id, and
 * a body with client location and a list of dial points. Each field's @SerializedName fixes its
 * JSON key, so Java field and accessor names can change without changing the wire format. Numbers
 * use Integer, so an absent key stays null instead of becoming 0. There are only getters and
 * setters, with no checks.
 */
package com.draletro.core.datacenter.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DialPointEntity {

    /**
     * The annotation binds the key "body" regardless of the field name.
     */
    @SerializedName("body")
    private BodyBean body;
    @SerializedName("ret")
    private RetBean ret;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public RetBean getRet() {
        return ret;
    }

    public void setRet(RetBean ret) {
        this.ret = ret;
    }

    public static class BodyBean {

        @SerializedName("client_info")
        private ClientInfoBean mClientInfoBean;
        @SerializedName("dial_points")
        private List<DialPointsBean> mDialPointsBean;
        public ClientInfoBean getClientInfo() {
            return mClientInfoBean;
        }

        public void setClientInfo(ClientInfoBean mClientInfoBean) {
            this.mClientInfoBean = mClientInfoBean;
        }

        public List<DialPointsBean> getDialPoints() {
            return mDialPointsBean;
        }

        public void setDialPoints(List<DialPointsBean> mDialPointsBean) {
            this.mDialPointsBean = mDialPointsBean;
        }

        /**
         * Carries ip_address, which the similar ClientInfo in AreaAccessInfo does not have.
         */
        public static class ClientInfoBean {

            @SerializedName("city")
            private String mCity;
            @SerializedName("country")
            private String mCountry;
            @SerializedName("province")
            private String mProvince;
            @SerializedName("isp")
            private String mIsp;
            @SerializedName("ip_address")
            private String mIpAddress;

            public String getCity() {
                return mCity;
            }

            public void setCity(String mCity) {
                this.mCity = mCity;
            }

            public String getCountry() {
                return mCountry;
            }

            public void setCountry(String mCountry) {
                this.mCountry = mCountry;
            }

            public String getProvince() {
                return mProvince;
            }

            public void setProvince(String mProvince) {
                this.mProvince = mProvince;
            }

            public String getIsp() {
                return mIsp;
            }

            public void setIsp(String mIsp) {
                this.mIsp = mIsp;
            }

            public String getIpAddress() {
                return mIpAddress;
            }

            public void setIpAddress(String mIpAddress) {
                this.mIpAddress = mIpAddress;
            }
        }

        /**
         * Each entry pairs an area type and idc with the addresses and URL used for checks; no
         * field is validated here.
         */
        public static class DialPointsBean {

            @SerializedName("area_type")
            private Integer mAreaType;
            @SerializedName("idc")
            private Integer mIdc;
            @SerializedName("dial_isp")
            private String mDialIsp;
            @SerializedName("bw_download_url")
            private String mBwDownloadUrl;
            @SerializedName("rtt_ping_address")
            private String mRttPingAddress;
            @SerializedName("rtt_ws_url")
            private String mRttWsUrl;

            public Integer getAreaType() {
                return mAreaType;
            }

            public void setAreaType(Integer mAreaType) {
                this.mAreaType = mAreaType;
            }

            public Integer getIdc() {
                return mIdc;
            }

            public void setIdc(Integer mIdc) {
                this.mIdc = mIdc;
            }

            public String getDialIsp() {
                return mDialIsp;
            }

            public void setDialIsp(String mDialIsp) {
                this.mDialIsp = mDialIsp;
            }

            public String getBwDownloadUrl() {
                return mBwDownloadUrl;
            }

            public void setBwDownloadUrl(String mBwDownloadUrl) {
                this.mBwDownloadUrl = mBwDownloadUrl;
            }

            public String getRttPingAddress() {
                return mRttPingAddress;
            }

            public void setRttPingAddress(String mRttPingAddress) {
                this.mRttPingAddress = mRttPingAddress;
            }

            public String getRttWsUrl() {
                return mRttWsUrl;
            }

            public void setRttWsUrl(String mRttWsUrl) {
                this.mRttWsUrl = mRttWsUrl;
            }
        }
    }

    /**
     * Shares a name with AreaAccessInfo.RetBean, but the code here is an Integer that can be null.
     */
    public static class RetBean {

        @SerializedName("code")
        private Integer mCode;
        @SerializedName("msg")
        private String mMsg;
        @SerializedName("request_id")
        private String mRequestId;

        /**
         * Returns null when the response had no "code" key, so compare it without unboxing.
         */
        public Integer getCode() {
            return mCode;
        }

        public void setCode(Integer mCode) {
            this.mCode = mCode;
        }

        public String getMsg() {
            return mMsg;
        }

        public void setMsg(String mMsg) {
            this.mMsg = mMsg;
        }

        public String getRequestId() {
            return mRequestId;
        }

        public void setRequestId(String mRequestId) {
            this.mRequestId = mRequestId;
        }
    }
}
