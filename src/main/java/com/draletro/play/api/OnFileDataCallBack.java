package com.draletro.play.api;

public class OnFileDataCallBack {
    public void onDownloadResult(java.io.BufferedInputStream a0) {}
    public void onFailed(java.lang.String a0) {}
    public void onSuccess(java.lang.String a0) {}
}
