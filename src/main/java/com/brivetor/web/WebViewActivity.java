/*
 * Shows one full-screen WebView for a URL passed through start, which tags the URL with a random
 * wId and carries an isPay flag. onCreate builds a frame layout, registers with EventBus, reads
 * the extras, then configures and loads the WebView with an AppJavaScriptDelegate exposed to the
 * page. EventBus events run JavaScript in the page, report QR-code failures to the game, and clear
 * focus or finish the screen. onDestroy unregisters, signals when a pay page closes, and tears the
 * WebView down; the webView field and isWebViewDestroyed are the shared state that late callbacks
 * check first.
 */
package com.brivetor.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.prisazo.channel.info.ChannelDetector;
import com.prisazo.core.utils.ThreadManager;
import com.prisazo.game.event.ActivityEvent;
import com.prisazo.game.event.GameEvent;
import com.prisazo.game.utils.GameDataHandleUtils;
import com.prisazo.game.utils.LogUtils;
import com.brivetor.lib_common.bean.WebLoadJavascriptEvent;
import com.brivetor.lib_ott.delegate.AppJavaScriptDelegate;
import com.prisazo.huyingpai.core.bean.PayWebViewClosedEvent;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全屏加载网页的Activity
 */

public class WebViewActivity extends Activity {

    /**
     * Same name as the page object that loadJavascript calls into.
     */
    public static final String Android_Bridge = "AndroidBridge";
    /**
     * Name the page uses to reach the delegate; destroyWebView removes the interface under the
     * same name.
     */
    public static final String ANDROID_WEB_VIEW = "AndroidWebView";
    private static final String KEY_PAGE_URL = "page_url";
    private static final String KEY_IS_PAY = "is_pay";
    private static final String TAG = "WebViewActivity";


