/*
 * Keeps one process-wide payment router that forwards initialisation, orders, cleanup and activity
 * results to whichever IThirdPay was registered last. Until registerPayWay supplies a handler,
 * loadThirdPayInit, toPay, clean and onResult only log. An optional PayInterface sees every
 * non-null order in toPay before the handler receives it.
 */
package com.brivetor.lib_ott.delegate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivetor.lib_member.delegate.IThirdPay;

public class OttPayDelegate {
    private static final String TAG = "OttPayDelegate";
    private IThirdPay pay;
    private PayInterface payInterface;

    public interface PayInterface{
       void payOrder(String order);
    }

    private static OttPayDelegate delegate;

    private OttPayDelegate() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized OttPayDelegate getInstance() {
        if (delegate == null)
            delegate = new OttPayDelegate();
        return delegate;
    }


    /**
     * 通道方多个通道回调的接口
     */
    public void setPayInterface(PayInterface payInterface){
        this.payInterface = payInterface;
    }

    public IThirdPay getPay(){
        return pay;
    }


    @Deprecated
    public void initPay(Context application) {
    }

    /**
     * 外部通道调用此方法，支付能力的初始化
     */
    public void loadThirdPayInit(Application application){
        if (pay!=null)
            pay.initPay(application);
        else
            Log.w(TAG,"未知渠道，默认走平台支付");
    }

    /**
     * 注册支付接口
     */
    public void registerPayWay(IThirdPay pay) {
        // Replaces any earlier registration, and passing null clears it.
        this.pay = pay;
    }


    /**
     * 支付接口
     */
    public void toPay(Context context, String json) {
        if (pay != null) {
            // Only a null order is rejected. An empty string still reaches the listener and the
            // handler.
            if (json == null) {
                //没有订单信息
                Log.e(TAG, "没有订单信息");
                return;
            }
            if (payInterface !=null){
                payInterface.payOrder(json);
            }
            Log.e(TAG, "order = " +json);
            pay.toPay(context, json);
        }else
            Log.e(TAG, "initPay失败或未知渠道信息");
    }

    /**
     * 清理业务
     */
    public void clean(Context context){
        if (pay!=null)
            pay.clean(context);
        else
            Log.e(TAG, "initPay失败或未知渠道信息");
    }

    /**
     * 外部通道回调，方便使用第三方进行交易
     */
    public void onResult(Activity context, Integer requestCode, Integer resultCode, Intent data){
        if (pay!=null)
            pay.onResult(context,requestCode,resultCode,data);
        else
            Log.e(TAG, "initPay失败或未知渠道信息");
    }


    /**
     * 是否需要上报订单信息
     */
    public boolean isNeedReport(){
        return true;//目前都是上报
    }
}
