/*
 * Sets up an IWebView for the page and relays host events to it. The constructor links an
 * EpgLogDelegate to the web view and the JavaScriptDelegate, then clears cookies, initialises the
 * view, registers bridges and applies settings, in that order. Key presses, back navigation and
 * lifecycle callbacks then arrive here and become calls to page functions through
 * webLoadJavascript. onReceivedTitle keeps a load-error flag that changes how back is handled, and
 * onDestroy releases the pieces and nulls the web view, after which loading and navigation do
 * nothing.
 */
package com.prisazo.libweb.delegate;

import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.prisazo.libweb.iml.IWebView;
import com.prisazo.libweb.iml.VideoJavaScriptInterface;
import com.prisazo.libweb.util.KeyCodeUtil;
import com.prisazo.game.utils.LogUtils;
import com.prisazo.libweb.util.WebUtil;

import java.lang.reflect.Field;

public class WebViewDelegate {

    private static final String TAG = "WebViewDelegate";
    public static final String ANDROID_AUDIO = "AndroidAudio";
    public static final String ANDROID_VIDEO = "AndroidVideo";
    public static final String ANDROID_APP_WEB = "AndroidAppWeb";
    public static final String DR_ANDROID = "dr_android";
    public static final String ANDROID_WEB_VIEW = "AndroidWebView";
    private EpgLogDelegate mInstance;
    private IWebView mIWebView;
    private JavaScriptDelegate mJavaScriptDelegate;
    private VideoJavaScriptInterface mVideoJavaScriptDelegate;
    private AudioJavaScriptDelegate mAudioJavaScriptDelegate;
    private boolean isLoadError;

    public WebViewDelegate(IWebView webView, JavaScriptDelegate javaScriptListener) {
        this.mIWebView = webView;
        this.mJavaScriptDelegate = javaScriptListener;
        // The same EpgLogDelegate is handed to the JavaScript delegate, so both reach the page
        // through one object.
        mInstance = EpgLogDelegate.newInstance();
        mInstance.setWebView(mIWebView);
        if (mJavaScriptDelegate != null) {
            mJavaScriptDelegate.setEpgLogDelegate(mInstance);
        }
        init();
    }

    /**
     * Cookies are cleared before the view is initialised, and bridges are registered before
     * settings are applied.
     */
    private void init() {
        cleanCookie();
        initWebView();
        initWebSetting();
    }

    private boolean isWebView() {
        return mIWebView instanceof WebView;
    }

    public EpgLogDelegate getInstance() {
        return mInstance;
    }

    public void setInstance(EpgLogDelegate instance) {
        this.mInstance = instance;
    }

    public void goLinuxView(final String url) {
        if (TextUtils.isEmpty(url) || mIWebView == null) {
            return;
        }
        final String tempUrl = url.replace(" ", "");
        LogUtils.i(TAG, "goLinuxView:url= " + tempUrl);
        WebUtil.post(() -> {
            // Checked again because onDestroy may null the web view between posting and running.
            if (mIWebView == null) {
                return;
            }
            mIWebView.loadUrl(tempUrl);
        });
    }

    /**
     * 浏览器设置
     */
    public void initWebSetting() {
        if (mIWebView == null) {
            return;
        }
        mIWebView.initWebSetting();
    }

