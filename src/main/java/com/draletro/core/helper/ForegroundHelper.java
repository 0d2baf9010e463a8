/*
 * Counts started activities through the application's lifecycle callbacks and tells the network
 * layer of DataCenter3 whether the app is in the background. init registers the singleton with the
 * application once, onActivityStarted and onActivityStopped move the count and flip the background
 * flag, and stop or releaseInstance unregister it and reset the count. Of the callbacks, only the
 * started and stopped ones do any work.
 */
package com.draletro.core.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.draletro.core.datacenter.DataCenter3;

/** Follows whether any of the app's activities is started: the SDK counts as in the background while none is. */
public class ForegroundHelper implements Application.ActivityLifecycleCallbacks {
    private static volatile ForegroundHelper instance;
    private Application application;
    private int started;

    public static ForegroundHelper getInstance() {
        if (instance == null) {
            synchronized (ForegroundHelper.class) {
                if (instance == null) instance = new ForegroundHelper();
            }
        }
        return instance;
    }

    public void init(Context context) {
        // A second init is ignored while registered, so the callbacks are never registered twice;
        // after stop, init can register again.
        if (application != null || context == null) return;
        application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
    }

    public void stop() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            application = null;
        }
        // The count is reset even when nothing was registered, so a later init starts counting
        // from zero.
        started = 0;
    }

    public static void releaseInstance() {
        synchronized (ForegroundHelper.class) {
            if (instance != null) instance.stop();
            // The next getInstance builds a fresh, unregistered helper.
            instance = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        // Any start marks the app as in the foreground, even when the count was already above
        // zero.
        DataCenter3.getInstance().getNetwork().setInBackground(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop without a counted start cannot push the count negative. That
        // happens when an activity was started before init. Background is set only when the last
        // started activity stops: two started and one stopped leaves 1 and no change.
        started = Math.max(0, started - 1);
        if (started == 0) DataCenter3.getInstance().getNetwork().setInBackground(true);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
