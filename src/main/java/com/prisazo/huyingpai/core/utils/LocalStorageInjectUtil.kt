/*
 * Builds a login payload from a cloud member JSON record, then writes it to or removes it from an
 * H5 page's localStorage under one fixed key. An instance keeps a hidden WebView loaded with an
 * http page, so localStorage belongs to that page's origin. Scripts that arrive before that page
 * first finishes loading are queued in order and replayed from onPageFinished. Companion functions
 * do the same against an Activity's own WebView, which they find by reflection, polling on the
 * main thread until the page has an http URL. Every entry point first checks shouldHandle, which
 * skips special login channels and otherwise needs the cloud flag or an initialized cloud session.
 */
package com.prisazo.huyingpai.core.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import com.prisazo.game.utils.GsonUtils
import com.prisazo.game.utils.SharedPreferencesUtil
import com.prisazo.huyingpai.core.RouterUtils
import com.prisazo.huyingpai.core.constant.Constant
import com.prisazo.huyingpai.core.manager.SuperCloudManager
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.ref.WeakReference
import kotlin.collections.ArrayDeque

/**
 * 将 cloud_member_info 中的用户信息注入到 H5 页的 localStorage 中。
 * 内部持有 WebView 用于 evaluateJavascript，需传入 Context。
 */
class LocalStorageInjectUtil(context: Context) {
    /**
     * Held weakly so this helper does not keep the context alive; once it is collected,
     * createStorageWebView throws and the callers' catch blocks log the failure instead of
     * crashing.
     */
    private val contextRef = WeakReference(context)
    /**
     * Used by runOnMain to hop onto the main looper, where every WebView call and every queue
     * access in this class happens.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    // 复用 WebView 用于 localStorage 注入（避免频繁创建）
    @Volatile
    private var storageWebView: WebView? = null
    /**
     * Stays false until the hidden WebView first finishes loading an http URL, and destroy resets
     * it; while false, inject and clear calls append to pendingStorageScripts instead of
     * evaluating.
     */
    @Volatile
    private var storageWebViewReady = false
    // 待执行的 JS 脚本（在 WebView 页面未就绪时暂存）
    private val pendingStorageScripts = ArrayDeque<String>()

    /**
     * When the object is built on the main thread the WebView is created right away; otherwise
     * creation is posted and runs later.
     */
    init {
        // 在主线程初始化 WebView（WebView 必须在主线程创建）
        runOnMain {
            try {
                // If creation fails, storageWebView stays null, and the next inject or clear call
                // tries to create it again.
                storageWebView = createStorageWebView()
            } catch (e: Exception) {
                android.util.Log.e(TAG, "init: createStorageWebView失败: ${e.message}", e)
            }
        }
    }

    private fun runOnMain(action: () -> Unit) {
        // Because the action runs inline on the main thread and is posted from any other thread,
        // everything passed here runs on one thread, so the queue and the WebView reference are
        // never touched concurrently.
        if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
    }

    /**
     * 将 cloud_member_info JSON 格式化为 userTokenKey_dr_hyp_unifiled 后注入 localStorage。
     * 通过 evaluateJavascript 异步执行，不阻塞主线程。
     */
    fun injectLoginInfoToLocalStorage(memberInfoJson: String) {
        // When the channel or session check fails, nothing is queued and no WebView is created.
        if (!shouldHandle()) {
            android.util.Log.e(TAG, "injectLoginInfoToLocalStorage: 不满足注入条件(CHANNEL_NAME=${Constant.CHANNEL_NAME}, IS_CLOUD=${Constant.IS_CLOUD}, cloudSession=${SuperCloudManager.isInitialized()})，跳过localStorage注入")
            return
        }
        // An empty string only logs and returns; it does not remove an existing entry, which takes
        // clearLoginInfoFromLocalStorage.
        if (memberInfoJson.isEmpty()) {
            android.util.Log.w(TAG, "injectLoginInfoToLocalStorage: memberInfoJson为空，跳过注入(如期望清除请调用clearLoginInfoFromLocalStorage)")
            return
        }
        try {
            // A null here means the input did not parse as a JSON object, so no script is built.
            val localStorageValue = buildLocalStorageValue(memberInfoJson) ?: run {
                android.util.Log.w(TAG, "injectLoginInfoToLocalStorage: buildLocalStorageValue返回null，JSON可能无效。input前200字符=${memberInfoJson.take(200)}")
                return
            }
            // 构建注入脚本（setItem）
            val injectScript = "try { localStorage.setItem('$LOCALSTORAGE_KEY', ${GsonUtils.toJson(localStorageValue)}); } catch(e) { console.log('inject err:'+e); }"
            // 在主线程执行 evaluateJavascript（拿当前 WebView 引用避免 TOCTOU）
            runOnMain {
                try {
                    // Creates the WebView on demand if init failed or destroy cleared it; a new
                    // view starts loading its page, so in that case the script is always queued
                    // below.
                    val currentWebView = storageWebView ?: createStorageWebView().also { storageWebView = it }
                    // Queued scripts replay first-in first-out, so an inject followed by a clear
                    // still leaves the key removed.
                    if (!storageWebViewReady) {
                        pendingStorageScripts.addLast(injectScript)
                        android.util.Log.e(TAG, "injectLoginInfoToLocalStorage: storageWebView加载中(${currentWebView.url?.take(40)}), 脚本入队(队列=${pendingStorageScripts.size})待onPageFinished执行")
                        return@runOnMain
                    }
                    // evaluateJavascript is asynchronous; the callback ignores the script's return
                    // value and only logs.
                    currentWebView.evaluateJavascript(injectScript) { _ ->
                        android.util.Log.e(TAG, "injectLoginInfoToLocalStorage: storageWebView ready=true，evaluateJavascript已执行")
                    }
                } catch (e: Exception) {
                    android.util.Log.e(TAG, "injectLoginInfoToLocalStorage: 主线程执行异常: ${e.message}", e)
                }
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "injectLoginInfoToLocalStorage: 执行异常: ${e.message}", e)
        }
    }

