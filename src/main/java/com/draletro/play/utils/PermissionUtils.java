package com.draletro.play.utils;

public class PermissionUtils {
    public static int checkSelfPermission(android.content.Context a0, java.lang.String a1) { return (int) 0; }
}
