package com.prisazo.drpaykit;

/**
 * 支付结果回调(Java)
 */
public interface DrPayCallback {


    /**
     * SDK 支付结果回调
     *
     * @param success 是否支付成功
     * @param orderId 订单ID
     * @param message 响应消息
     */
    void onResult(boolean success, String orderId, String message, String data);

}