    /**
     * 检查 storageWebView 当前是否已就绪，可立即接受 evaluateJavascript。
     */
    fun isStorageReady(): Boolean = storageWebViewReady

    /**
     * 清除 localStorage 中的 userTokenKey_dr_hyp_unifiled。
     */
    fun clearLoginInfoFromLocalStorage() {
        // Uses the same gate as injection, so on a skipped channel an existing key is left in
        // place.
        if (!shouldHandle()) {
            android.util.Log.e(TAG, "clearLoginInfoFromLocalStorage: 不满足清除条件(CHANNEL_NAME=${Constant.CHANNEL_NAME}, IS_CLOUD=${Constant.IS_CLOUD}, cloudSession=${SuperCloudManager.isInitialized()})，跳过localStorage清除")
            return
        }
        try {
            val clearScript = "try { localStorage.removeItem('$LOCALSTORAGE_KEY'); } catch(e) { console.log('clear err:'+e); }"
            runOnMain {
                try {
                    // Same lazy creation and queueing as injection; both kinds of script share one
                    // queue, which keeps their relative order.
                    val currentWebView = storageWebView ?: createStorageWebView().also { storageWebView = it }
                    if (!storageWebViewReady) {
                        pendingStorageScripts.addLast(clearScript)
                        android.util.Log.e(TAG, "clearLoginInfoFromLocalStorage: storageWebView加载中(${currentWebView.url?.take(40)}), 清除脚本入队(队列=${pendingStorageScripts.size})待onPageFinished执行")
                        return@runOnMain
                    }
                    currentWebView.evaluateJavascript(clearScript) { _ ->
                        android.util.Log.e(TAG, "clearLoginInfoFromLocalStorage: storageWebView ready=true，evaluateJavascript清除已执行")
                    }
                } catch (e: Exception) {
                    android.util.Log.e(TAG, "clearLoginInfoFromLocalStorage: 主线程执行异常: ${e.message}", e)
                }
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "clearLoginInfoFromLocalStorage: 执行异常: ${e.message}", e)
        }
    }

