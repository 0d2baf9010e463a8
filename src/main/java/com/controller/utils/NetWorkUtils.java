package com.controller.utils;

public class NetWorkUtils {
    public static class Builder {
        public java.lang.String build() { return null; }
        public static java.lang.Object create() { return null; }
        public void onRetryError(java.lang.String a0) {}
        public void onSuccess(java.lang.String a0) {}
        public boolean setAppUserId(java.lang.Object a0) { return false; }
        public com.controller.utils.NetWorkUtils.Builder setAppUserId(java.lang.String a0) { return null; }
        public com.controller.utils.NetWorkUtils.Builder setMaxReTryTime(int a0) { return null; }
    }
}
