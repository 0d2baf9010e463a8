/*
 * Shows a full-screen WebView page with a close button on top, usable by touch or by a D-pad
 * remote. Callers use the static start methods. These tag the URL with a random wId parameter and
 * put it, plus an optional orientation, in the Intent. onCreate reads these back, builds the
 * frame, then the WebView, then the close button, and finally loads the URL. If the URL contains
 * the platform H5 path, that decides the zoom settings and adds a viewport-fixing script after
 * each page finish. dispatchKeyEvent moves focus between the WebView and the close button and
 * scrolls the page in fixed steps, and onDestroy tears the WebView down.
 */
package com.prisazo.game.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisazo.base.game.R;
import com.prisazo.game.utils.LogUtils;

import java.util.UUID;

/**
 * Webview加载网页Activity
 * 用于加载平台页面
 * <p>
 * 支持D-pad导航
 */
public class SimpleWebActivity extends Activity {

    private static final String TAG = "WebViewActivity";
    /**
     * Intent extra keys shared by the start methods and the reading side in onCreate and
     * getParamsFromIntent; the writer and reader must use the same key.
     */
    private static final String KEY_PAGE_URL = "page_url";
    private static final String KEY_PAGE_ORIENTATION = "page_orientation";
    /**
     * A substring whose presence in the page URL sets shouldFitDeviceWidth.
     */
    private static final String PLATFORM_H5_PATH = "/h5/hyp_platform_";

    private WebView webView;
    private FrameLayout mFlMain;
    private ImageView closeBtn;
    private String pageUrl;
    /**
     * Set from the URL before initWebView runs, which reads it for the zoom settings and the
     * page-finish hook.
     */
    private boolean shouldFitDeviceWidth;

    // D-pad滚动相关变量
    private final int SCROLL_STEP = 100; // 每次按键滚动的像素距离

    /**
     * 启动WebView页面（横屏）
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SimpleWebActivity.class);
        // No orientation extra is added, so onCreate falls back to landscape.
        intent.putExtra(KEY_PAGE_URL, handleUrl(url));
        context.startActivity(intent);
    }

    /**
     * 启动WebView页面（可指定方向）
     */
    public static void start(Context context, String url, int orientation) {
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra(KEY_PAGE_URL, handleUrl(url));
        intent.putExtra(KEY_PAGE_ORIENTATION, orientation);
        context.startActivity(intent);
    }

