package com.draletro.ui.media;

public class PermissionChecker {
    public static boolean isGranted(android.app.Activity a0) { return false; }
}
