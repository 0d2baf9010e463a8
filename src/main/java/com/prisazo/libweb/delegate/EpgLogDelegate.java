package com.prisazo.libweb.delegate;

import com.brivetor.lib_common.bean.WebLoadJavascriptEvent;
import com.prisazo.libweb.iml.IWebView;
import com.prisazo.libweb.util.WebUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends script calls ("name(args)") to the page: on its IWebView when one is set, otherwise as a
 * WebLoadJavascriptEvent for the open web activity.
 */
public class EpgLogDelegate {

    private IWebView mWebView;

    public static EpgLogDelegate newInstance() {
        return new EpgLogDelegate();
    }

    public void setWebView(IWebView webView) {
        mWebView = webView;
    }

    public void webLoadJavascript(String js) {
        IWebView webView = mWebView;
        if (webView != null) {
            WebUtil.post(() -> webView.loadUrl("javascript:" + js));
        } else {
            EventBus.getDefault().post(new WebLoadJavascriptEvent(js));
        }
    }

    public void clean() {
        mWebView = null;
    }
}