    /**
     * Opens the screen with the tagged URL and the pay flag stored as intent extras.
     */
    public static void start(Context context, String url, boolean isPay) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_PAGE_URL, handleUrl(url));
        intent.putExtra(KEY_IS_PAY, isPay);
        context.startActivity(intent);
    }

    private static String handleUrl(String url) {
        if (url.contains("=")) {
            return url + "&wId=" + UUID.randomUUID().toString().substring(0, 8);
        } else {
            return url + "?wId=" + UUID.randomUUID().toString().substring(0, 8);
        }
    }

    private String pageUrl;
    private WebView webView;
    private AppJavaScriptDelegate mJavaScriptDelegate;
    private FrameLayout mFlMain;
    private boolean isPay;
    /**
     * Set by destroyWebView so loadJavascript stops once teardown has begun.
     */
    private boolean isWebViewDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 展示全屏
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Translucent window format on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            getWindow().setAttributes(params);
        }
        mFlMain = new FrameLayout(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mFlMain.setTransitionGroup(true);
        }
        mFlMain.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        // The container gets a hardware layer below API 24, while initWebView gives the WebView
        // itself a software layer on the same versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mFlMain.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        setContentView(mFlMain);

        // 注册EventBus 总线
        EventBus.getDefault().register(this);
        // 获取参数
        getParamsFromIntent();
        // 初始化Web View
        initWebView();
    }

    private void getParamsFromIntent() {
        // Without extras, pageUrl stays null and isPay defaults to false.
        Intent bundle = getIntent();
        if (bundle != null) {
            pageUrl = bundle.getStringExtra(KEY_PAGE_URL);
            isPay = bundle.getBooleanExtra(KEY_IS_PAY, false);
        }
    }

    private void initWebView() {
        isWebViewDestroyed = false;
        webView = new WebView(this);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Index 0 keeps the WebView behind any other children of the container.
        mFlMain.addView(webView, 0, lp);
        WebSettings settings = webView.getSettings();

        Log.e(TAG, "model " + Build.MODEL);

        // Both branches enable the wide viewport and overview mode; only the listed channels also
        // fix the initial scale at 100 percent.
        if (ChannelDetector.getInstance().isShijiu()
                || ChannelDetector.getInstance().isXiaomi()
                || ChannelDetector.getInstance().isLenovo()) {
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            webView.setInitialScale(100);
            Log.e(TAG, "isShiJiu() setUseWideViewPort(true) setLoadWithOverviewMode(true)");
        } else {
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            Log.e(TAG, "setUseWideViewPort(true) setLoadWithOverviewMode(true)");
        }

        settings.setSavePassword(false);
        // 启用本地存储
        settings.setDomStorageEnabled(true);
        // 启用JS
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP subresources on API 21 and later.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 允许加载网络图片
        settings.setBlockNetworkImage(false);
        String userAgent = settings.getUserAgentString();
        // The suffix is " Interactipie/" followed by the value of LogUtils.MYLOG_SWITCH.
        settings.setUserAgentString(userAgent + " Interactipie/" + LogUtils.MYLOG_SWITCH);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setVerticalScrollbarOverlay(true);
        webView.canGoBack();
        // 非支付页面清除缓存和Cookie
        if (!isPay) {
            // Only non-pay pages start with an empty cache and no cookies; a pay page keeps
            // existing state.
            webView.clearCache(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieManager.getInstance().removeAllCookie();
            }
        }
        // 添加JavaScript变量
        mJavaScriptDelegate = new AppJavaScriptDelegate(this);
        // The pay flag is set before the delegate is exposed to the page.
        mJavaScriptDelegate.setPay(isPay);
        webView.addJavascriptInterface(mJavaScriptDelegate, ANDROID_WEB_VIEW);
        //处理SSL错误
        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onReceivedSslError(
                            WebView view, SslErrorHandler handler, SslError error) {
                        LogUtils.i(
                                TAG, "onReceivedSslError: " + error.getUrl() + " " + error.toString());
                        // Canceling refuses any page with a certificate error instead of
                        // proceeding.
                        if (handler != null) {
                            handler.cancel();
                        }
                    }
                });
        LogUtils.d(TAG, "pageUrl:" + pageUrl);
        webView.loadUrl(pageUrl);
    }

    /**
     * 收到事件后在页面中执行对应的JavaScript
     */
    @Subscribe
    public void onWebLoadJavascriptEvent(WebLoadJavascriptEvent event) {
        if (!TextUtils.isEmpty(event.getUrl()) && webView != null) {
            ThreadManager.getInstance()
                    .runOnMainThread(() -> {
                        LogUtils.i(TAG, "WebLoadJavascriptEvent " + event.getUrl());
                        loadJavascript(event.getUrl());
                    });
            // A QR-code failure is also reported to the game. The wrapper is stripped to get JSON,
            // for example androidGetQrCode_fail('{"code":1,"msg":"x"}') gives
            // {"code":1,"msg":"x"}. A missing int code or string msg throws, and then no game
            // message is sent.
            if (event.getUrl().contains("androidGetQrCode_fail")) {
                try {
                    JSONObject params =
                            new JSONObject(
                                    event.getUrl().replace("androidGetQrCode_fail('", "").replace("')", ""));
                    params.getInt("code");
                    params.getString("msg");
                    // Message type 2 carries pay data built with 0 and an empty string.
                    sendMessageToGame(
                            2, GameDataHandleUtils.getInstance().createPayData(0, ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe
    public void finishActivity(ActivityEvent event) {
        runOnUiThread(() -> {
            // A back event only removes focus from the WebView.
            if (event != null && event.isBack()) {
                if (webView != null) {
                    webView.setFocusable(false);
                    webView.setFocusableInTouchMode(false);
                    webView.clearFocus();
                }
            } else if (event != null && event.isFinished()) {
                WebView view = webView;
                if (view == null) {
                    return;
                }
                // Finishing waits 300 ms and then goes ahead only if the same WebView is still
                // current, so nothing happens if destroyWebView has already cleared or replaced
                // it.
                webView.postDelayed(() -> {
                    WebView current = webView;
                    if (current == null || current != view) {
                        return;
                    }
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    finish();
                }, 300L);
            }
        });
    }

    private void loadJavascript(String jsContent) {
        final WebView wv = webView;
        // Skips work after teardown, when the view is gone or when there is nothing to run.
        if (isWebViewDestroyed || wv == null || TextUtils.isEmpty(jsContent)) {
            return;
        }
        try {
            // jsContent is a format argument, not the format string, so a "%" inside it is passed
            // through unchanged.
            wv.evaluateJavascript(String.format("javascript:AndroidBridge.%s", jsContent), null);
        } catch (Throwable throwable) {
            Log.w(TAG, "evaluateJavascript failed", throwable);
        }
    }

    private void sendMessageToGame(int messageType, String data) {
        EventBus.getDefault()
                .post(new GameEvent(messageType, data));
    }

    @Override
    public void onBackPressed() {
        // Web history is used only when the delegate intercepts the back key; otherwise the
        // default action finishes the screen.
        if (mJavaScriptDelegate != null && mJavaScriptDelegate.isInterceptBackKey()) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void destroyWebView() {
        // The field is cleared and the flag set before any teardown, so delayed callbacks and
        // loadJavascript see the view as gone.
        WebView view = webView;
        webView = null;
        isWebViewDestroyed = true;
        if (view == null) {
            return;
        }
        // Each step has its own try so that a failure in one still lets the rest run, with destroy
        // last after the view is detached.
        try {
            view.stopLoading();
        } catch (Throwable throwable) {
            Log.w(TAG, "stopLoading failed", throwable);
        }
        try {
            view.setWebViewClient(null);
            view.setWebChromeClient(null);
        } catch (Throwable throwable) {
            Log.w(TAG, "clear WebView clients failed", throwable);
        }
        try {
            view.removeJavascriptInterface(ANDROID_WEB_VIEW);
        } catch (Throwable throwable) {
            Log.w(TAG, "removeJavascriptInterface failed", throwable);
        }
        try {
            view.loadUrl("about:blank");
        } catch (Throwable throwable) {
            Log.w(TAG, "load about:blank failed", throwable);
        }
        try {
            view.removeAllViews();
            if (mFlMain != null) {
                mFlMain.removeView(view);
            }
        } catch (Throwable throwable) {
            Log.w(TAG, "remove WebView failed", throwable);
        }
        try {
            view.destroy();
        } catch (Throwable throwable) {
            Log.w(TAG, "destroy WebView failed", throwable);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching a screen that is being torn down.
        EventBus.getDefault().unregister(this);
        // A closed pay page tells the cloud pay forwarding (CloudRequestHandler) at once.
        if (isPay) EventBus.getDefault().post(new PayWebViewClosedEvent());
        if (mJavaScriptDelegate != null) {
            // The delegate is cleaned only for non-pay pages.
            if (!isPay) {
                mJavaScriptDelegate.clean();
            }
        }
        // The delegate is dropped before the WebView that exposes it is destroyed.
        mJavaScriptDelegate = null;
        destroyWebView();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens started by the delegate are passed back to it while it still
        // exists.
        if (mJavaScriptDelegate != null) {
            mJavaScriptDelegate.onResult(this, requestCode, resultCode, data);
        }
    }

}
