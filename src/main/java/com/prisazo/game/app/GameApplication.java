/*
 * Game-module Application that stores itself in a static field and initialises
 * SharedPreferencesUtil. It keeps ActivityListManager in step with activity lifecycles: each
 * activity is pushed when created, made current on resume and popped when destroyed.
 */
package com.prisazo.game.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.prisazo.game.utils.SharedPreferencesUtil;

/**
 * 游戏模块的 Application 基类：保存实例，初始化游戏配置存储，登记打开的页面（ActivityListManager）
 */
public class GameApplication extends Application {
    /**
     * Set only in onCreate, so getInstance returns null before the application has been created.
     */
    private static GameApplication instance;

    public static GameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Done in Application.onCreate, before any activity of the process exists, so the
        // preference store is ready for every activity callback below.
        SharedPreferencesUtil.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityListManager.getInstance().pushActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityListManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityListManager.getInstance().popActivity(activity);
            }
        });
    }
}
