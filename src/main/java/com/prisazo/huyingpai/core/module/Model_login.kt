/*
 * Handles sign-out and account deletion requested by the web page. Both reset the member held by
 * MemberInfoManager and re-initialize ApiManager with the top activity and Constant.PROJECT.
 * logout does this at once and also clears the cloud pay flag, while deleteUser waits for the
 * server call to succeed. Each method answers the page through callback with success or fail.
 */
package com.prisazo.huyingpai.core.module

import android.os.Handler
import android.os.Looper
import com.prisazo.base.utils.AppUMeng
import com.prisazo.game.manager.ApiManager
import com.prisazo.game.manager.MemberInfoManager
import com.prisazo.game.net.callback.HttpCallback
import com.prisazo.game.utils.LogUtils
import com.prisazo.huyingpai.core.bean.JsResponse
import com.prisazo.huyingpai.core.constant.Constant
import com.prisazo.huyingpai.core.manager.AppActivityManager
import com.prisazo.huyingpai.core.manager.CloudBridge
import com.prisazo.huyingpai.core.view.webview.WVJBWebViewClient

class Model_login {
    // 退出登录的逻辑
    /**
     * 退出登录
     */
    fun logout(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        LogUtils.d(TAG, "退出登录")
        // With no top activity, logout only answers fail, without the member reset.
        val activity = AppActivityManager.topActivity ?: run {
            callback.callback(JsResponse("fail", null))
            return
        }
        MemberInfoManager.getInstance().resetMemberInfo()
        AppUMeng.getInstance().logout()
        ApiManager.getInstance().init(activity, Constant.PROJECT)
        // This flag is cleared on every logout, but the logout sync to CloudBridge is sent only
        // when IS_CLOUD is set.
        CloudBridge.payRequestInFlight = false
        if (Constant.IS_CLOUD) CloudBridge.sendLogoutSync(Constant.CHANNEL_CODE)
        callback.callback(JsResponse("success"))
    }

    /**
     * 删除用户
     */
    fun deleteUser(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        LogUtils.d(TAG, "删除帐号")
        // With no top activity, deleteUser returns before any network call and never answers the
        // callback, whereas logout answers fail.
        val activity = AppActivityManager.topActivity ?: return
        // On success, the member is reset, ApiManager re-initialized, and the callback is
        // answered on the main looper.
        ApiManager.getInstance().deleteAccount(object : HttpCallback {
            override fun onSuccess(code: Int, result: String?) {
                MemberInfoManager.getInstance().resetMemberInfo()
                ApiManager.getInstance().init(activity, Constant.PROJECT)
                Handler(Looper.getMainLooper()).post {
                    callback.callback(JsResponse("success"))
                }
            }

            override fun onError(code: Int, error: String?) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    // A null error answers fail with a null message. Any non-null error is
                    // replaced by a fixed message, so the server's text never reaches the page.
                    val message: String? = if (error != null)
                        "{'msg':'删除帐号失败'}" else null
                    callback.callback(JsResponse("fail", message))
                }
            }
        })
    }

    companion object {
        private const val TAG = "Model_login"
    }
}
