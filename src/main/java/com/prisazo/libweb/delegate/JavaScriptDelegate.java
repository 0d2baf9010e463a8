/*
 * Exposes app facts (package name, version code and name) and a log call to page script through
 * @JavascriptInterface methods, and keeps the back-key switch the page sets, which native key
 * handling reads through isInterceptBackKey. release clears the view held by the EpgLogDelegate,
 * so later script calls go out as WebLoadJavascriptEvent posts instead of loading into that view.
 */
package com.prisazo.libweb.delegate;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.prisazo.game.manager.DeviceManager;
import com.prisazo.game.utils.LogUtils;

/**
 * Base of the page bridges: app facts, the back-key switch, and the EpgLogDelegate that carries
 * answers back to the page (a WebViewDelegate replaces the default one with its own).
 */
public class JavaScriptDelegate {

    private static final String TAG = "JavaScriptDelegate";
    private final Activity mActivity;
    /**
     * Created when the field is declared, so getEpgLogDelegate returns null only after
     * setEpgLogDelegate(null).
     */
    private EpgLogDelegate mEpgLogDelegate = EpgLogDelegate.newInstance();
    private boolean interceptBackKey;
    private boolean extraGoBack;
    private int extraGoBackCount;

    public JavaScriptDelegate(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void log(String message) {
        LogUtils.d(TAG, message);
    }

    @JavascriptInterface
    public String getPackageName() {
        return mActivity.getPackageName();
    }

    @JavascriptInterface
    public long getVersionCode() {
        return DeviceManager.getAppVersionCode(mActivity);
    }

    @JavascriptInterface
    public String getVersionName() {
        return DeviceManager.getAppVersionName(mActivity);
    }

    /**
     * The page calls this on the WebView's bridge thread, not the main thread.
     */
    @JavascriptInterface
    public void setInterceptBackKey(boolean interceptBackKey) {
        this.interceptBackKey = interceptBackKey;
    }

    public boolean isInterceptBackKey() {
        return interceptBackKey;
    }

    public EpgLogDelegate getEpgLogDelegate() {
        return mEpgLogDelegate;
    }

    public void setEpgLogDelegate(EpgLogDelegate epgLogDelegate) {
        mEpgLogDelegate = epgLogDelegate;
    }

    public boolean isExtraGoBack() {
        return extraGoBack;
    }

    public int getExtraGoBackCount() {
        return extraGoBackCount;
    }

    public void release() {
        // Guards against a delegate set to null through setEpgLogDelegate.
        if (mEpgLogDelegate != null) {
            mEpgLogDelegate.clean();
        }
    }
}
