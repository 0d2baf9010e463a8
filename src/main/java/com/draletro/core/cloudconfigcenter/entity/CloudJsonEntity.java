package com.draletro.core.cloudconfigcenter.entity;

public class CloudJsonEntity {
    public boolean getBody() { return false; }
    public static class BodyBean {
        public int getFactor() { return (int) 0; }
        public java.util.List<java.lang.String> getGamePadEffectDeviceList() { return null; }
        public com.draletro.core.cloudconfigcenter.entity.StreamMetricTuneConfig getStreamMTC() { return null; }
        public static class AddressBean {
            public boolean isNeedSdkRotate() { return false; }
            public void setAccessKey(java.lang.String a0) {}
            public void setAccessSecret(java.lang.String a0) {}
            public void setAppId(java.lang.Object a0) {}
            public void setAppId(java.lang.String a0) {}
            public void setAuthVer(int a0) {}
            public void setBizId(java.lang.String a0) {}
            public void setIsUnion(boolean a0) {}
            public java.lang.Object setLog_url(java.lang.String a0) { return null; }
            public void setUnion_url(java.lang.String a0) {}
            public void setWater_url(java.lang.String a0) {}
        }
    }
}
