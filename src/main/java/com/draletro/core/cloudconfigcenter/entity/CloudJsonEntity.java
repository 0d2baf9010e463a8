package com.draletro.core.cloudconfigcenter.entity;

public class CloudJsonEntity {
    public com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity.BodyBean getBody() { return null; }
    public static class BodyBean {
        public java.lang.Object getAddress() { return null; }
        public java.util.List getAudioVolumeAdjustList() { return null; }
        public java.lang.Object getEwtime() { return null; }
        public int getExit_code() { return (int) 0; }
        public int getFactor() { return (int) 0; }
        public void getFlow_id() {}
        public java.util.List getGamePadEffectDeviceList() { return null; }
        public java.util.List getPtsBizList() { return null; }
        public int getQueue_flag() { return (int) 0; }
        public void getRank() {}
        public int getSeg_interval() { return (int) 0; }
        public java.util.List getSharpeningDeviceBlackList() { return null; }
        public boolean getShowLogcatUuids() { return false; }
        public com.draletro.core.cloudconfigcenter.entity.StreamMetricTuneConfig getStreamMTC() { return null; }
        public java.lang.Object getTotal() { return null; }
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
