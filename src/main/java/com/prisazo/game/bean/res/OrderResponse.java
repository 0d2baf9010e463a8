/*
 * Public-field holder for an order reply: order ids, amount, signing values (nonce, timestamp,
 * sign, package string) and app and partner ids. getSuccess looks only at code, not at the success
 * field, so the two can disagree after deserialisation.
 */
package com.prisazo.game.bean.res;

public class OrderResponse {

    public int code;
    public boolean success;

    public Integer continueType;
    public String drOrderId;
    public String drProductCode;
    public int orderAmount;
    public String text;
    public String orderInfo;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String contentCode;
    public String gameAccount;
    /**
     * 游戏名称
     */
    public String gameName;
    public String orderId;
    public String prepayId;
    public String appId;
    public String partnerId;
    public String propName;

    public String packageStr;
    public String preEntrustwebId;

    public String notifyUrl;

    /**
     * The pay API answers code 10000000 for a placed order.
     */
    public boolean getSuccess() {
        return code == 10000000;
    }
}
