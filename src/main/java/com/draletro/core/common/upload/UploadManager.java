package com.draletro.core.common.upload;

public class UploadManager {
    public static com.draletro.core.common.upload.UploadManager getInstance() { return null; }
    public java.lang.Object setListener(java.lang.Object a0) { return null; }
}
