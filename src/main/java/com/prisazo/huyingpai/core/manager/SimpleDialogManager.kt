/*
 * Keeps at most one builder-made dialog per Activity. showDialog runs the caller's lambda on a
 * SimpleDialogBuilder and builds a SimpleCustomDialog. It then closes the Activity's previous
 * dialog through dismiss and prunes dead activities from the weak map. Finally it records the new
 * dialog and shows it, and that dialog's dismiss listener clears the entry only while it is still
 * the current one.
 */
package com.prisazo.huyingpai.core.manager

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.Gravity
import com.prisazo.base.view.SimpleCustomDialog
import java.util.WeakHashMap

object SimpleDialogManager {

    private const val TAG = "SimpleDialogManager"

    /**
     * 存储 Activity 与对应弹窗的关联（弱引用 Activity）
     */
    private val showingDialogs = WeakHashMap<Activity, Dialog>()

    /**
     * 显示自定义简单弹窗
     */
    fun showDialog(
        activity: Activity,
        init: SimpleDialogBuilder.() -> Unit
    ) {
        // Returns before building anything when the Activity is finishing or destroyed, so no
        // dialog is shown on a dead window.
        if (activity.isFinishing || activity.isDestroyed) return

        val builder = SimpleDialogBuilder(activity)
        builder.init()
        val dialog = builder.build()

        // 先关闭当前 Activity 的旧弹窗
        dismiss(activity)
        // Drops entries for finishing or destroyed activities, which the weak map alone keeps
        // until they are garbage-collected.
        showingDialogs.keys.removeAll { it.isFinishing || it.isDestroyed }
        dialog.setOnDismissListener {
            // Identity check so a dismissed dialog's listener cannot remove a newer dialog already
            // stored for the same Activity.
            if (showingDialogs[activity] === dialog) showingDialogs.remove(activity)
        }
        showingDialogs[activity] = dialog
        dialog.show()
    }

    /**
     * 主动关闭当前 Activity 弹窗
     */
    fun dismiss(activity: Activity) {
        // Removes the entry first, so the map is cleared even when the dialog is no longer showing
        // or dismiss throws.
        val dialog = showingDialogs.remove(activity)
        if (dialog?.isShowing == true) {
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                Log.w(TAG, "dismiss 弹窗失败: ${e.message}")
            }
        }
    }

    /**
     * 弹窗参数构造器
     */
    class SimpleDialogBuilder(private val activity: Activity) {

        /**
         * An empty title skips the title text and all title styling in build.
         */
        var title: String = ""
        var content: CharSequence = ""

        // ===================== 标题样式（全部可空）=====================
        var titleSize: Float? = 18f
        var titleTextColor: Int? = null
        var titleBold: Boolean? = true

        // ===================== 内容样式 =====================
        var contentSize: Float? = 16f
        var contentTextColor: Int? = null
        var contentBold: Boolean? = false
        var contentGravity: Int? = Gravity.CENTER

        // ===================== 按钮样式 =====================
        var confirmText: String? = "确认"
        /**
         * Copies contentSize's initial value, 16f, when the builder is created, so changing
         * contentSize in the init lambda leaves this at 16f.
         */
        var confirmTextSize: Float? = contentSize      // 默认跟随内容
        var confirmTextColor: Int? = null              // 按钮文字颜色
        /**
         * Likewise fixed at contentBold's initial false.
         */
        var confirmBold: Boolean? = contentBold
        var confirmBgColor: Int? = null                // 按钮背景色

        // ===================== 弹窗行为 =====================
        var cancelable: Boolean = true

        // ===================== 回调 =====================
        var confirmListener: (() -> Unit)? = null

        // ===================== 构建 Dialog =====================
        fun build(): SimpleCustomDialog {
            val dialog = SimpleCustomDialog(activity)
            dialog.setCancelable(cancelable)

            // 标题
            if (title.isNotEmpty()) {
                dialog.setTitle(title)
                titleSize?.let { dialog.setTitleSize(it) }
                titleTextColor?.let { dialog.setTitleColor(it) }
                titleBold?.let { dialog.setTitleBold(it) }
            }

            // 内容
            dialog.setContent(content)
            // A null style value skips its setter entirely.
            contentSize?.let { dialog.setContentSize(it) }
            contentTextColor?.let { dialog.setContentColor(it) }
            contentBold?.let { dialog.setContentBold(it) }
            contentGravity?.let { dialog.setContentGravity(it) }

            // 按钮
            confirmText?.let { dialog.setConfirmText(it) }
            confirmTextSize?.let { dialog.setConfirmTextSize(it) }
            confirmTextColor?.let { dialog.setConfirmTextColor(it) }
            confirmBold?.let { dialog.setConfirmTextBold(it) }
            confirmBgColor?.let { dialog.setConfirmBtnBackground(it) }

            // 回调
            confirmListener?.let { dialog.setOnConfirmClickListener(it) }

            return dialog
        }
    }
}
