/*
 * Pay type codes passed as payType to DrPayRepository.unifiedOrder.
 */
package com.prisazo.drpaykit;

public final class Const {

    private Const() {
    }

    /**
     * 支付宝支付
     */
    public static final int TYPE_PAY_ALI = 2;
    /**
     * 微信支付
     */
    public static final int TYPE_PAY_WX = 18;
}
