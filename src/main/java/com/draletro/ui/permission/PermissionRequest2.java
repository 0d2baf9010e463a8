package com.draletro.ui.permission;

public class PermissionRequest2 {
    public PermissionRequest2() {}
    public PermissionRequest2(com.draletro.ui.download.DownloadImageTask a0, java.lang.String[] a1, int a2) {}
    public PermissionRequest2(com.draletro.ui.download.UploadVideoTask a0, java.lang.String[] a1, int a2) {}
    public PermissionRequest2(com.draletro.ui.download.UploadImageTask a0, java.lang.String[] a1, int a2) {}
    public PermissionRequest2(com.draletro.ui.download.DownloadFileTask a0, java.lang.String[] a1, int a2) {}
}
