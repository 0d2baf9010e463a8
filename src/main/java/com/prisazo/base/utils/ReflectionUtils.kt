/*
 * Looks up an IBesReportHelper implementation by class name at run time and forwards reporting
 * calls to it, so this module compiles without that class. Every public method calls getInstance
 * first and does nothing when it returns null. It also catches any Exception the call throws and
 * logs it instead of passing it on.
 */
package com.prisazo.base.utils

import com.prisazo.game.utils.LogUtils
import com.prisazo.huyingpai.core.callback.IBesReportHelper

object ReflectionUtils {

    private const val TAG = "ReflectionUtils"

    private const val IMPL_CLASS_NAME = "com.ai.hyp.BesReportHelper"

    /**
     * Cached result of the lookup. It stays null while the class is absent or its object is not an
     * IBesReportHelper, so getInstance repeats the reflection on every call until one lookup
     * succeeds.
     */
    private var instance: IBesReportHelper? = null

    fun getInstance(): IBesReportHelper? {
        if (instance == null) {
            try {
                val implClass = Class.forName(IMPL_CLASS_NAME)
                // A Kotlin object declaration exposes its single instance as a public static field
                // named INSTANCE, which get(null) reads without a receiver.
                val instanceField = implClass.getField("INSTANCE")
                val instanceObject = instanceField.get(null)
                // The safe cast yields null instead of throwing when the object does not implement
                // the interface.
                instance = instanceObject as? IBesReportHelper
            } catch (e: Exception) {
                LogUtils.e(TAG, "Failed to get BesReportHelper instance $e")
            }
        }
        return instance
    }

    fun authUser(memberId: String) {
        try {
            // When getInstance returns null, the safe call skips the report silently and logs
            // nothing. Only exceptions are logged, here and in each wrapper below.
            getInstance()?.authUser(memberId)
        } catch (e: Exception) {
            LogUtils.e(TAG, "Failed to call authUser $e")
        }
    }

    fun playEventReport(
        vod: String,
        videoName: String,
        videoLength: Long,
        videoProgress: Long,
        action: Int
    ) {
        try {
            getInstance()?.playEventReport(vod, videoName, videoLength, videoProgress, action)
        } catch (e: Exception) {
            LogUtils.e(TAG, "Failed to call playEventReport $e")
        }
    }

    fun logout() {
        try {
            getInstance()?.logout()
        } catch (e: Exception) {
            LogUtils.e(TAG, "Failed to call logout $e")
        }
    }

    fun appEnd(level: Int) {
        try {
            getInstance()?.appEnd(level)
        } catch (e: Exception) {
            LogUtils.e(TAG, "Failed to call appEnd $e")
        }
    }

    fun playSearch(keyWord: String) {
        try {
            getInstance()?.playSearch(keyWord)
        } catch (e: Exception) {
            LogUtils.e(TAG, "Failed to call playSearch $e")
        }
    }

    fun selectTab(tab: String) {
        try {
            getInstance()?.selectTab(tab)
        } catch (e: Exception) {
            LogUtils.e(TAG, "Failed to call selectTab $e")
        }
    }

    fun selectTag(tag: String) {
        try {
            getInstance()?.selectTag(tag)
        } catch (e: Exception) {
            LogUtils.e(TAG, "Failed to call selectTag $e")
        }
    }

    fun payStart(pName: String, price: String, orderID: String, pType: String, payType: String, pCode: String) {
        try {
            getInstance()?.payStart(pName, price, orderID, pType, payType, pCode)
        } catch (e: Exception) {
            LogUtils.e(TAG, "Failed to call payStart $e")
        }
    }

    fun payEnd(pName: String, price: String, orderID: String, pType: String, payType: String, pStatus: String, pCode: String) {
        try {
            getInstance()?.payEnd(pName, price, orderID, pType, payType, pStatus, pCode)
        } catch (e: Exception) {
            LogUtils.e(TAG, "Failed to call payEnd $e")
        }
    }

}
