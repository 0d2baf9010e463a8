package com.draletro.ui.resource;

import android.content.Context;

/**
 * Contexts and resources of the SDK's own UI (toasts, dialogs). Strings are looked up by name in
 * the host app's resources, so a host can restyle them; a missing name gives the name itself.
 */
public final class ResourceLookup {
    /** The activity the SDK shows its UI on (set when a play view is bound). */
    public static Context currentContext;
    public static Context context;
    public static Context applicationContext;
    public static Context fallbackContext;

    private ResourceLookup() {
    }

    public static void attach(Context activity) {
        currentContext = activity;
        context = activity;
        if (activity != null) {
            applicationContext = activity.getApplicationContext();
            fallbackContext = applicationContext;
        }
    }

    private static Context any() {
        if (context != null) return context;
        if (applicationContext != null) return applicationContext;
        try {
            // the running application, when nothing was attached yet
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(String name) {
        Context c = any();
        if (c == null) return name;
        int id = c.getResources().getIdentifier(name, "string", c.getPackageName());
        return id == 0 ? name : c.getString(id);
    }

    /** Theme of the SDK's progress dialogs. */
    public static int getDialogStyle() {
        return android.R.style.Theme_DeviceDefault_Dialog_NoActionBar;
    }
}