    /**
     * Must run on the main thread. DOM storage and JavaScript are turned on because the setItem
     * and removeItem scripts need both.
     */
    private fun createStorageWebView(): WebView {
        val ctx = contextRef.get() ?: throw IllegalStateException("Context 已释放")
        val wv = WebView(ctx)
        wv.settings.domStorageEnabled = true
        wv.settings.databaseEnabled = true
        wv.settings.javaScriptEnabled = true
        wv.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Only an http or https URL counts as ready. The about:blank page that destroy
                // loads never sets the flag or drains the queue.
                if (url?.startsWith("http") == true) {
                    storageWebViewReady = true
                    // 执行页面加载前暂存的脚本
                    val wv = view ?: return
                    // Empties the queue in arrival order on the UI thread, where WebViewClient
                    // callbacks run.
                    while (pendingStorageScripts.isNotEmpty()) {
                        val script = pendingStorageScripts.removeFirst()
                        wv.evaluateJavascript(script) { _ ->
                            android.util.Log.e(TAG, "createStorageWebView.onPageFinished(${url.take(40)}): 已执行pending脚本(${if (script.contains("setItem", ignoreCase = true)) "inject" else "clear"})")
                        }
                    }
                }
            }
        }
        // Uses the user agreement page when that URL is non-empty and falls back to Constant.URL
        // otherwise; the origin of this page is the one whose localStorage is written.
        val storageUrl = Constant.getUserAgreementUrl().ifEmpty { Constant.URL }
        android.util.Log.e(TAG, "createStorageWebView: loadUrl=${storageUrl.take(60)}")
        wv.loadUrl(storageUrl)
        return wv
    }

    /**
     * Teardown is posted to the main thread. State is reset after the try block, so the reference,
     * the ready flag and the queue are cleared even when stopLoading or destroy throws.
     */
    fun destroy() {
        runOnMain {
            try {
                storageWebView?.stopLoading()
                storageWebView?.loadUrl("about:blank")
                storageWebView?.destroy()
            } catch (_: Exception) {}
            storageWebView = null
            storageWebViewReady = false
            pendingStorageScripts.clear()
        }
    }

    companion object {
        private const val TAG = "LocalStorageInjectUtil"
        private const val LOCALSTORAGE_KEY = "userTokenKey_dr_hyp_unifiled"

        // ==========================================
        // 通用注入入口：任何 Activity 在需要 H5 页可用时调用
        // ==========================================

        /**
         * 根据渠道和登录状态，判断是否需要执行 localStorage 注入。
         */
        private fun shouldHandle(): Boolean {
            // A special login channel is never handled, whatever the cloud state.
            val isSpecialChannel = RouterUtils.isSpecialLoginChannel(Constant.CHANNEL_NAME)
            if (isSpecialChannel) return false
            // Outside special channels, either the IS_CLOUD constant or an initialized
            // SuperCloudManager session enables handling.
            return Constant.IS_CLOUD || SuperCloudManager.isInitialized()
        }

        /**
         * Public flag; tryInjectIntoActivityWebView writes the payload only while it is true and
         * stored member info is non-empty, and sends the clear script otherwise.
         */
        @Volatile
        var cloudLoggedIn = false

        /**
         * 将 cloud_member_info JSON 转换为 localStorage 注入 JS 脚本内容。
         */
        fun buildInjectScript(memberInfoJson: String): String? {
            return try {
                val localStorageValue = buildLocalStorageValue(memberInfoJson) ?: return null
                // Runs the write at once when the document is interactive or complete; otherwise
                // it retries a single time after 50 ms without checking readyState again.
                val script = "(function(){function inject(){try{localStorage.setItem('$LOCALSTORAGE_KEY', ${GsonUtils.toJson(localStorageValue)});}catch(e){console.log('inject err:'+e);}}if(document.readyState==='complete'||document.readyState==='interactive'){inject();}else{setTimeout(inject,50);}})();"
                script
            } catch (e: Exception) {
                android.util.Log.e(TAG, "buildInjectScript: ${e.message}")
                null
            }
        }

        /**
         * 通过反射找到 Activity 中的 WebView 字段，等待页面就绪后执行 localStorage 注入或清除。
         */
        fun tryInjectIntoActivityWebView(activity: Activity) {
            if (!shouldHandle()) {
                // Special channels return silently; only the no-session case is logged.
                if (!RouterUtils.isSpecialLoginChannel(Constant.CHANNEL_NAME)) {
                    android.util.Log.e(TAG, "tryInjectIntoActivityWebView: 无云会话(IS_CLOUD=${Constant.IS_CLOUD}, cloudSession=${SuperCloudManager.isInitialized()})，跳过 ${activity.javaClass.simpleName}")
                }
                return
            }
            // Reads the stored member record, with an empty string as the default when it is
            // absent.
            val cloudInfo = SharedPreferencesUtil.getString("cloud_member_info", "")
            // When no WebView field is found, the method returns without doing anything.
            val webView = findWebViewByReflection(activity) ?: return
            // 有账号信息且已登录时注入，否则清除
            val script = if (cloudInfo.isNotEmpty() && cloudLoggedIn) {
                // If the stored record cannot be turned into a payload, the method returns without
                // clearing anything.
                buildInjectScript(cloudInfo) ?: return
            } else {
                buildClearScript()
            }
            android.util.Log.e(TAG, "tryInjectIntoActivityWebView: ${activity.javaClass.simpleName} 找到 WebView，等待页面可写后${if (cloudInfo.isEmpty()) "清除" else "注入"}")
            // 使用主线程轮询等待 WebView 页面加载并可写
            val handler = Handler(Looper.getMainLooper())
            // retryCount and done are captured by the Runnable below; every run happens on the
            // main looper, so they are never accessed concurrently.
            var retryCount = 0
            var done = false
            handler.post(object : Runnable {
                override fun run() {
                    // Once injection succeeds or the WebView is found unusable, done makes any
                    // later run return at once.
                    if (done) return
                    // 每次访问 WebView 前先检查是否销毁/剥离
                    if (!isWebViewUsable(webView)) {
                        android.util.Log.e(TAG, "tryInjectIntoActivityWebView: WebView 已不可用(销毁/剥离)，停止轮询")
                        done = true
                        return
                    }
                    // 访问已销毁/剥离的 WebView 可能直接抛出 Error（非 Exception），需要捕获
                    val currentUrl = try { webView.url } catch (e: Throwable) { null }
                    // Only a page with an http or https URL is treated as ready for the script.
                    if (currentUrl != null && currentUrl.startsWith("http")) {
                        try {
                            webView.evaluateJavascript(script) { _ -> android.util.Log.e(TAG, "tryInjectIntoActivityWebView: 页面就绪(${currentUrl.take(40)})，${if (cloudInfo.isEmpty()) "清除" else "注入"}已执行") }
                        } catch (e: Exception) {
                            android.util.Log.w(TAG, "tryInjectIntoActivityWebView: ${e.message}")
                        }
                        done = true
                    } else if (++retryCount < 10) {
                        // There are ten checks in total: one immediate check and nine more spaced
                        // 500 ms apart, so polling stops about 4.5 s after the first check.
                        handler.postDelayed(this, 500L)
                    } else {
                        android.util.Log.w(TAG, "tryInjectIntoActivityWebView: 等待页面就绪超时(${retryCount * 500}ms, url=${currentUrl?.take(40)})，放弃本次${if (cloudInfo.isEmpty()) "清除" else "注入"}")
                    }
                }
            })
        }

        /** 安全检查 WebView 是否仍可用（未销毁/剥离）。访问已销毁的 WebView 可能抛出 Error，非 Exception。 */
        private fun isWebViewUsable(webView: WebView): Boolean {
            // Reading the URL is used as a probe; any Throwable from that read marks the view as
            // unusable.
            return try {
                webView.url  // 访问已销毁/剥离的 WebView 可能直接抛出 Error
                true
            } catch (_: Throwable) {
                false
            }
        }

        /** 遍历 Activity 类及其父类的所有字段，找第一个 WebView 引用 */
        private fun findWebViewByReflection(activity: Activity): WebView? {
            var cls: Class<*>? = activity.javaClass
            // Walks from the concrete class up through its superclasses and stops before Activity,
            // so Activity's own fields are never scanned; the first WebView field found in
            // subclass-first order wins.
            while (cls != null && cls != Activity::class.java) {
                try {
                    for (field in cls.declaredFields) {
                        field.isAccessible = true
                        // A field whose value cannot be read is treated as null and skipped.
                        val value = try { field.get(activity) } catch (_: Throwable) { null }
                        if (value is WebView) return value
                    }
                } catch (_: Exception) {}
                cls = cls.superclass
            }
            return null
        }

        /**
         * 核心注入：解析 cloud_member_info JSON → localStorage value JSON
         */
        private fun buildLocalStorageValue(memberInfoJson: String): String? {
            return try {
                // Throws, and so returns null, when the text is not JSON or is not a JSON object.
                val memberObj = JsonParser.parseString(memberInfoJson).asJsonObject
                // extraParams may be a nested object or a string containing JSON; in any other
                // case the picks below fall back to their defaults.
                val extraParamsObj = parseExtraParams(memberObj.get("extraParams"))
                // For example, extraParams "{\"uid\":\"42\",\"isBindPhone\":\"TRUE\"}" gives uid
                // 42, isBindPhone true and phone "".
                val uid = pickLong(extraParamsObj, "uid", 0L)
                val userId = pickStr(memberObj, "userId", "")
                val phone = pickStr(extraParamsObj, "phone", "")
                val memberId = pickStr(memberObj, "memberId", "")
                val devUid = pickStr(extraParamsObj, "devUid", "")
                val loginType = pickStr(extraParamsObj, "loginType", "")
                val isBindPhone = pickBool(extraParamsObj, "isBindPhone", false)
                val isBindWX = pickBool(extraParamsObj, "isBindWX", false)
                val platform = pickStr(memberObj, "platform", "")
                // One user object is used for both the user and deviceUserInfo properties.
                val userObj = buildUserObj(uid, userId, phone, isBindPhone, isBindWX)
                val extraParams = JsonObject().apply {
                    addProperty("uid", uid); addProperty("devUid", devUid); addProperty("phone", phone)
                    addProperty("isBindWX", isBindWX); addProperty("isBindPhone", isBindPhone)
                    addProperty("loginType", loginType)
                }
                val valueObj = JsonObject().apply {
                    add("user", userObj); add("deviceUserInfo", userObj); addProperty("userId", userId)
                    addProperty("memberId", memberId); addProperty("devUid", devUid); addProperty("loginType", loginType)
                    // These fields are fixed constants and never depend on the input.
                    addProperty("order", 0); addProperty("isVIP", false); addProperty("validDate", "")
                    addProperty("pass", false); addProperty("permanent", false)
                    // A missing list becomes an empty array, while a list present in the input is
                    // copied as it is.
                    add("list", memberObj.get("list") ?: JsonArray())
                    addProperty("phoneNumber", phone); addProperty("phone", phone); addProperty("uid", uid)
                    addProperty("isBindWX", isBindWX); addProperty("isBindPhone", isBindPhone); addProperty("thirdId", "")
                    add("email", JsonNull.INSTANCE); addProperty("platform", platform)
                    add("extraParams", extraParams)
                }
                "{\"value\":$valueObj,\"expire\":null}"
            } catch (_: Exception) { null }
        }

        // ==========================================
        // 工具函数
        // ==========================================

        private fun parseExtraParams(element: JsonElement?): JsonObject? {
            // A missing extraParams gives null, and every pick below then returns its default.
            if (element == null) return null
            return when {
                element.isJsonObject -> element.asJsonObject
                // A string that does not parse as a JSON object gives null rather than an error.
                element.isJsonPrimitive && element.asJsonPrimitive.isString -> try { JsonParser.parseString(element.asString).asJsonObject } catch (_: Throwable) { null }
                else -> null
            }
        }

        /**
         * Turns string, number and boolean primitives into text; arrays, objects and JSON null
         * give the default.
         */
        private fun pickStr(src: JsonObject?, key: String, default: String): String {
            val el = src?.get(key) ?: return default
            return when {
                el.isJsonPrimitive && el.asJsonPrimitive.isString -> el.asString
                // A number is turned into text, so userId 123 becomes "123".
                el.isJsonPrimitive && el.asJsonPrimitive.isNumber -> el.asNumber.toString()
                el.isJsonPrimitive && el.asJsonPrimitive.isBoolean -> el.asBoolean.toString()
                else -> default
            }
        }

        /**
         * Accepts real booleans or the string "true" in any case; "TRUE" gives true, and "1" gives
         * false.
         */
        private fun pickBool(src: JsonObject?, key: String, default: Boolean): Boolean {
            val el = src?.get(key) ?: return default
            return when {
                el.isJsonPrimitive && el.asJsonPrimitive.isBoolean -> el.asBoolean
                el.isJsonPrimitive && el.asJsonPrimitive.isString -> el.asString.equals("true", ignoreCase = true)
                else -> default
            }
        }

        /**
         * Accepts JSON numbers or numeric strings; "42" gives 42, while "4x", an object or null
         * gives the default.
         */
        private fun pickLong(src: JsonObject?, key: String, default: Long): Long {
            val el = src?.get(key) ?: return default
            return when {
                el.isJsonPrimitive && el.asJsonPrimitive.isNumber -> el.asLong
                el.isJsonPrimitive && el.asJsonPrimitive.isString -> el.asString.toLongOrNull() ?: default
                else -> default
            }
        }

        /**
         * The bind flags are copied in, and the remaining fields are fixed empty, false or zero
         * values.
         */
        private fun buildUserObj(uid: Long, userId: String, phone: String, isBindPhone: Boolean, isBindWX: Boolean) =
            JsonObject().apply {
                addProperty("uid", uid); addProperty("userId", userId); addProperty("phone", phone)
                addProperty("phone2", ""); addProperty("thirdId", ""); addProperty("email", "")
                addProperty("hasBindPhone", isBindPhone); addProperty("hasBindWx", isBindWX)
                addProperty("hasBindApple", false); addProperty("hasBindThirdId", false)
                addProperty("hasBindEmail", false); addProperty("deviceLock", 0)
            }

        // ==========================================
        // 辅助方法
        // ==========================================

        /** 构建清除脚本（removeItem） */
        private fun buildClearScript(): String {
            // Uses the same readyState check and single 50 ms retry as buildInjectScript, but
            // calls removeItem on the same key.
            return "(function(){function clear(){try{localStorage.removeItem('$LOCALSTORAGE_KEY');}catch(e){console.log('clear err:'+e);}}if(document.readyState==='complete'||document.readyState==='interactive'){clear();}else{setTimeout(clear,50);}})();"
        }
    }
}
