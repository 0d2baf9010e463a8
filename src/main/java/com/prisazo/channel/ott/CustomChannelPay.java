/*
 * Connects the game's third-party pay interface to the TVPayment SDK and confirms payment by
 * polling the server. toPay parses the order JSON into bean, builds a PayInfo, starts the polling
 * loop and then opens the SDK payment. pollingTask runs on a main-looper Handler and posts an
 * order query every 5 seconds. It stops when the server reports status 1, when the query limit is
 * passed, when the SDK reports a cancel, or when clean runs. Success is reported to the game only
 * from polling, through EventBus events; bean, isPolling, queryCount and isPaySuccess are shared
 * by these paths.
 */
package com.prisazo.channel.ott;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.prisazo.game.bean.PayOrderStatus;
import com.prisazo.game.event.ActivityEvent;
import com.prisazo.game.event.GameEvent;
import com.prisazo.game.event.PayEvent;
import com.prisazo.game.manager.MemberInfoManager;
import com.prisazo.game.net.NetConstant;
import com.prisazo.game.utils.GameDataHandleUtils;
import com.prisazo.game.utils.GsonUtils;
import com.prisazo.game.utils.HttpClientUtil;
import com.google.gson.Gson;
import com.brivetor.lib_member.delegate.IThirdPay;
import com.brivetor.utils.ToastUtils;
import com.xmxgame.pay.PayInfo;
import com.xmxgame.pay.TVPayment;

