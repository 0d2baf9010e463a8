/*
 * Keeps the controller's application context, a weak reference to its activity and optional plugin
 * resources in static fields, and resolves layout and drawable ids by name against them.
 * initContext must run before any lookup, because res() and pkg() fall back to the stored context.
 * setPluginResources switches lookups to the plugin's resources and package until clear() resets
 * them, and clear() keeps the context.
 */
package com.controller.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * Context, activity and resources of the on-screen controller. Resources are looked up by name, in
 * the plugin's resources when set (setPluginResources), else in the host app's.
 */
public final class ResourceManager {
    private static Context context;
    /**
     * Weak so that the static field does not keep a finished activity alive; getActivity returns
     * null once the activity is collected or after clear().
     */
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static Resources pluginResources;
    private static String pluginPackage;

    private ResourceManager() {
    }

    public static void initContext(Context ctx, Activity act) {
        context = ctx == null ? null : ctx.getApplicationContext();
        activity = new WeakReference<>(act);
    }

    public static void setPluginResources(Resources resources, String packageName) {
        pluginResources = resources;
        pluginPackage = packageName;
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getActivity() {
        return activity.get();
    }

    private static Resources res() {
        return pluginResources != null ? pluginResources : context.getResources();
    }

    private static String pkg() {
        return pluginPackage != null ? pluginPackage : context.getPackageName();
    }

    public static int getLayout(String name) {
        return res().getIdentifier(name, "layout", pkg());
    }

    public static int getLayoutId(String name) {
        return getLayout(name);
    }

    /** The drawable of that name (drawable, then mipmap); null when there is none. */
    public static Drawable getDrawable(String name) {
        if (name == null || context == null) return null;
        int id = res().getIdentifier(name, "drawable", pkg());
        // A name found as neither a drawable nor a mipmap leaves id at 0, the value getIdentifier
        // gives for no match, so null is returned.
        if (id == 0) id = res().getIdentifier(name, "mipmap", pkg());
        return id == 0 ? null : res().getDrawable(id, null);
    }

    public static void clear() {
        activity = new WeakReference<>(null);
        pluginResources = null;
        pluginPackage = null;
    }
}
