package com.draletro.core.datacenter;

public class StreamConfig {
    public static class Builder {
        public com.draletro.core.datacenter.StreamConfig build() { return null; }
        public com.draletro.core.datacenter.StreamConfig.Builder setAppId(java.lang.String a0) { return null; }
        public com.draletro.core.datacenter.StreamConfig.Builder setAppUserId(java.lang.String a0) { return null; }
        public com.draletro.core.datacenter.StreamConfig.Builder setBitrate(int a0) { return null; }
        public com.draletro.core.datacenter.StreamConfig.Builder setCodecType(int a0) { return null; }
        public com.draletro.core.datacenter.StreamConfig.Builder setFlags(int a0) { return null; }
        public com.draletro.core.datacenter.StreamConfig.Builder setFps(int a0) { return null; }
        public com.draletro.core.datacenter.StreamConfig.Builder setMaxResolution(int a0) { return null; }
        public com.draletro.core.datacenter.StreamConfig.Builder setSign(int a0) { return null; }
    }
}
