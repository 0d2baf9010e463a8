/*
 * Concrete BaseMobileActivity that loads its intent's "url" extra into R.id.container and ignores
 * full-screen custom views. A missing extra loads nothing.
 */
package com.prisazo.huyingpai.core.view.activity

import android.view.View
import android.webkit.WebChromeClient
import com.prisazo.huyingpai.R

/**
 * 二级 H5 页面容器（router/navigateTo），加载 Intent 的 url
 */
class MobileContainerActivity : BaseMobileActivity() {
    override val layoutResId: Int
        get() = R.layout.activity_container_mobile

    override val containerViewId: Int
        get() = R.id.container

    override fun getWebViewUrl(): String? = intent?.getStringExtra("url")

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {}

    override fun onHideCustomView() {}
}
