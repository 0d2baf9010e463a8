package com.draletro.lite.play.util;

import android.content.Context;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
// The plugin settings concern the engine's plugin loading, which has no stand-in: nothing reads them.
public class PluginConfigUtil {
    public static void setPluginEnv(Context context, String env) {}
    public static void setUseLocalPlugin(Context context, String useLocal) {}
}
