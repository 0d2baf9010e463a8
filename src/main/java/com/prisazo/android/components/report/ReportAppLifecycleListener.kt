/*
 * Every callback is optional; the duration overloads forward by default to the no-argument
 * versions, so overriding either one works.
 */
package com.prisazo.android.components.report

/**
 * App 生命周期回调（启动/前后台）。
 */
interface ReportAppLifecycleListener {
    fun onAppLaunch() {}
    fun onAppForeground() {}
    fun onAppForeground(backgroundDurationSeconds: Long) { onAppForeground() }
    fun onAppBackground() {}
    fun onAppBackground(foregroundDurationSeconds: Long) { onAppBackground() }
}
