/*
 * Wraps an Android WebView behind the IWebView interface. Callers configure it with initWebSetting
 * and initWebView, attach an IWebCallback through setWebClienCallback, and release it with
 * onDestroy. Page start, finish, error and URL-loading events reach the callback through the
 * single mWebViewClient instance, which reads the callback from the mIWebCallback field on each
 * event. Page titles instead go through a WebChromeClient that holds the callback it was created
 * with.
 */
package com.prisazo.libweb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisazo.libweb.iml.IWebView;

public class DRWebView extends WebView implements IWebView {

    /**
     * Read by mWebViewClient on every event and set only through getWebClient; while it is null,
     * events fall through to the default WebViewClient handling without notifying anyone.
     */
    public IWebView.IWebCallback mIWebCallback;

    public DRWebView(Context context) {
        super(context);
    }

    public DRWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initWebSetting() {
        // Network loads skip the cache (LOAD_NO_CACHE), while DOM storage and the database API
        // stay available to pages; file-scheme access is turned off in all three forms below.
        WebSettings ws = getSettings();
        ws.setJavaScriptEnabled(true);//支持js
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setSavePassword(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSupportZoom(false);

        ws.setAppCacheEnabled(true);//开启application cache。
        ws.setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);

        //AccessFiles
        ws.setAllowFileAccess(false);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
    }

    @Override
    public void initWebView() {
        // Clears cached resources before use and removes three JavaScript interface names so pages
        // cannot call objects registered under them; background color 0 is fully transparent, so
        // whatever lies behind the view shows until content draws.
        this.clearCache(true);
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        setVerticalScrollbarOverlay(true);
        this.setBackgroundColor(0); // 设置背景色
        this.setFocusable(true);
        requestFocus();
    }

    @Override
    public void shouldOverrideKeyEvent(KeyEvent keycode) {

    }

    @Override
    public void onDestroy() {

        // Teardown order matters: the blank page and disabled JavaScript stop running content,
        // detaching both clients stops callbacks into the app, and destroy comes last because the
        // WebView must not be used after it.
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        getSettings().setJavaScriptEnabled(false);
        setWebChromeClient(null);
        setWebViewClient(null);

        removeAllViews();
        clearCache(true);
        clearHistory();
        freeMemory();
        destroy();
    }

    @Override
    public void requestDRFocus() {
        requestFocus();
    }

    @Override
    public void setWebClienCallback(IWebView.IWebCallback iWebCallback) {
        // The WebViewClient is always the shared mWebViewClient, so a later call replaces the
        // callback for page events, while each call also builds a new chrome client bound to this
        // call's iWebCallback for titles.
        setWebViewClient(getWebClient(iWebCallback));

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (iWebCallback != null) {
                    iWebCallback.onReceivedTitle(title);
                }
            }
        });
    }

    public WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (mIWebCallback != null) {
                if (error != null) {
                    // From API 23 the code and description are joined with no separator, e.g. code
                    // -2 with description "x" gives "-2x"; on older versions the error object's
                    // toString is sent instead. A null error object is not reported at all.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mIWebCallback.onError(error.getErrorCode() + error.getDescription().toString());
                    } else {
                        mIWebCallback.onError(error.toString());
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mIWebCallback != null) {
                mIWebCallback.onPageStart(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mIWebCallback != null) {
                mIWebCallback.onPageStop(url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The callback's result for the request form is ignored, so loading is always decided
            // by the default handling.
            if (mIWebCallback != null) {
                mIWebCallback.onUrlLoading(request);
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mIWebCallback != null) {
                // A true result tells the WebView the app handled the URL and the page is not
                // loaded; false falls through to the default handling.
                boolean isLoading = mIWebCallback.onUrlLoading(url);
                if (isLoading) {
                    return isLoading;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * Stores the callback where every mWebViewClient method reads it and returns that same client
     * instance rather than a new one.
     */
    public WebViewClient getWebClient(IWebView.IWebCallback iWebCallback) {
        mIWebCallback = iWebCallback;
        return mWebViewClient;
    }
}
