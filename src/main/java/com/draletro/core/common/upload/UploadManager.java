package com.draletro.core.common.upload;

public class UploadManager {
    private java.lang.Object listenerValue;
    private static volatile com.draletro.core.common.upload.UploadManager instance;
    public static com.draletro.core.common.upload.UploadManager getInstance() { if (instance == null) { synchronized (UploadManager.class) { if (instance == null) instance = new UploadManager(); } } return instance; }
    public java.lang.Object setListener(java.lang.Object a0) { this.listenerValue = a0; return null; }
}