import java.math.BigDecimal;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomChannelPay implements IThirdPay {

    public static final String TAG = "PayWithLeShafa";

    /**
     * Holds the order of the latest toPay call; it is read by the polling task and by clean.
     */
    private ShafaPayBean bean;

    /**
     * Bound to the main looper, so every run of pollingTask happens on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isPolling = false;
    private int queryCount = 0;
    /**
     * At one query every 5 seconds, 60 queries cover about five minutes.
     */
    private static final int MAX_QUERY_COUNT = 60;

    /**
     * Set only when a poll sees status 1; clean reads it to decide whether to report pay_failed.
     */
    private boolean isPaySuccess = false;

    private Runnable pollingTask = new Runnable() {
        @Override
        public void run() {
            // 查询订单支付状态
            if (bean != null) {
                // The count is raised before the check, so runs 1 to 60 each send a query and run
                // 61 stops the loop.
                queryCount++;
                if (queryCount > MAX_QUERY_COUNT) {
                    stopPolling();
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("orderId", bean.getDrOrderId());
                    jsonObject.put("memberId", MemberInfoManager.getInstance().getMemberInfo().getMemberId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply arrives through a callback, and a status of 1 is the only value
                // treated as paid.
                HttpClientUtil.doPost(NetConstant.API_ORDER_QUERY(), jsonObject.toString(), "", (code, data, msg) -> {
                    if (code == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(data)){
                        PayOrderStatus status = new Gson().fromJson(data, PayOrderStatus.class);
                        if (status != null && status.getStatus() == 1){
                            isPaySuccess = true;
                            sendPayInfoToGame(bean, "pay_success");
                            sendMessageToGame(2, GameDataHandleUtils.getInstance().createPayData(1, ""));
                            stopPolling();
                            EventBus.getDefault().post(new ActivityEvent(true));
                        }
                    }
                });

            }

            // Rescheduling continues even while bean is null, so the loop keeps going without
            // sending queries.
            if (isPolling) {
                handler.postDelayed(this, 5 * 1000);
            }
        }
    };

    /**
     * 初始化sdk
     *
     * @param mApplication 程序Application
     */
    @Override
    public void initPay(Application mApplication) {
        Log.d(TAG, "initPay: ");
        TVPayment.init(mApplication.getApplicationContext(), "YOUR_APP_KEY", "YOUR_APP_SECRET");

    }

    /**
     * 去支付
     *
     * @param activity         当前上下文
     * @param orderResultValue 下单结果 JSON
     */
    @Override
    public void toPay(Context activity, String orderResultValue) {
        Log.e(TAG, "toPay: " + orderResultValue);
        // A new order replaces bean, so the polling that is already running switches to querying
        // this order id.
        bean = GsonUtils.fromJson(orderResultValue, ShafaPayBean.class);

        // 设置支付参数
        PayInfo info = new PayInfo();
        JSONObject extendInfo = new JSONObject();
        try {
            extendInfo.put("orderId", bean.getDrOrderId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "initPay info: " + extendInfo.toString());
        // 自定义数据：订单号
        info.setCustomData(extendInfo);
        info.setName(bean.getName());// 产品名称
        info.setQuantity(bean.getQuantity());// 购买数量
        // The SDK callback id comes from customData's orderId, while the polling query uses
        // drOrderId.
        info.setCallbackId(bean.getCustomData().getOrderId());// 回调订单号
        info.setNotifyUrl(bean.getNotifyUrl());// 异步回调地址
        // The price string is divided by 100, so "1990" is sent as 19.9.
        info.setPrice(new BigDecimal(Double.parseDouble(bean.getPrice()) / 100).doubleValue());


        // If a loop is already running, it keeps its current query count and simply picks up the
        // new bean.
        if (!isPolling){
            isPolling = true;
            // Each payment gets its own 60 queries.
            queryCount = 0;
            handler.post(pollingTask); // 启动任务
        }

        // 关闭旧版本模式
        TVPayment.useOldVersion(false);
        Log.d(TAG, "initPay info: " + GsonUtils.toJson(info));
        TVPayment.create(info, (ErrorCode, cpInfo) -> {
            switch (ErrorCode){
                // A cancel is the only SDK code that stops polling; the success codes just log,
                // and the game hears of payment only from polling.
                case -1:// 订单被取消
                    Log.d(TAG, "\u8ba2\u5355\u53d6\u6d88: \u8ba2\u5355\u53f7 " + cpInfo.getCallbackOrderID());
                    stopPolling();
                    break;
                case 2:// 订单创建失败
                    Log.d(TAG, "\u8ba2\u5355\u521b\u5efa\u5931\u8d25");
                    ToastUtils.setToastStringTxt(activity, "\u8ba2\u5355\u4fe1\u606f\u8bf7\u6c42\u51fa\u9519");
                    break;
                case 1:// 订单创建成功
                    Log.d(TAG, "\u8ba2\u5355\u521b\u5efa\u6210\u529f " + cpInfo.getCallbackOrderID());
                    break;
                case 11:// 支付成功
                    Log.d(TAG, "\u652f\u4ed8\u6210\u529f \u8ba2\u5355\u53f7" + cpInfo.getCallbackOrderID());
                    break;
                case 12:// 支付失败
                    Log.d(TAG, "\u652f\u4ed8\u5931\u8d25 \u8ba2\u5355\u53f7 " + cpInfo.getCallbackOrderID());
                    break;
            }
        });

    }

    @Override
    public void clean(Context context) {
        // Reports failure only when polling never confirmed the order, then stops the loop.
        if (!isPaySuccess && bean != null){
            sendPayInfoToGame(bean, "pay_failed");
        }
        stopPolling();
    }

    /**
     * The guard makes repeated calls harmless, which matters because success, cancel and clean can
     * each call this.
     */
    private void stopPolling() {
        if (isPolling) {
            isPolling = false;
            handler.removeCallbacks(pollingTask);
        }
    }

    @Override
    public void onResult(Activity activity, Integer resultCode, Integer productCode, Intent data) {

    }

    /**
     * 发送支付结果给游戏
     * @param bean 支付订单信息
     * @param pStatus 支付状态 “pay_success“ 成功 ”pay_failed“ 失败
     */
    private void sendPayInfoToGame(ShafaPayBean bean, String pStatus){
        if (bean == null) return;
        PayEvent payEvent = new PayEvent();
        // An empty pay type is sent; the remaining fields come from the stored order.
        payEvent.payType = "";
        payEvent.pName = bean.getName();
        payEvent.orderID = bean.getDrOrderId();
        payEvent.price = bean.getPrice();
        payEvent.pCode = bean.getCustomData().getProjectCode();
        payEvent.pStatus = pStatus;
        EventBus.getDefault().post(payEvent);
    }

    private void sendMessageToGame(int messageType, String messageTag){
        EventBus.getDefault().post(new GameEvent(messageType, messageTag));
    }

}
