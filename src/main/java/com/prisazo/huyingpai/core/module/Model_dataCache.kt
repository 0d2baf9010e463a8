/*
 * Lets the web page save and read JSON values in shared preferences by key. setStorage turns the
 * data field of the posted CacheBean into JSON and stores it under its key. getStorage reads that
 * JSON back and wraps it in a success response.
 */
package com.prisazo.huyingpai.core.module

import android.util.Log
import com.prisazo.game.utils.GsonUtils
import com.prisazo.base.utils.JsonTool
import com.prisazo.base.utils.SPUtil
import com.prisazo.huyingpai.core.bean.CacheBean
import com.prisazo.huyingpai.core.bean.JsResponse
import com.prisazo.huyingpai.core.view.webview.WVJBWebViewClient

class Model_dataCache {
    companion object {
        const val TAG: String = "Model_dataCache"
    }
    //存储数据
    fun setStorage(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        val cacheBean = GsonUtils.fromJson<CacheBean>(params, CacheBean::class.java)
        // A null or empty key answers fail and writes nothing.
        if (cacheBean.key.isNullOrEmpty()) {
            callback.callback(JsResponse("fail"))
            return
        }
        val key = cacheBean.key!!
        val value = GsonUtils.toJson(cacheBean.data)
        SPUtil.putString(key, value)
        callback.callback(JsResponse("success"))
    }

    //获取数据
    fun getStorage(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        val key = JsonTool(params).key("key").stringValue()
        if (key.isNullOrEmpty()) {
            callback.callback(JsResponse("fail"))
            return
        }
        var value = SPUtil.getString(key, "")
        // A missing key comes back as the literal null, so the page gets {'data':null} instead of
        // a failure. A stored value of [1,2] comes back as {'data':[1,2]}.
        if (value.isNullOrEmpty()) {
            value = "null"
        }
        //封装success

       val json= GsonUtils.toJson(JsResponse("success",
                                "{'data':$value}"))
        Log.d(TAG, "getStorage: $json")
        // The response is serialized to JSON and parsed back into a JsResponse before it is sent.
        callback.callback(
            GsonUtils.fromJson<JsResponse?>("$json", JsResponse::class.java)
        )

    }
}
