package com.prisazo.drpaykit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisazo.drpaykit.ui.PayActivity;

public final class DrPayKit {

    private DrPayKit() {
    }

    /**
     * 全局回调
     */
    private static DrPayCallback sCallback;

    /**
     * 初始化 SDK，在调用其他 API 前先调用此方法
     */
    public static void init(Context context, DrPayConfig config) {
        // A null config keeps whatever was applied before; context is not used.
        if (config != null) config.apply();
    }

    /**
     * 拉起支付页面，注意：请先调用 {@link #init(Context, DrPayConfig)}初始化 SDK
     *
     * @param activity 宿主 {@link Activity}
     * @param callback 支付结果回调
     */
    public static void pay(Activity activity, DrPayCallback callback) {
        // Only one callback is held; a second pay call replaces the first one's callback.
        sCallback = callback;
        activity.startActivity(new Intent(activity, PayActivity.class));
    }


    public static DrPayCallback getCallback() {
        return sCallback;
    }

    public static void clearCallback() {
        sCallback = null;
    }
}
