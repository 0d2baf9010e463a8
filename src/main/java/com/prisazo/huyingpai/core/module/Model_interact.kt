/*
 * Shows a toast using the text and duration sent by the web page, and answers fail with a message
 * when the title is null or empty.
 */
package com.prisazo.huyingpai.core.module

import com.prisazo.base.utils.JsonTool
import com.prisazo.base.utils.ToastUtils
import com.prisazo.huyingpai.core.bean.JsResponse
import com.prisazo.huyingpai.core.view.webview.WVJBWebViewClient

class Model_interact {
    //显示Toast
    fun showToast(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {

        val tool = JsonTool(params)
        val title = tool.key("title").stringValue()
        if (title.isNullOrEmpty()) {
            callback.callback(JsResponse("fail", "{'msg':'文本为空'}"))
            return
        }
        val duration = tool.key("duration").intValue()
        // A duration of 0 becomes 1500. Any other value, including a negative one, is passed to
        // showToast unchanged.
        val d = if (duration == 0) 1500 else duration

        ToastUtils.showToast(title, d)
        callback.callback(JsResponse("success"))


    }
}
