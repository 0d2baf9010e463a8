package com.xmxgame.pay;

import android.content.Context;

/**
 * Stand-in for the TV-store billing SDK. create() answers "order created" (code 1) and then the
 * order stays unpaid: nothing here pays. Only a test may end the pending order, through
 * finishPending (11 paid, 12 failed, -1 cancelled).
 */
public class TVPayment {

    public interface PayCallback {
        void onResult(int code, PayInfo info);
    }

    private static PayInfo pending;
    private static PayCallback pendingCallback;

    public static void init(Context context, String appKey, String appSecret) {
    }

    public static void useOldVersion(boolean oldVersion) {
    }

    public static void create(PayInfo info, PayCallback callback) {
        pending = info;
        pendingCallback = callback;
        callback.onResult(1, info);
    }

    public static PayInfo getPending() {
        return pending;
    }

    /** Test hook: the store's answer for the pending order. */
    public static void finishPending(int code) {
        PayCallback callback = pendingCallback;
        PayInfo info = pending;
        pending = null;
        pendingCallback = null;
        if (callback != null) {
            callback.onResult(code, info);
        }
    }
}
