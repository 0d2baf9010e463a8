package com.prisazo.huyingpai.core.module

import com.prisazo.huyingpai.core.view.webview.WVJBWebViewClient
import com.prisazo.huyingpai.core.viewmodel.DataViewModel
import com.prisazo.huyingpai.core.viewmodel.ViewModelHelper

/**
 * 支付相关原生能力模块。
 *
 * 当前提供 `requestGooglePurchase`：
 * - 当前未接入 Google Play Billing，入口为空实现。
 */
class Model_pay {
    companion object {
        private const val TAG = "Model_pay"
    }

    /**
     * Resolved on first access, so creating this module does not call ViewModelHelper.
     */
    private val viewModel: DataViewModel by lazy {
        ViewModelHelper.getViewModel(DataViewModel::class.java)
    }

    /**
     * 供 H5 调用的 Google 支付入口。
     *
     * 当前行为：
     * - 不做任何处理，也不回调 callback
     * - 不真正拉起 Google Play Billing
     */
    fun requestGooglePurchase(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
    }
}
