/*
 * Holds the prepay fields of a placed order for WeChatManager.pay: the constructor takes all eight
 * as strings, in field order, and the fields stay public and writable.
 */
package com.prisazo.wechatpaykit.wechat.model;

/**
 * Prepay fields of a placed order, as WeChatManager.pay sends them to WeChat.
 */
public class WeChatPayParams {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String preEntrustwebId;

    /**
     * Every argument is a String, so passing two of them in swapped order still compiles.
     */
    public WeChatPayParams(String appId, String partnerId, String prepayId, String packageValue,
                           String nonceStr, String timeStamp, String sign, String preEntrustwebId) {
        this.appId = appId;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.packageValue = packageValue;
        this.nonceStr = nonceStr;
        this.timeStamp = timeStamp;
        this.sign = sign;
        this.preEntrustwebId = preEntrustwebId;
    }
}
