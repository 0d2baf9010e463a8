/*
 * Registers this single object as an application-wide listener and forwards only activity start
 * and stop to Report. Every other lifecycle event is accepted and ignored.
 */
package com.prisazo.android.components.report

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Feeds the application's activity starts and stops to Report, which derives foreground and
 * background from them.
 */
internal object ReportLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * When the application context is not an Application, nothing is registered and no error is
     * raised.
     */
    fun register(context: Context) {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) = Report.onAppActivityStarted()

    override fun onActivityStopped(activity: Activity) = Report.onAppActivityStopped()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
