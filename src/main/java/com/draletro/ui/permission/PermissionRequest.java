package com.draletro.ui.permission;

public class PermissionRequest {
    public PermissionRequest() {}
    public PermissionRequest(com.draletro.ui.download.DownloadVideoTask a0, java.lang.String[] a1, int a2) {}
}
