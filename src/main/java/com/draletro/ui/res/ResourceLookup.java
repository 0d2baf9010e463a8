package com.draletro.ui.res;

public class ResourceLookup {
    public static android.content.Context applicationContext;
    public static android.content.Context currentContext;
    public static void getDialogStyle() {}
    public static void getString(java.lang.String a0) {}
}