    /**
     * 处理URL，添加随机标识
     */
    private static String handleUrl(String url) {
        // The first 8 characters of a random UUID, for example 1a2b3c4d, so each launch gets a
        // different query value.
        String  uuid =  UUID.randomUUID().toString().substring(0, 8);
        // 检查URL中是否已有查询参数
        if (url.contains("=")) {
            return url + "&wId=" + uuid;
        } else {
            return url + "?wId=" + uuid;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation comes from the extra set by the three-argument start; the two-argument start
        // leaves it absent, giving landscape.
        int screenOrientation = getIntent().getIntExtra(KEY_PAGE_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setRequestedOrientation(screenOrientation);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 页面透明必须设置此参数
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // The translucent pixel format is applied on every API level except Android O (26).
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            window.setAttributes(winParams);
        }

        // 创建主视图
        mFlMain = new FrameLayout(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mFlMain.setTransitionGroup(true);
        }
        mFlMain.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Below Android N the container gets a hardware layer, while initWebView gives the WebView
        // itself a software layer on the same versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mFlMain.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        setContentView(mFlMain);

        // Order matters. getParamsFromIntent sets pageUrl and shouldFitDeviceWidth, which
        // initWebView reads. The close button is added after the WebView, so the FrameLayout draws
        // it on top.
        getParamsFromIntent();
        initWebView();
        initCloseBtn();

        LogUtils.d(TAG, "pageUrl:" + pageUrl);
        // Loading starts only after the WebViewClient is attached, so page-finish and SSL handling
        // also cover this first load.
        webView.loadUrl(pageUrl);
    }

    /**
     * 获取Intent传递的参数
     */
    private void getParamsFromIntent() {
        Intent intent = getIntent();
        // With no Intent, pageUrl stays null and shouldFitDeviceWidth stays false.
        if (intent != null) {
            pageUrl = intent.getStringExtra(KEY_PAGE_URL);
            shouldFitDeviceWidth = isPlatformH5Page(pageUrl);
        }
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        webView = new WebView(this);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable in both key and touch modes so dispatchKeyEvent can move focus here with
        // requestFocus.
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setVerticalScrollbarOverlay(true);

        mFlMain.addView(webView, p);

        // 初始化WebViewSetting
        WebSettings webSettings = webView.getSettings();
        Log.e(TAG, "model " + Build.MODEL);

        webSettings.setUseWideViewPort(true);
        // Platform H5 pages skip overview mode and start at 100% scale, so they render at device
        // width. Other pages are zoomed out to fit their content width.
        webSettings.setLoadWithOverviewMode(!shouldFitDeviceWidth);
        if (shouldFitDeviceWidth) {
            webView.setInitialScale(100);
        }
        webSettings.setSavePassword(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTP resources inside an HTTPS page are blocked on Lollipop and later.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // 设置UA
        String oriUserAgent = webSettings.getUserAgentString();
        // Appends a space, a fixed token and '/false' to the default user agent string.
        oriUserAgent = oriUserAgent + " " + "Interactipie" + "/" + false;
        webSettings.setUserAgentString(oriUserAgent);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Every certificate error cancels the request, so the resource with the bad
                // certificate is not loaded.
                LogUtils.i(TAG, "onReceivedSslError: " + sslError.getUrl() + " " + sslError.toString());
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page finish, not only the first, so navigations inside a
                // platform page are refitted too.
                if (shouldFitDeviceWidth) {
                    fixPlatformH5Viewport(view);
                }
            }
        });
    }

    private boolean isPlatformH5Page(String url) {
        // Null or empty URLs count as non-platform pages.
        return !TextUtils.isEmpty(url) && url.contains(PLATFORM_H5_PATH);
    }

    private void fixPlatformH5Viewport(WebView view) {
        if (view == null) {
            return;
        }
        // Ensures a viewport meta tag exists and sets it to device width with zoom disabled. Then
        // it adds a style that caps html, body and every element at 100% width and hides
        // horizontal overflow. The style element is looked up by id first, so later runs rewrite
        // the same element instead of adding another.
        String script = "javascript:(function(){"
                + "var meta=document.querySelector('meta[name=\"viewport\"]');"
                + "if(!meta){meta=document.createElement('meta');meta.name='viewport';document.head.appendChild(meta);}"
                + "meta.content='width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no';"
                + "var style=document.getElementById('dr-platform-h5-fit-style');"
                + "if(!style){style=document.createElement('style');style.id='dr-platform-h5-fit-style';document.head.appendChild(style);}"
                + "style.innerHTML='html,body{width:100%!important;max-width:100%!important;min-width:0!important;margin:0!important;overflow-x:hidden!important;}*{max-width:100%!important;box-sizing:border-box!important;}';"
                + "document.documentElement.style.width='100%';document.body.style.width='100%';"
                + "})();";
        view.evaluateJavascript(script, null);
    }

    /**
     * 初始化关闭按钮 - 右上角关闭
     */
    private void initCloseBtn() {
        closeBtn = new ImageView(this);
        closeBtn.setImageResource(R.drawable.close_icon);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                dpToPx(30), dpToPx(30));
        // Pinned to the top-right corner as a 30 dp square, 20 dp from the top and end edges.
        params.gravity = Gravity.TOP | Gravity.END;
        params.setMargins(0, dpToPx(20), dpToPx(20), 0);
        closeBtn.setLayoutParams(params);

        // 设置可获得焦点
        closeBtn.setClickable(true);
        closeBtn.setFocusable(true);
        closeBtn.setFocusableInTouchMode(true);
        closeBtn.setEnabled(true);

        // 点击事件
        closeBtn.setOnClickListener(v -> finish());

        // 焦点缩放效果
        closeBtn.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                closeBtn.setScaleX(1.1f);
                closeBtn.setScaleY(1.1f);
            } else {
                closeBtn.setScaleX(1.0f);
                closeBtn.setScaleY(1.0f);
            }
        });

        mFlMain.addView(closeBtn);

        // 主动抢焦点
        closeBtn.post(() -> {
            closeBtn.requestFocus();
            closeBtn.requestFocusFromTouch();
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 只处理按键按下事件
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is handled, so each press acts once; key-up and other actions go to
            // the default dispatch.
            return super.dispatchKeyEvent(event);
        }

        int keyCode = event.getKeyCode();
        View focusedView = getCurrentFocus();

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up scrolls the page only while it is below the top. At scrollY 0, an up press
                // moves focus to the close button, and a further up press there is consumed
                // without moving focus.
                if (focusedView == webView) {
                    // 在WebView上按上：先尝试在WebView内滚动，如果已到顶部，则跳转到关闭按钮
                    if (webView.canScrollVertically(-1) && webView.getScrollY() > 0) {
                        // 在WebView内向上滚动
                        webView.scrollBy(0, -SCROLL_STEP);
                    } else {
                        // 已到WebView顶部，跳转到关闭按钮
                        closeBtn.requestFocus();
                    }
                    return true;
                } else if (focusedView == closeBtn) {
                    // 在关闭按钮上按上 - 保持在关闭按钮
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // A down press from the close button returns focus to the WebView and also scrolls
                // 100 px, so one press both leaves the button and advances the page.
                if (focusedView == closeBtn) {
                    // 从关闭按钮向下滚动：跳转回WebView
                    webView.requestFocus();
                    // 并向下滚动一段距离
                    webView.scrollBy(0, SCROLL_STEP);
                    return true;
                } else if (focusedView == webView) {
                    // 在WebView内向下滚动
                    webView.scrollBy(0, SCROLL_STEP);
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // OK键：如果在关闭按钮上则关闭页面
                if (focusedView == closeBtn) {
                    finish();
                    return true;
                }
                break;
        }

        // Keys not consumed above, including left, right and back, reach normal handling.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 执行JS方法
     */
    private void loadJavascript(String functionNameWithParams) {
        if (webView != null && !TextUtils.isEmpty(functionNameWithParams)) {
            // Calls a function on the page's AndroidBridge object, so 'foo(1)' becomes
            // 'javascript:AndroidBridge.foo(1)'. Null or empty input does nothing.
            String js = String.format("javascript:%s", "AndroidBridge." + functionNameWithParams);
            webView.evaluateJavascript(js, null);
        }
    }

    /**
     * 初始化页面
     */
    protected void goLinuxView() {
        // Reloads the URL that was read from the Intent.
        Log.d(TAG, "init: " + "URL= " + pageUrl);
        if (webView != null) {
            webView.loadUrl(pageUrl);
        }
    }

    /**
     * dp转px
     */
    private int dpToPx(int dp) {
        // Truncates to whole pixels: 30 dp at density 2.75 is 82.5, giving 82.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * 销毁WebView
     */
    private void destroyWebView() {
        if (webView != null) {
            // Stops loading and blanks the page before detaching and destroying it. Then it clears
            // the field so the null checks elsewhere skip it.
            webView.stopLoading();
            webView.loadUrl("about:blank");
            if (mFlMain != null) {
                mFlMain.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy has completed.
        destroyWebView();
    }

}
