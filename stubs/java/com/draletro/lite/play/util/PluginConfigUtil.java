package com.draletro.lite.play.util;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class PluginConfigUtil {
    public static void setPluginEnv(android.content.Context a0, java.lang.String a1) {}
    public static void setUseLocalPlugin(android.content.Context a0, java.lang.String a1) {}
}
