/*
 * Tracks every created and not yet destroyed Activity in creation order once init registers
 * lifecycle callbacks. It exposes the last one as the top activity and can finish them all and
 * kill the process. Each started activity is also passed to WebViewBackgroundUtil.
 */
package com.prisazo.huyingpai.core.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.prisazo.huyingpai.core.utils.WebViewBackgroundUtil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Activity 栈管理：记录未销毁的 Activity（创建顺序）和当前栈顶
 */
object AppActivityManager {
    /**
     * A copy-on-write list, so topActivity can read it while the callbacks add or remove entries.
     */
    private val activities = CopyOnWriteArrayList<Activity>()

    /** 栈顶 Activity（最后创建且未销毁的） */
    val topActivity: Activity?
        @JvmName("currentTopActivity") get() = activities.lastOrNull()

    /**
     * Plain getter for Java callers. The property getter is renamed currentTopActivity on the JVM
     * so that the two do not clash.
     */
    fun getTopActivity(): Activity? = topActivity

    /**
     * Must be called once with the Application; until then the list stays empty and topActivity is
     * null.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                WebViewBackgroundUtil.applyBlackBackgroundIfNeeded(activity)
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }
        })
    }

    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        // The activity is removed first, so the list is correct even when the activity is already
        // finishing. The later destroy callback's remove then finds nothing.
        if (!activity.isFinishing) activity.finish()
    }

    /** 结束所有 Activity 并退出进程 */
    fun exitApp() {
        // Finishes activities newest first, iterating a reversed copy. killProcess then ends the
        // process without waiting for destroy callbacks.
        for (activity in activities.reversed()) finishActivity(activity)
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
