package com.draletro.play.api;

public class OnUserResouceInfoCallBack {
    public void onFailed(int a0) {}
    public void onFailed(java.lang.String a0) {}
    public void onSuccess(java.util.List<com.draletro.core.datacenter.entity.UserResourceInfo> a0) {}
}
