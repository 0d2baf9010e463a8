/*
 * Starts a payment through the SDK's PayTask on a new background thread and reports the outcome to
 * the listener on the main thread. A null activity or an empty or null orderInfo is rejected at
 * once on the caller's thread with code ARG_ERROR, and no thread is started. Otherwise the SDK's
 * result map is reduced to a success flag, a status code and a short message.
 */
package com.prisazo.alipaykit;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付
 */
public final class AlipayManager {

    private AlipayManager() {
    }

    public interface IOnPayResultListener {
        void onPayResult(boolean success,
                         String resultCode,
                         String resultMessage,
                         Map<String, String> payResultMap);
    }

    public static void pay(Activity activity, String orderInfo, IOnPayResultListener resultListener) {
        if (activity == null
                || orderInfo == null || orderInfo.isEmpty()) {
            if (resultListener != null) {
                resultListener.onPayResult(false, "ARG_ERROR",
                        "Invalid arguments", null);
            }
            return;
        }

        new Thread(() -> {
            PayTask alipay = new PayTask(activity);
            // payV2 blocks until the payment flow ends, which is why it runs on this thread rather
            // than the caller's.
            Map<String, String> payResult = alipay.payV2(orderInfo, true);
            String resultStatus = payResult != null ? payResult.get("resultStatus") : null;
            // Only status 9000 counts as success and 6001 gives "Cancelled"; any other status, or
            // a null map, gives "Failed", and a missing status is reported as code UNKNOWN.
            boolean isSuccess = "9000".equals(resultStatus);
            boolean isCancel = "6001".equals(resultStatus);
            String resultMessage = isSuccess ? "Success" : (isCancel ? "Cancelled" : "Failed");

            new Handler(Looper.getMainLooper()).post(() -> {
                if (resultListener != null) {
                    resultListener.onPayResult(isSuccess,
                            resultStatus == null ? "UNKNOWN" : resultStatus,
                            resultMessage, payResult);
                }
            });
        }).start();
    }
}
