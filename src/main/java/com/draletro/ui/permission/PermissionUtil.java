package com.draletro.ui.permission;

public class PermissionUtil {
    public static boolean hasPermission(java.lang.Object a0, java.lang.String a1) { return false; }
}
