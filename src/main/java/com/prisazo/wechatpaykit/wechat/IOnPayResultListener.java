package com.prisazo.wechatpaykit.wechat;

/**
 * Pay result callback interface.
 */
public interface IOnPayResultListener {

    /**
     * Called when payment result is available.
     *
     * @param success true if success else false
     * @param code    error code or "0" for success
     * @param message display message
     */
    void onPayResult(boolean success, String code, String message);
}
