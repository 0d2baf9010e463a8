package com.draletro.play.api;

public class PermissionRequest {
    public PermissionRequest() {}
    public PermissionRequest(java.lang.String[] a0, int a1) {}
    public void deny(java.lang.String[] a0) {}
    public void denyNoAsk(java.lang.String[] a0) {}
    public void grand(java.lang.String[] a0) {}
}
