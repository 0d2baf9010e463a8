package com.draletro.ui.resource;

public class ResourceLookup {
    public static java.lang.String context;
    public static java.lang.Object fallbackContext;
    public static java.lang.Object getDialogStyle() { return null; }
    public static java.lang.String getString(java.lang.String a0) { return null; }
}
