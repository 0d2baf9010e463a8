package com.draletro.core.common.upload;

public interface IUploadListener {
    void onProgress(java.lang.String a0, long a1, long a2, double a3);
    void onUploadFailed(java.lang.String a0);
    void onUploadSuc();
}
