package com.controller.manager;

public class ResourceManager {
    public static void clear() {}
    public static com.draletro.play.binding.input.capture.InputCapture getActivity() { return null; }
    public static java.lang.String getContext() { return null; }
    public static android.graphics.drawable.Drawable getDrawable(java.lang.String a0) { return null; }
    public static android.content.Context getLayout(java.lang.String a0) { return null; }
    public static java.lang.Object getLayoutId(java.lang.String a0) { return null; }
    public static void initContext(android.content.Context a0, android.app.Activity a1) {}
    public static void setPluginResources(android.content.res.Resources a0, java.lang.String a1) {}
}
