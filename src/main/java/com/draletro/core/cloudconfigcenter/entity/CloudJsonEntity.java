/*
 * Gson fills these beans from the cloud config JSON by field name, because CloudConfigManager uses
 * a default Gson. A key missing from the JSON leaves its field null, or 0 or false for primitives.
 * CloudConfigManager treats a parse with a null body as no config and does not cache it.
 * getAddressBean walks the address list for the entry whose accessKey equals the current one.
 */
package com.draletro.core.cloudconfigcenter.entity;

import java.util.List;

/** The cloud config JSON (Gson bean): {body: {address: [...], lists and switches}}. */
public class CloudJsonEntity {
    /**
     * Null when the JSON has no body key; CloudConfigManager checks getBody() before it reads any
     * deeper.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * A JSON null element becomes a null entry here; getAddressBean skips null entries and
         * returns the first match.
         */
        private List<AddressBean> address;
        private List<String> audioVolumeAdjustList;
        /**
         * Stays 0 when the key is absent, since it is a primitive.
         */
        private int factor;
        private List<String> gamePadEffectDeviceList;
        private LPMessageSDKConfigBean lpMessageSDKConfig;
        /**
         * Numbers are read as Integer; a missing key leaves the list null, not empty.
         */
        private List<Integer> ptsBizList;
        private List<String> sharpeningDeviceBlackList;
        private List<String> showLogcatUuids;
        private StreamMetricTuneConfig streamMTC;

        public List<AddressBean> getAddress() {
            return address;
        }

        public List<String> getAudioVolumeAdjustList() {
            return audioVolumeAdjustList;
        }

        public int getFactor() {
            return factor;
        }

        public List<String> getGamePadEffectDeviceList() {
            return gamePadEffectDeviceList;
        }

        public LPMessageSDKConfigBean getLpMessageSDKConfig() {
            return lpMessageSDKConfig;
        }

        public List<Integer> getPtsBizList() {
            return ptsBizList;
        }

        public List<String> getSharpeningDeviceBlackList() {
            return sharpeningDeviceBlackList;
        }

        public List<String> getShowLogcatUuids() {
            return showLogcatUuids;
        }

        public StreamMetricTuneConfig getStreamMTC() {
            return streamMTC;
        }

        /** The addresses (report, log and union URLs, keys) of one accessKey. */
        public static class AddressBean {
            /**
             * getAddressBean compares this to the current accessKey with exact, case-sensitive
             * equals, and never matches when the current key is empty.
             */
            private String accessKey;
            private String accessSecret;
            private String appId;
            private int authVer;
            private String bizId;
            /**
             * Filled from the JSON key isUnion and set through setIsUnion.
             */
            private boolean isUnion;
            /**
             * The underscore names are the JSON keys themselves: log_url, union_url and water_url.
             */
            private String log_url;
            private boolean needSdkRotate;
            private String union_url;
            private String water_url;

            public String getAccessKey() {
                return accessKey;
            }

            public String getLog_url() {
                return log_url;
            }

            public String getWater_url() {
                return water_url;
            }

            public String getUnion_url() {
                return union_url;
            }

            public boolean isNeedSdkRotate() {
                return needSdkRotate;
            }

            public void setAccessKey(String accessKey) {
                this.accessKey = accessKey;
            }

            public void setAccessSecret(String accessSecret) {
                this.accessSecret = accessSecret;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public void setAuthVer(int authVer) {
                this.authVer = authVer;
            }

            public void setBizId(String bizId) {
                this.bizId = bizId;
            }

            public void setIsUnion(boolean isUnion) {
                this.isUnion = isUnion;
            }

            public void setLog_url(String log_url) {
                this.log_url = log_url;
            }

            public void setUnion_url(String union_url) {
                this.union_url = union_url;
            }

            public void setWater_url(String water_url) {
                this.water_url = water_url;
            }

            @Override
            public String toString() {
                // Includes accessKey, appId, bizId and the three URLs; accessSecret, authVer,
                // isUnion and needSdkRotate are left out.
                return "AddressBean{accessKey=" + accessKey + ", appId=" + appId + ", bizId=" + bizId
                        + ", log_url=" + log_url + ", water_url=" + water_url + ", union_url=" + union_url + "}";
            }
        }

        /**
         * Two ints read from the lpMessageSDKConfig object; each is 0 when its key is absent.
         */
        public static class LPMessageSDKConfigBean {
            private int sendRetryDelayMs;
            private int sendRetryMaxCount;

            public int getSendRetryDelayMs() {
                return sendRetryDelayMs;
            }

            public int getSendRetryMaxCount() {
                return sendRetryMaxCount;
            }
        }
    }
}
