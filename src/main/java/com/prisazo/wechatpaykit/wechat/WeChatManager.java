/*
 * Starts WeChat payments or contract-signing requests and routes their result back to a single
 * caller. init resolves the app id from the argument or the DR_PAY_WECHAT_APP_ID manifest entry,
 * then creates and registers the shared IWXAPI, and getApiOrCreate runs it lazily. pay stores the
 * caller's listener in sListenerRef before sending. The result returns through
 * DrWxPayEntryActivity into onPayResp, which takes the listener out and calls it on the main
 * thread.
 */
package com.prisazo.wechatpaykit.wechat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.prisazo.wechatpaykit.wechat.model.WeChatPayParams;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class WeChatManager {

    // Manager for WeChat Pay integration.
    // Host app should call {@link #init(Context, String)} at app startup with its WeChat AppID.
    // If omitted, the SDK will try to read {@code DR_PAY_WECHAT_APP_ID} from manifest meta-data.

    private WeChatManager() { }

    private static IWXAPI sApi;
    private static final AtomicReference<IOnPayResultListener> sListenerRef = new AtomicReference<>();
    private static String sAppId;

    public static synchronized void init(Context context, String appId) {
        // A null or empty appId falls back to manifest meta-data; if that is missing too, the API
        // is still created but registerApp is skipped.
        String finalAppId = (appId == null || appId.isEmpty()) ? resolveAppIdFromManifest(context) : appId;
        sAppId = finalAppId;
        sApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), finalAppId, false);
        if (sApi != null && finalAppId != null) {
            sApi.registerApp(finalAppId);
        }
    }

    /**
     * Any failure, such as the package lookup throwing, is swallowed and yields null.
     */
    private static String resolveAppIdFromManifest(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                return ai.metaData.getString("DR_PAY_WECHAT_APP_ID");
            }
        } catch (Exception ignore) {
            // no-op
        }
        return null;
    }

    /**
     * Synchronized like init, so concurrent first calls create one API; once sApi exists, later
     * calls return it unchanged.
     */
    public static synchronized IWXAPI getApiOrCreate(Context context) {
        if (sApi == null) {
            init(context.getApplicationContext(), null);
        }
        return sApi;
    }

    /**
     * Initiate WeChat payment or contract signing.
     *
     * @param context      activity or app context
     * @param isAgreement  true if contract signing payload
     * @param params       prepay params from server
     * @param listener     result listener
     */
    public static void pay(Context context, Boolean isAgreement, WeChatPayParams params, IOnPayResultListener listener) {
        IWXAPI api = getApiOrCreate(context);
        // These early failures are reported synchronously on the calling thread and never store
        // the listener.
        if (api == null || params == null) {
            if (listener != null) listener.onPayResult(false, "INIT_ERROR", "WeChat API not initialized");
            return;
        }
        if (!api.isWXAppInstalled()) {
            if (listener != null) listener.onPayResult(false, "NOT_INSTALLED", "WeChat app not installed");
            return;
        }

        // Only one listener is held; a second pay before the first result replaces it, and the
        // earlier caller then gets no result.
        sListenerRef.set(listener);

        boolean ok;
        // isAgreement is unboxed here, so it must not be null.
        if (isAgreement) {
            WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
            req.businessType = 12; // WeChat contract sign business type
            HashMap<String, String> queryInfo = new HashMap<>();
            queryInfo.put("pre_entrustweb_id", params.preEntrustwebId);
            req.queryInfo = queryInfo;
            ok = api.sendReq(req);
        } else {
            PayReq req = new PayReq();
            // Server params may omit appId, in which case the id resolved at init is used.
            req.appId = params.appId != null ? params.appId : sAppId;
            req.partnerId = params.partnerId;
            req.prepayId = params.prepayId;
            req.packageValue = params.packageValue;
            req.nonceStr = params.nonceStr;
            req.timeStamp = params.timeStamp;
            req.sign = params.sign;
            ok = api.sendReq(req);
        }
        // When sendReq returns false, no result will arrive, so the listener is taken back and
        // told directly on this thread.
        if (!ok) {
            IOnPayResultListener l = sListenerRef.getAndSet(null);
            if (l != null) l.onPayResult(false, "SEND_FAIL", "Failed to send WeChat Pay request");
        }
    }

    /**
     * Called by DrWxPayEntryActivity to deliver result.
     */
    public static void onPayResp(BaseResp resp) {
        // A null response is mapped to code -1 and message "Unknown", which lands in the last
        // branch below.
        final int errCode = resp == null ? -1 : resp.errCode;
        final String errStr = resp == null ? "Unknown" : resp.errStr;

        // getAndSet(null) ensures each stored listener is called at most once; a response with no
        // pending pay is dropped.
        IOnPayResultListener listener = sListenerRef.getAndSet(null);
        if (listener == null) return;

        // Posted to the main looper, so this path calls listeners on the main thread whatever
        // thread delivered the response.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onPayResult(true, "0", "Success");
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onPayResult(false, "-2", "Cancelled");
            } else {
                listener.onPayResult(false, String.valueOf(errCode), errStr == null ? "Failed" : errStr);
            }
        });
    }
}
