/*
 * Web view contract a WebViewDelegate drives: loading URLs (including the javascript: calls
 * EpgLogDelegate sends), back navigation, setup, key forwarding and focus, with IWebCallback
 * reporting title, errors, page start and stop, and URL loading.
 */
package com.prisazo.libweb.iml;

import android.view.KeyEvent;
import android.webkit.WebResourceRequest;

/**
 * The web view a WebViewDelegate drives (DRWebView).
 */
public interface IWebView {

    void loadUrl(String url);

    void addJavascriptInterface(Object object, String name);

    boolean canGoBack();

    void goBack();

    void initWebSetting();

    void initWebView();

    void onDestroy();

    void shouldOverrideKeyEvent(KeyEvent event);

    void requestDRFocus();

    void setWebClienCallback(IWebCallback callback);

    interface IWebCallback {
        void onReceivedTitle(String title);

        void onError(String error);

        void onPageStart(String url);

        void onPageStop(String url);

        void onUrlLoading(WebResourceRequest request);

        /**
         * Unlike the request overload, this one returns a boolean to its caller.
         */
        boolean onUrlLoading(String url);
    }
}
