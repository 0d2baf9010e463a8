/*
 * Stores the Application from init, returned by app or getApp (null before init), and initializes
 * SPUtil with it.
 */
package com.prisazo.base.utils

import android.app.Application

object Utils {

    private var sApp: Application? = null

    val app: Application?
        @JvmName("currentApp") get() {
            return sApp
        }

    fun getApp(): Application? = sApp

    fun init(app: Application) {
        sApp = app
        SPUtil.init(app.applicationContext)
    }

}
