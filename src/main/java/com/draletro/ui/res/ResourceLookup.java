package com.draletro.ui.res;

public class ResourceLookup {
    public static java.lang.Object applicationContext;
    public static android.content.Context currentContext;
    public static void getDialogStyle() {}
    public static void getString(java.lang.String a0) {}
}
