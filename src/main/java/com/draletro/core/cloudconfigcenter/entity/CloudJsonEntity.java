package com.draletro.core.cloudconfigcenter.entity;

public class CloudJsonEntity {
    @com.google.gson.annotations.SerializedName("body")
    private com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity.BodyBean bodyValue;
    public com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity.BodyBean getBody() { return bodyValue; }
    public static class BodyBean {
        private java.util.List<com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity.BodyBean.AddressBean> addressValue;
        private java.util.List<java.lang.String> audioVolumeAdjustListValue;
        private int factorValue;
        private java.util.List<java.lang.String> gamePadEffectDeviceListValue;
        private com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity.BodyBean.LPMessageSDKConfigBean lpMessageSDKConfigValue;
        private java.util.List<java.lang.Integer> ptsBizListValue;
        private java.util.List<java.lang.String> sharpeningDeviceBlackListValue;
        private java.util.List<java.lang.String> showLogcatUuidsValue;
        private com.draletro.core.cloudconfigcenter.entity.StreamMetricTuneConfig streamMTCValue;
        public java.util.List<com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity.BodyBean.AddressBean> getAddress() { return addressValue; }
        public java.util.List<java.lang.String> getAudioVolumeAdjustList() { return audioVolumeAdjustListValue; }
        public int getFactor() { return factorValue; }
        public java.util.List<java.lang.String> getGamePadEffectDeviceList() { return gamePadEffectDeviceListValue; }
        public com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity.BodyBean.LPMessageSDKConfigBean getLpMessageSDKConfig() { return lpMessageSDKConfigValue; }
        public java.util.List<java.lang.Integer> getPtsBizList() { return ptsBizListValue; }
        public java.util.List<java.lang.String> getSharpeningDeviceBlackList() { return sharpeningDeviceBlackListValue; }
        public java.util.List<java.lang.String> getShowLogcatUuids() { return showLogcatUuidsValue; }
        public com.draletro.core.cloudconfigcenter.entity.StreamMetricTuneConfig getStreamMTC() { return streamMTCValue; }
        public static class AddressBean {
            private java.lang.String accessKeyValue;
            private java.lang.String accessSecretValue;
            private java.lang.String appIdValue;
            private int authVerValue;
            private java.lang.String bizIdValue;
            private boolean isUnionValue;
            private java.lang.String log_urlValue;
            private boolean needSdkRotateValue;
            private java.lang.String union_urlValue;
            private java.lang.String water_urlValue;
            public boolean isNeedSdkRotate() { return needSdkRotateValue; }
            public void setAccessKey(java.lang.String a0) { this.accessKeyValue = a0; }
            public void setAccessSecret(java.lang.String a0) { this.accessSecretValue = a0; }
            public void setAppId(java.lang.Object a0) {}
            public void setAppId(java.lang.String a0) { this.appIdValue = a0; }
            public void setAuthVer(int a0) { this.authVerValue = a0; }
            public void setBizId(java.lang.String a0) { this.bizIdValue = a0; }
            public void setIsUnion(boolean a0) { this.isUnionValue = a0; }
            public java.lang.Object setLog_url(java.lang.String a0) { this.log_urlValue = a0; return null; }
            public void setUnion_url(java.lang.String a0) { this.union_urlValue = a0; }
            public void setWater_url(java.lang.String a0) { this.water_urlValue = a0; }
        }
        public static class LPMessageSDKConfigBean {
            private int sendRetryDelayMsValue;
            private int sendRetryMaxCountValue;
            public int getSendRetryDelayMs() { return sendRetryDelayMsValue; }
            public int getSendRetryMaxCount() { return sendRetryMaxCountValue; }
        }
    }
}
