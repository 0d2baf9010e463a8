package com.draletro.ui.permission;

public class PermissionUtils {
    public static boolean hasPermission(android.app.Activity a0, java.lang.String a1) { return false; }
}