    /**
     * 删除缓存cookie
     */
    private void cleanCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // From Lollipop on, removal is asynchronous and its result is only logged; older versions
        // use the synchronous call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    LogUtils.i(TAG, "removeAllCookies onReceiveValue: " + value);
                }
            });
        } else {
            cookieManager.removeAllCookie();
        }
    }

    private void initWebView() {
        if (mIWebView == null) {
            return;
        }
        mIWebView.initWebView();
        // At construction both delegate fields are still null, so these two calls register nothing
        // then; the audio and video bridges are added when their setters are called later with a
        // live web view.
        setAudioJavaScriptDelegate(mAudioJavaScriptDelegate);
        if (mJavaScriptDelegate != null) {
            // The same object is exposed under two names, so pages may call either.
            mIWebView.addJavascriptInterface(mJavaScriptDelegate, ANDROID_APP_WEB);
            mIWebView.addJavascriptInterface(mJavaScriptDelegate, DR_ANDROID);
        }
        setVideoJavaScriptDelegate(mVideoJavaScriptDelegate);
    }

    public void onReceivedTitle(String title) {
        // Each new title resets the flag, so a good page after a failed one clears the error
        // state.
        isLoadError = false;

        if (TextUtils.isEmpty(title)) {
            return;
        }

        // Matches error-page wording: the two exact not-found and cannot-open titles, any title
        // containing those words, or "error" in any case, e.g. "Error 404" sets the flag.
        if ("找不到网页".equals(title) || "网页无法打开".equals(title) || title.contains("无法") || title.contains("找不到")
                || title.toLowerCase().contains("error")) {
            isLoadError = true;
        }

    }


    public boolean isLoadError() {
        return isLoadError;
    }

    public void setLoadError(boolean loadError) {
        isLoadError = loadError;
    }

    /**
     * 拦截按键
     *
     * @param event 事件
     * @return 是否已处理
     */
    public boolean onWebKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        LogUtils.i(TAG, "onWebKey: " + keyCode);
        // Only key-down events are reported and handled; other actions, and keys that are not
        // back, return false so the caller keeps processing them.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyDown(event);

            if (KeyCodeUtil.isBackKey(keyCode)) {
                return onBackPressed();
            }
        }
        return false;
    }

    /**
     * 把按下的按键通知网页
     *
     * @param event 按键事件
     */
    public void onKeyDown(KeyEvent event) {
        if (mInstance != null && event != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mInstance.webLoadJavascript(String.format("onKeyDown(%d)", event.getKeyCode()));
            }
        }
    }

    public boolean onBackPressed() {
        LogUtils.i(TAG, "onBackPressed: ");
        // Priority order: a page that intercepts back just gets onBackPressed(); after a load
        // error false is returned so the caller handles back; otherwise history is walked, and
        // true is returned even when there was nothing to go back to.
        if (mJavaScriptDelegate != null && mJavaScriptDelegate.isInterceptBackKey()) {
            mInstance.webLoadJavascript("onBackPressed()");
            return true;
        }

        if (isLoadError) {
            return false;
        }

        if (mIWebView != null && mIWebView.canGoBack()) {
            mIWebView.goBack();
            // canGoBack is checked once before the loop and not between steps, so a count of 2
            // makes three steps back in all.
            if (mJavaScriptDelegate != null && mJavaScriptDelegate.isExtraGoBack() && mIWebView.canGoBack()) {
                int goBack = mJavaScriptDelegate.getExtraGoBackCount();
                for (int i = 0; i < goBack; i++) {
                    LogUtils.i(TAG, "onBackPressed: isExtraGoBack= " + goBack);
                    mIWebView.goBack();
                }
            }
        }

        return true;
    }

    public void onDestroy() {
        // The page is told first, while the view still exists, and only then are cookies, the
        // config callback, the view and the delegates released.
        mInstance.webLoadJavascript("onDestroy()");
        cleanCookie();
        setConfigCallback(null);
        if (mIWebView != null) {
            mIWebView.onDestroy();
            mIWebView = null;
        }
        mInstance.clean();
        if (mJavaScriptDelegate != null) {
            mJavaScriptDelegate.release();
        }
    }

    public void setVideoJavaScriptDelegate(VideoJavaScriptInterface videoJavaScriptDelegate) {
        // The field is stored even when no view exists, but registration needs a live view, so
        // calling this after onDestroy registers nothing.
        this.mVideoJavaScriptDelegate = videoJavaScriptDelegate;
        if (videoJavaScriptDelegate != null && mIWebView != null) {
            mIWebView.addJavascriptInterface(videoJavaScriptDelegate, ANDROID_VIDEO);
        }
    }

    public void setAudioJavaScriptDelegate(AudioJavaScriptDelegate audioJavaScriptDelegate) {
        this.mAudioJavaScriptDelegate = audioJavaScriptDelegate;
        if (audioJavaScriptDelegate != null && mIWebView != null) {
            mIWebView.addJavascriptInterface(audioJavaScriptDelegate, ANDROID_AUDIO);
        }
    }

    /**
     * Each lifecycle hook calls the page function of the same name with no arguments.
     */
    public void onResume() {
        mInstance.webLoadJavascript("onResume()");
    }

    private void setConfigCallback(WindowManager windowManager) {
        try {
            // Walks WebView internals by reflection to set the static config callback's window
            // manager, here to null; any exception, such as a field missing on the running
            // platform, is swallowed, which makes the call a no-op there.
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            Field field2 = field.getType().getDeclaredField("mBrowserFrame");
            Field field3 = field2.getType().getDeclaredField("sConfigCallback");
            field3.setAccessible(true);
            Object configCallback = field3.get(null);
            if (null == configCallback) {
                return;
            }
            Field field4 = field3.getType().getDeclaredField("mWindowManager");
            field4.setAccessible(true);
            field4.set(configCallback, windowManager);
        } catch (Exception e) {
        }
    }

    public void onPause() {
        mInstance.webLoadJavascript("onPause()");
    }


    public void onStop() {
        mInstance.webLoadJavascript("onStop()");
    }


    public void onRestart() {
        mInstance.webLoadJavascript("onRestart()");
    }


    public void onUserLeaveHint() {
        mInstance.webLoadJavascript("onUserLeaveHint()");
    }
}
