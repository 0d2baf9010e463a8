package com.controller.utils;

public class NetWorkUtils {
    public static class Builder {
        private java.lang.String appUserIdValue;
        private int maxReTryTimeValue;
        public java.lang.Object build() { return null; }
        public static java.lang.Object create() { return null; }
        public void onRetryError(java.lang.String a0) {}
        public void onSuccess(java.lang.String a0) {}
        public boolean setAppUserId(java.lang.Object a0) { return false; }
        public java.lang.Object setAppUserId(java.lang.String a0) { this.appUserIdValue = a0; return null; }
        public java.lang.Object setMaxReTryTime(int a0) { this.maxReTryTimeValue = a0; return null; }
    }
}
