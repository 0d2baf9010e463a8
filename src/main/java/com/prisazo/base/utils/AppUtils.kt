/*
 * Reads the app's version name from PackageManager, returning an empty string when the package
 * name is empty, the package is unknown or it has no version name.
 */
package com.prisazo.base.utils

import android.content.pm.PackageManager

object AppUtils {
    val appVersionName: String
        get() {
            val packageName = Utils.getApp()!!.packageName
            return getAppVersionName(packageName)
        }

    fun getAppVersionName(packageName: String): String {
        if (packageName.isEmpty()) return ""
        return try {
            val pi = Utils.getApp()!!.packageManager.getPackageInfo(packageName, 0)
            pi.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }
}
