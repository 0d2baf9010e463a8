package com.draletro.core.common.upload;

public class UploadManager {
    public static com.draletro.core.common.upload.UploadManager getInstance() { return null; }
    public int setListener(java.lang.Object a0) { return (int) 0; }
}
