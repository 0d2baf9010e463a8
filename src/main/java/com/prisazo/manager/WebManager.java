/*
 * Opens login, pay and general pages in WebViewActivity through one process-wide instance. The
 * login call and the String pay call open NetConstant's login or pay URL when the given URL is
 * null or empty. The map overload adds its entries as query parameters and always opens in pay
 * mode.
 */
package com.prisazo.manager;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.brivetor.web.WebViewActivity;
import com.prisazo.game.net.NetConstant;

import java.util.Map;

/**
 * Opens the login, pay and user-centre pages in WebViewActivity (the IBusiness that BaseApp
 * registers calls it).
 */
public class WebManager {

    private static volatile WebManager instance;

    private WebManager() {
    }

    public static WebManager getInstance() {
        // Double-checked locking: the volatile field lets other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (WebManager.class) {
                if (instance == null) {
                    instance = new WebManager();
                }
            }
        }
        return instance;
    }

    public void openLoginWeb(Activity activity) {
        openLoginWeb(activity, NetConstant.LOGIN_URL());
    }

    public void openLoginWeb(Activity activity, String url) {
        // Login pages always open with the pay flag false.
        WebViewActivity.start(activity, TextUtils.isEmpty(url) ? NetConstant.LOGIN_URL() : url, false);
    }

    public void openWeb(Activity activity, String url, boolean isPay) {
        // No fallback here: the URL goes through as given, even when empty.
        WebViewActivity.start(activity, url, isPay);
    }

    public void openPayWeb(Activity activity, String url, boolean isPay) {
        WebViewActivity.start(activity, TextUtils.isEmpty(url) ? NetConstant.PAY_URL() : url, isPay);
    }

    /**
     * The map's entries go on the URL as query parameters.
     */
    public void openPayWeb(Activity activity, String url, Map<String, Object> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values pass through String.valueOf, so a null value becomes "null"; {amount=5}
                // adds amount=5 to the URL's query.
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        WebViewActivity.start(activity, builder.build().toString(), true);
    }
}
