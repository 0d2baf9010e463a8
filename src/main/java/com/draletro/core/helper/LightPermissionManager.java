package com.draletro.core.helper;

public class LightPermissionManager {
    public static void findRequestPermissionsResult(int a0, java.lang.String[] a1, int[] a2) {}
    public static void release() {}
    public static java.lang.Object requestOrDispatchPermission(com.draletro.core.capture.CameraPermissionRequest a0) { return null; }
    public static void requestOrDispatchPermission(com.draletro.core.record.RecordPermissionRequest a0) {}
    public static void requestOrDispatchPermission(com.draletro.ui.permission.PermissionRequest a0) {}
    public static void requestOrDispatchPermission(com.draletro.ui.permission.PermissionRequest2 a0) {}
}
