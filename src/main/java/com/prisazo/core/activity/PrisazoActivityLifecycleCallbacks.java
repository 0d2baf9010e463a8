/*
 * Tracks the app's live activities by registering one callback instance with the Application.
 * Created activities join a list and destroyed ones leave it, while each resume records the
 * foreground activity. The static finish methods walk that list and call finish on the matching
 * entries, so they only see activities created after init ran.
 */
package com.prisazo.core.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

public class PrisazoActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static volatile Activity currentActivity;
    /**
     * A copy-on-write list lets the finish loops iterate a snapshot while lifecycle callbacks add
     * or remove entries during that iteration.
     */
    private final static CopyOnWriteArrayList<Activity> activityStack = new CopyOnWriteArrayList<>();

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new PrisazoActivityLifecycleCallbacks());
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Holds the last activity to reach onResume; no callback in this class resets it.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束所有Activity
     */
    public static void finishAllActivities() {
        for (Activity activity : activityStack) {
            // Activities already finishing are skipped so finish is not called on them again.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 除当前页面以外的所有Activity
     */
    public static void finishAllExceptCurrent() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing() && activity != currentActivity) {
                activity.finish();
            }
        }
    }

    /**
     * 除指定页面的页面以外的所有Activity
     */
    public static void finishAllExcept(Class<?> clazz) {
        for (Activity activity : activityStack) {
            // Exact class match, so subclasses of the given class are finished as well.
            if (activity != null && !activity.isFinishing() && !activity.getClass().equals(clazz)) {
                activity.finish();
            }
        }
    }
}
