/*
 * Forwards a toast message to the base module's ToastUtils.showToast.
 */
package com.prisazo.core.utils

/**
 * Toast 提示（同 com.prisazo.base.utils.ToastUtils）
 */
object ToastUtils {
    fun show(message: String) {
        com.prisazo.base.utils.ToastUtils.showToast(message)
    }
}
