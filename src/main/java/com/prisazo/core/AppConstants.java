/*
 * Static holder for the Application and app-wide flags, filled in by init, which must run before
 * any getter or helper that reads the Application. init hands the Application to the activity
 * tracker, the preferences helper and the log switch, and touches the thread manager. The activity
 * methods below simply delegate to that tracker.
 */
package com.prisazo.core;

import android.app.Activity;
import android.app.Application;

import com.prisazo.core.activity.PrisazoActivityLifecycleCallbacks;
import com.prisazo.core.utils.AppBaseUtils;
import com.prisazo.core.utils.DeviceUtils;
import com.prisazo.game.utils.LogUtils;
import com.prisazo.game.utils.SharedPreferencesUtil;
import com.prisazo.core.utils.ThreadManager;

public class AppConstants {

    private static Application mApplication;
    /**
     * Stays PHONE until setDeviceType is called; AppBaseUtils' isPad, isTV and isPhone all read
     * it.
     */
    private static DeviceUtils.DeviceType sDeviceType = DeviceUtils.DeviceType.PHONE;
    private static boolean sGlobleDefaultTouch = false;

    private AppConstants() {
    }

    /**
     * 初始化
     *
     * @param application Application
     */
    public static void init(Application application) {
        // Logging stays off on this path.
        init(application, false);
    }

    public static boolean isDebug() {
        // Reports the log switch that init set, so it follows that flag rather than the build
        // type.
        return LogUtils.isLogEnabled();
    }

    /**
     * 初始化
     *
     * @param application Application
     * @param isDebug     isDebug
     */
    public static void init(Application application, boolean isDebug) {
        mApplication = application;
        PrisazoActivityLifecycleCallbacks.init(application);

        SharedPreferencesUtil.init(application);
        LogUtils.setLogEnabled(isDebug);
        // Called only for its side effect of creating the shared instance during startup.
        ThreadManager.getInstance();
    }

    public static Application getApplication() {
        return mApplication;
    }

    public static void setDeviceType(DeviceUtils.DeviceType deviceType) {
        AppConstants.sDeviceType = deviceType;
    }

    public static DeviceUtils.DeviceType getDeviceType() {
        return sDeviceType;
    }

    public static void finishAllActivities() {
        PrisazoActivityLifecycleCallbacks.finishAllActivities();
    }

    public static void finishAllExceptCurrent() {
        PrisazoActivityLifecycleCallbacks.finishAllExceptCurrent();
    }

    public static void finishAllExcept(Class<?> cls) {
        PrisazoActivityLifecycleCallbacks.finishAllExcept(cls);
    }

    public static Activity getCurrentActivity() {
        return PrisazoActivityLifecycleCallbacks.getCurrentActivity();
    }

    public static boolean isGlobleDefaultTouch() {
        // A TV device type forces true whatever the stored flag holds, e.g. TV with the flag false
        // still gives true.
        return AppBaseUtils.isTV() || sGlobleDefaultTouch;
    }

    public static void setGlobleDefaultTouch(boolean globleDefaultTouch) {
        AppConstants.sGlobleDefaultTouch = globleDefaultTouch;
    }
}
