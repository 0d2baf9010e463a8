package com.draletro.core.manager;

public class ResourceManager {
    public static void attach(android.content.Context a0, android.app.Activity a1) {}
    public static void release() {}
    public static void setResource(android.content.res.Resources a0, java.lang.String a1) {}
}
