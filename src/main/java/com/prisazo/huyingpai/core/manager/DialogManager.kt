/*
 * Shows CustomDialog popups that are configured through a DialogBuilder lambda and tracks at most
 * one dialog per activity. showDialog builds the dialog first, dismisses any dialog already
 * tracked for that activity, records the new one and shows it. Both the activity key and the
 * dialog are held weakly, so the map keeps neither alive. dismiss removes the tracked entry and
 * closes the dialog if it is still showing.
 */
package com.prisazo.huyingpai.core.manager

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.Gravity

import com.prisazo.base.view.CustomDialog

import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * 弹窗管理类，基于 CustomDialog 提供链式调用封装
 */
object DialogManager {
    private const val TAG = "DialogManager"

    /**
     * Weak keys let an entry vanish once its activity is collected. The WeakReference lets the
     * dialog itself be collected even while its activity is still alive.
     */
    private val showingDialogs = WeakHashMap<Activity, WeakReference<Dialog>>()

    fun showDialog(activity: Activity, init: DialogBuilder.() -> Unit) {
        // Showing a dialog on a finishing or destroyed activity is skipped silently.
        if (activity.isFinishing || activity.isDestroyed) return

        val builder = DialogBuilder(activity)
        builder.init()
        val dialog = builder.build()

        // This must run before the new dialog is stored; otherwise the new dialog's own entry
        // would be removed.
        dismiss(activity)
        showingDialogs[activity] = WeakReference(dialog)
        dialog.show()
    }

    fun dismiss(activity: Activity) {
        // The entry is removed even when the dialog was already collected or closed, so no stale
        // mapping is left behind.
        val dialog = showingDialogs.remove(activity)?.get() ?: return
        if (dialog.isShowing) {
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                Log.w(TAG, "dismiss 弹窗失败: ${e.message}")
            }
        }
    }

    /**
     * Setting a nullable property to null skips its setter and leaves CustomDialog's own default.
     * Title and content are always applied.
     */
    class DialogBuilder(private val activity: Activity) {
        /**
         * By default the dialog cannot be dismissed by back press or by touching outside it.
         */
        var cancelable: Boolean = false

        var title: String = ""
        var titleSize: Float? = 18f
        var titleTextColor: Int? = null
        var titleBold: Boolean? = true

        var content: CharSequence = ""
        var contentSize: Float? = 16f
        var contentTextColor: Int? = null
        var contentBold: Boolean? = false
        var contentGravity: Int? = Gravity.CENTER

        var cancelText: String? = "Cancel"
        var cancelTextSize: Float? = 16f
        var cancelTextColor: Int? = null
        var cancelBold: Boolean? = false
        var cancelBtnStrokeWidth: Int? = null
        var cancelBtnStrokeColor: Int? = null
        var cancelListener: (() -> Unit)? = null

        var confirmText: String? = "Confirm"
        var confirmTextSize: Float? = 16f
        var confirmTextColor: Int? = null
        var confirmBold: Boolean? = false
        var confirmBtnStrokeWidth: Int? = null
        var confirmBtnStrokeColor: Int? = null
        var confirmListener: (() -> Unit)? = null

        fun build(): CustomDialog = CustomDialog(activity).apply {
            setCancelable(cancelable)

            setTitle(title)
            titleSize?.let { setTitleSize(it) }
            titleTextColor?.let { setTitleColor(it) }
            titleBold?.let { setTitleBold(it) }

            setContent(content)
            contentSize?.let { setContentSize(it) }
            contentTextColor?.let { setContentColor(it) }
            contentBold?.let { setContentBold(it) }
            contentGravity?.let { setContentGravity(it) }

            cancelText?.let { setCancelText(it) }
            cancelTextSize?.let { setCancelTextSize(it) }
            cancelTextColor?.let { setCancelTextColor(it) }
            cancelBold?.let { setCancelTextBold(it) }
            cancelBtnStrokeWidth?.let { setCancelBtnStrokeWidth(it) }
            cancelBtnStrokeColor?.let { setCancelBtnStrokeColor(it) }

            confirmText?.let { setConfirmText(it) }
            confirmTextSize?.let { setConfirmTextSize(it) }
            confirmTextColor?.let { setConfirmTextColor(it) }
            confirmBold?.let { setConfirmTextBold(it) }
            confirmBtnStrokeWidth?.let { setConfirmBtnStrokeWidth(it) }
            confirmBtnStrokeColor?.let { setConfirmBtnStrokeColor(it) }

            // Click listeners are attached only when they were set in the builder lambda.
            cancelListener?.let { setOnCancelClickListener(it) }
            confirmListener?.let { setOnConfirmClickListener(it) }
        }
    }
}
