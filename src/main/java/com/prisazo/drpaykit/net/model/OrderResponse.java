/*
 * Carries the reply to an order request. Its fields feed either the WeChat payment parameters or
 * the Alipay order string in PayActivity.
 */
package com.prisazo.drpaykit.net.model;

public class OrderResponse {
    public boolean success;
    public String code;
    public String text;
    public String drOrderId;
    public String orderInfo;
    public String appId;
    public String prepayId;
    public String packageStr;
    public Integer continueType;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String preEntrustwebId;
    public String partnerId;

    /**
     * Ignores the success field and compares code with a fixed string, so a null code counts as a
     * failure.
     */
    public boolean getSuccess() {
        return "10000000".equals(code);
    }
}
